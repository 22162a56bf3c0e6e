/*
 * Adds a fixed gap under every row, the last row included, by setting only the bottom offset;
 * nothing is drawn.
 */
package com.galsatia.moments.android.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space below every row.
 */
public class VerticalSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int spacing;

	public VerticalSpacingItemDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.bottom = spacing;
	}
}
