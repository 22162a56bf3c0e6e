package com.galsatia.moments.android.frontend.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galsatia.moments.android.Util;
import com.galsatia.moments.android.backend.model.Friend;
import com.galsatia.moments.android.frontend.RoundedTransformation;
import com.squareup.picasso.Picasso;

/**
 * Adapter for showing friends.
 */
public class MyFriendsAdapter extends BaseRecyclerViewAdapter<Friend> {
	
	private OnItemClickClose onItemClickClose;
	
	private OnItemClickListener onItemClickListener;
	
	
	/**
	 * Constructor.
	 * @param context the context
	 */
	public MyFriendsAdapter(Context context) {
		super(context);
	}
	
	/**
	 * @param onItemClickListener the onItemClickListener to set
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * @param onItemClickClose the onItemClickClose to set
	 */
	public void setOnItemClickClose(OnItemClickClose onItemClickClose) {
		this.onItemClickClose = onItemClickClose;
	}
	
	/* (non-Javadoc)
	 * @see com.galsatia.moments.android.frontend.adapters.BaseRecyclerViewAdapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	@Override
	public AbstractViewHolder<Friend> onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater
				.from(parent.getContext())
				.inflate(2130903107, parent, false);

		// Listeners are captured when a holder is created. Setting them later does not reach
		// holders that already exist.
		return new ViewHolder(v, this.onItemClickListener, this.onItemClickClose);
	}
	
	/**
	 * Adapter item view holder.
	 */
	static class ViewHolder extends AbstractViewHolder<Friend> {
		
		@Bind(2131689712)
		ImageView ivClose;
		
		@Bind(2131689711)
		ImageView ivAvatar;
		
		@Bind(2131689713)
		TextView tvUsername;
		
		private OnItemClickListener onItemClickListener;
		
		/**
		 * Constructor.
		 * @param itemView cell view.
		 */
		public ViewHolder(View itemView, OnItemClickListener onItemClickListener, final OnItemClickClose onItemClickClose) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			this.onItemClickListener = onItemClickListener;
			
			// The close callback gets no position or item. With no callback, tapping does nothing.
			this.ivClose.setOnClickListener(v -> {
				if (onItemClickClose != null) {
					onItemClickClose.clickClose();
				}				
			});
		}
		
		@Override
		public void bindItem(Friend friend, int position) {
			super.bindItem(friend, position);			

			// The position is read at click time, so it follows moves made after binding. It can
			// be RecyclerView.NO_POSITION (-1).
			if (onItemClickListener != null) {
				this.itemView.setOnClickListener(v -> this.onItemClickListener.onItemClick(this.itemView, this.getAdapterPosition()));
			}
			

			// Three cases. A friend with a Facebook ID gets its picture and a hidden close button.
			// A friend without one whose name matches a string resource gets a fixed image and a
			// visible close button. Any other friend gets its name, the placeholder avatar and a
			// hidden close button.
			if (friend.getFacebookID() != null) {
				this.tvUsername.setText(friend.getUserName());
				this.ivClose.setVisibility(View.INVISIBLE);
				
				if (friend.getFacebookID() != null) {
					int imageFrameSize = this.getContext().getResources().getDimensionPixelSize(2131361885);
					
					// Picasso's centerCrop needs the preceding resize; without it the request
					// fails. The first transformation argument is half the frame, e.g. 48 for a 96
					// px frame.
					Picasso.with(this.getContext())
					.load(Util.getFacebookPictureUrl(friend.getFacebookID()))
					.transform(new RoundedTransformation(imageFrameSize / 2, 4))
					.resize(imageFrameSize, imageFrameSize)
					.placeholder(2130837782)
					.error(2130837782)
					.centerCrop()
					.into(this.ivAvatar);
				}
			} else if (friend.getFacebookID() == null && friend.getUserName().equals(this.getContext().getString(2131230822))) {
				this.tvUsername.setText(friend.getUserName());
				this.ivClose.setVisibility(View.VISIBLE);
				
				int imageFrameSize = this.getContext().getResources().getDimensionPixelSize(2131361885);
				
				Picasso.with(this.getContext())
				.load(2130837592)
				.transform(new RoundedTransformation(imageFrameSize / 2, 4))
				.resize(imageFrameSize, imageFrameSize)
				.placeholder(2130837782)
				.error(2130837782)
				.centerCrop()
				.into(this.ivAvatar);
			} else {
				this.tvUsername.setText(friend.getUserName());
				this.ivClose.setVisibility(View.INVISIBLE);
				ivAvatar.setImageResource(2130837782);
			}
		}

	}
	
	/**
	 * Called when a cell's close button is tapped.
	 */
	public interface OnItemClickClose {
		void clickClose();
	}
	
}
