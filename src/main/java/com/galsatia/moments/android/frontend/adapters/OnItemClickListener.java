package com.galsatia.moments.android.frontend.adapters;

import android.view.View;

/**
 * Adapter item click listener. 
 */
public interface OnItemClickListener {
	
	/**
	 * On click listener.
	 * @param view the clicked view
	 * @param position the position in list
	 */
	void onItemClick(View view, int position);
	
}
