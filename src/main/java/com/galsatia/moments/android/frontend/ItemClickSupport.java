/*
 * Gives each row view one shared click listener when the RecyclerView attaches the row. A click is
 * turned into the row's adapter position and item id for the registered listener. The listener is
 * read at click time, so setOnItemClickListener can be called before or after rows appear, and
 * passing null stops the reports.
 */
package com.galsatia.moments.android.frontend;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports taps on the rows of a RecyclerView, which has no item click listener of its own.
 */
public class ItemClickSupport {

	private final RecyclerView recyclerView;
	private OnItemClickListener onItemClickListener;

	/**
	 * One instance serves every row; the clicked view identifies its row through
	 * getChildViewHolder.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
				RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
				// The position can be RecyclerView.NO_POSITION (-1) while an adapter change is
				// pending. The id is RecyclerView.NO_ID unless the adapter has stable ids. Both
				// are passed on as they are.
				onItemClickListener.onItemClicked(recyclerView, v, holder.getAdapterPosition(), holder.getItemId());
			}
		}
	};

	private ItemClickSupport(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
				// Setting the listener on each attach covers rows created later and recycled rows,
				// and it replaces any click listener the row view had.
				view.setOnClickListener(onClickListener);
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});
	}

	public static ItemClickSupport addTo(RecyclerView recyclerView) {
		return new ItemClickSupport(recyclerView);
	}

	public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
		return this;
	}

	public interface OnItemClickListener {
		void onItemClicked(RecyclerView recyclerView, View itemView, int position, long id);
	}
}
