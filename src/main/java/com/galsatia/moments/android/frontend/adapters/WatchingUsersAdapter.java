/*
 * Builds one small avatar view for a user, loading the user's Facebook picture into its image view
 * when the user has a Facebook ID. createWatchingUserView is static, so callers need no adapter
 * instance.
 */
package com.galsatia.moments.android.frontend.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.galsatia.moments.android.Util;
import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.frontend.RoundedTransformation;
import com.squareup.picasso.Picasso;

public class WatchingUsersAdapter extends ArrayAdapter<User> {

	protected WatchingUsersAdapter() {
		super(null, 0);
	}
	
	public static View createWatchingUserView(Context mContext, User user) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no root, the layout's root parameters apply only once the caller adds the view to a
        // parent, and every call inflates a new view.
        View v = vi.inflate(2130903144, null, false);
        
        ImageView mediaPlayerHeaderWatchingUserImageView = (ImageView)v.findViewById(2131689793);
        
        // Without a Facebook ID the image view keeps what the layout gives it. The frame size is
        // both the square resize target and, halved, the first argument to RoundedTransformation:
        // a 96 px frame passes 48.
        if (user.getFacebookID() != null) {
			int imageFrameSize = mContext.getResources().getDimensionPixelSize(2131361994);
			
			Picasso.with(mContext)
			.load(Util.getFacebookPictureUrl(user.getFacebookID()))
			.transform(new RoundedTransformation(imageFrameSize / 2, 4))
			.resize(imageFrameSize, imageFrameSize)
			.placeholder(2130837825)
			.error(2130837825)
			.centerCrop()
			.into(mediaPlayerHeaderWatchingUserImageView);
		}
        
        return v;
	}
}
