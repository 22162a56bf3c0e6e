/*
 * Binds stream feed items to the rows of a RecyclerView. onCreateViewHolder inflates the row
 * layout and gives each new ViewHolder the listener currently set on the adapter. bindItem then
 * fills the row from the IStreamFeed: title, views count, seven reaction counters, a
 * state-dependent badge and overlay, user name, thumbnail and place name, and on some positions a
 * banner ad. A place name not yet known is resolved by a StreamLocationGeocoderTask, which caches
 * it on the Stream and asks this adapter to rebind that position.
 */
package com.galsatia.moments.android.frontend.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galsatia.moments.android.Util;
import com.galsatia.moments.android.backend.model.IStreamFeed;
import com.galsatia.moments.android.backend.model.StreamFactory;
import com.galsatia.moments.android.backend.model.StreamLike;
import com.galsatia.moments.android.backend.provider.BaseNetworkProvider;

import io.lanbevio.sdk.api.json.Stream;

/**
 * Post adapter.
 */
public class StreamAdapter extends BaseRecyclerViewAdapter<IStreamFeed> {

	/**
	 * Handed to holders only when they are created, so a listener set after rows exist does not
	 * reach those holders; set it before the list is filled.
	 */
	private OnItemClickListener onItemClickListener;
	
	/**
	 * Constructor.
	 * @param context the context
	 */
	public StreamAdapter(Context context) {
		super(context);
	}
	
	/* (non-Javadoc)
	 * @see com.galsatia.moments.android.frontend.adapters.BaseRecyclerViewAdapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	@Override
	public AbstractViewHolder<IStreamFeed> onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView adds the row itself, while parent still
		// supplies the layout parameters.
		View v = LayoutInflater
				.from(parent.getContext())
				.inflate(2130903108, parent, false);
		
		return new ViewHolder(v, this.onItemClickListener);
	}
	
	/**
	 * @param onItemClickListener the onItemClickListener to set
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Adapter item view holder.
	 */
	class ViewHolder extends AbstractViewHolder<IStreamFeed> {

		@Bind(2131689705)
		ImageView ivOverlay;

		@Bind(2131689704)
		ImageView ivStreamCover;

		@Bind(2131689710)
		TextView tvTitle;

		@Bind(2131689713)
		TextView tvUserName;

		@Bind(2131689706)
		TextView tvLocation;

		@Bind(2131689708)
		TextView tvReplay;

		@Bind(2131689714)
		TextView viewsCount;

		@Bind(2131689684)
		TextView btnLike;
		@Bind(2131689685)
		TextView btnSmile;
		@Bind(2131689686)
		TextView btnSurprise;
		@Bind(2131689687)
		TextView btnHeart;
		@Bind(2131689688)
		TextView btnKiss;
		@Bind(2131689689)
		TextView btnPuke;
		@Bind(2131689690)
		TextView btnHot;
		
		@Bind(2131689611)
		AdView adView;
		
		@Bind(2131689610)
		ImageView ivPlaceholder;
		
		OnItemClickListener onItemClickListener;

		/**
		 * Constructor.
		 * 
		 * @param itemView
		 *            cell view
		 * @param onItemClickListener the on item click listener
		 */
		public ViewHolder(View itemView, OnItemClickListener onItemClickListener) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			
			this.onItemClickListener = onItemClickListener;
		}
		
		@Override
		public void bindItem(IStreamFeed item, int position) {
			super.bindItem(item, position);

			// The handler reads getAdapterPosition at click time, not the bind-time position, so
			// it stays correct after items move; it is attached only while the holder has an
			// adapter position.
			if (this.onItemClickListener != null && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
				this.itemView.setOnClickListener(v -> 
					this.onItemClickListener.onItemClick(this.itemView, this.getAdapterPosition()));
			}
			
			// Both ad views are reset first because holders are reused; a holder that last showed
			// an ad would otherwise keep it on a plain row.
			this.adView.setVisibility(View.GONE);
			this.ivPlaceholder.setVisibility(View.GONE);
			
			// On an ad row the placeholder stays visible until the ad has loaded.
			if (this.adShouldBeShown(position)) {
				this.ivPlaceholder.setVisibility(View.VISIBLE);
				
				AdRequest adRequest = new AdRequest.Builder().build();
				this.adView.loadAd(adRequest);
				
				this.adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// The holder may be rebound to another row while the ad loads, so the
						// current position is checked again: a holder bound at 5 and then rebound
						// at 6 keeps the ad and placeholder as bindItem left them for 6.
						if (ViewHolder.this.adShouldBeShown(ViewHolder.this.getAdapterPosition())) {
							ViewHolder.this.adView.setVisibility(View.VISIBLE);
							ViewHolder.this.ivPlaceholder.setVisibility(View.GONE);
						}
					}
				});
			} 
			
			
			this.tvTitle.setText(item.getStreamTitle());

			// Streams for which isBotStream is true show no views counter; the others get the
			// count and are made visible again, since a reused holder may have hidden it.
			if (StreamFactory.isBotStream(this.getContext(), item.getFullVideoUrl())) {				
				this.viewsCount.setVisibility(View.GONE);
			} else {
				this.viewsCount.setText(Util.formatNumber(item.getStream().getViewsCount()));
				this.viewsCount.setVisibility(View.VISIBLE);
			}

			StreamLike likes = item.getStream().getLikes();
			
			// With null likes the texts keep what an earlier bind set, but updateEmojiVisibility
			// then hides all seven buttons, so no old counter is seen.
			if (likes != null) {
				this.btnLike.setText(Util.formatNumber(likes.likes()));
				this.btnSmile.setText(Util.formatNumber(likes.smiles()));
				this.btnSurprise.setText(Util.formatNumber(likes.surprises()));
				this.btnHeart.setText(Util.formatNumber(likes.hearts()));
				this.btnKiss.setText(Util.formatNumber(likes.kisses()));
				this.btnPuke.setText(Util.formatNumber(likes.pukes()));
				this.btnHot.setText(Util.formatNumber(likes.hots()));
			}
			
			this.updateEmojiVisibility(likes);
			
			// State 3 gets one badge text, badge background and overlay image, and every other
			// state gets the other set; updateLocation appends a relative date only for state 3.
			if (item.getStreamState() == 3) {
				this.tvReplay.setText(2131230897);
				this.tvReplay.setBackgroundResource(2130837587);
				this.ivOverlay.setImageResource(2130837765);
			} else {
				this.ivOverlay.setImageResource(2130837766);
				this.tvReplay.setText(2131230862);
				this.tvReplay.setBackgroundResource(2130837584);
			}

			this.tvUserName.setText("@" + item.getUserName());
			item.displayThumbnailImage(this.getContext(), this.ivStreamCover);
			this.updateLocation(item.getStream());

		}
		
		/**
		 * Ads are shown at position 1 and every fourth position after it.
		 * @param position the adapter position
		 * @return true if an ad belongs to the position
		 */
		private boolean adShouldBeShown(int position) {
			// (position - 1) % 4 == 0 holds for 1, 5, 9, 13 and so on. Java's % keeps the sign, so
			// position 0 gives -1 and NO_POSITION (-1) gives -2, and neither gets an ad.
			return position == 1 || (position - 1) % 4 == 0;
		}
		
		/**
		 * Shows or hides the emoji counters according to counters count.
		 * @param likes the likes from data model
		 */
		private void updateEmojiVisibility(StreamLike likes) {
			// Counts start at zero so that null likes hide every button.
			int countOfLikes = 0;
			int countOfSmile = 0;
			int countOfSurprise = 0;
			int countOfHeart = 0;
			int countOfKiss = 0;
			int countOfPuke = 0;
			int countOfHot = 0;
			
			if (likes != null) {
				countOfLikes = likes.likes();
				countOfSmile = likes.smiles();
				countOfSurprise = likes.surprises();
				countOfHeart = likes.hearts();
				countOfKiss = likes.kisses();
				countOfPuke = likes.pukes();
				countOfHot = likes.hots();
			}			
			
			// A button is visible only for a nonzero count; GONE also removes its space from the
			// layout.
			this.btnLike.setVisibility(countOfLikes == 0 ? View.GONE : View.VISIBLE);
			this.btnSmile.setVisibility(countOfSmile == 0 ? View.GONE : View.VISIBLE);
			this.btnSurprise.setVisibility(countOfSurprise == 0 ? View.GONE : View.VISIBLE);
			this.btnHeart.setVisibility(countOfHeart == 0 ? View.GONE : View.VISIBLE);
			this.btnKiss.setVisibility(countOfKiss == 0 ? View.GONE : View.VISIBLE);
			this.btnPuke.setVisibility(countOfPuke == 0 ? View.GONE : View.VISIBLE);
			this.btnHot.setVisibility(countOfHot == 0 ? View.GONE : View.VISIBLE);
		}
		
		/**
		 * Shows the cached place name, or starts resolving it in the background.
		 * @param stream the stream
		 */
		private void updateLocation(final Stream stream) {
			// Without a location or a place name yet, the fallback text is set and the method
			// continues.
			if (stream.getLocation() == null || stream.getLocationCachedString() == null) {
				this.tvLocation.setText(2131230908);
			}
			
			// Only when no place name is cached is a lookup started; a cached name is shown
			// directly and no task runs.
			if (stream.getLocationCachedString() == null) {
				// A latitude of exactly 0 counts as no location. No lookup is started, and the
				// fallback text stays.
				if (stream.getLocation() == null || stream.getLocation().getLatitude() == 0) {				
					return;
				}
				
				 // The task gets this outer adapter and the bind-time position. When it finishes
				 // it stores the name on the Stream and calls notifyItemChanged for that position,
				 // so this row is bound again and, with a non-null name, takes the cached branch
				 // below.
				 new StreamLocationGeocoderTask(StreamAdapter.this,this.getAdapterPosition(), stream).executeOnExecutor(BaseNetworkProvider.getExecutor());
			} else {
				this.tvLocation.setText("x" + stream.getLocationCachedString());
				
				if (stream.getStreamState() == 3) {
					// Spans are given in at least minutes, and a creation time more than a week
					// back is shown as a date instead of a relative span; flags 0 keep the default
					// format.
					CharSequence dateLocationCharSequence = DateUtils.getRelativeDateTimeString(
							this.getContext(), 
							stream.getCreatedOn(), 
							DateUtils.MINUTE_IN_MILLIS, 
		     			    DateUtils.WEEK_IN_MILLIS, 0);
					String dateLocation = dateLocationCharSequence.toString();
					this.tvLocation.append(" - " + dateLocation);
				}
			}		
		}
	}	

}
