package com.galsatia.moments.android.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for more rows when a scroll brings the last visible row within the threshold of the end.
 * It asks once for each list length, so a page that is still loading is not asked for again.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

	private final int threshold;
	private OnLoadMoreListener onLoadMoreListener;
	private int requestedAtCount = -1;

	private EndlessScrollListener(int threshold) {
		this.threshold = threshold;
	}

	public static EndlessScrollListener create(RecyclerView recyclerView, int threshold) {
		EndlessScrollListener listener = new EndlessScrollListener(threshold);
		recyclerView.addOnScrollListener(listener);
		return listener;
	}

	public EndlessScrollListener onLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
		return this;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		int itemCount = layoutManager.getItemCount();
		if (requestedAtCount > itemCount) {
			// the list was cleared: start over
			requestedAtCount = -1;
		}
		if (dy > 0 && itemCount > 0 && itemCount != requestedAtCount
				&& layoutManager.findLastVisibleItemPosition() >= itemCount - 1 - threshold) {
			requestedAtCount = itemCount;
			if (onLoadMoreListener != null) {
				onLoadMoreListener.onLoadMore();
			}
		}
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
