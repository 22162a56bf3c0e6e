package com.galsatia.moments.android.util;

import android.support.v4.app.Fragment;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

public class FacebookUtils {

	private static final String APP_LINK_URL = "https://fb.me/moments.galsatia";

	/**
	 * Opens Facebook's app-invite dialog; its result comes back to the fragment's
	 * onActivityResult.
	 */
	public static void addFriends(Fragment fragment) {
		AppInviteContent content = new AppInviteContent.Builder()
				.setApplinkUrl(APP_LINK_URL)
				.build();
		new AppInviteDialog(fragment).show(content);
	}
}
