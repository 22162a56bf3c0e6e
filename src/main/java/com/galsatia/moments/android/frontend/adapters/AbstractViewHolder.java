package com.galsatia.moments.android.frontend.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Abstract view holder used to cache card view items.
 * @param <T> the model type
 */
public abstract class AbstractViewHolder<T> extends RecyclerView.ViewHolder {
	
	/**
	 * Cell view.
	 */
	protected View itemView;
	
	/**
	 * Cell data model.
	 */
	private T item;
	
	
	/**
	 * Constructor.
	 * @param itemView cell view
	 */
	public AbstractViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;
		// Binds the annotated views of the runtime subclass, so they are set before any subclass
		// constructor body runs.
		ButterKnife.bind(this, itemView);
	}

	/**
	 * Binds the cell data model.
	 * @param item the item
	 * @param position position in adapter
	 */
	public void bindItem(T item, int position) {
		this.item = item;
	}
	
	/**
	 * @return the item
	 */
	public T getItem() {
		return item;
	}
	
	/**
	 * @return the context
	 */
	protected Context getContext() {
		// Null only if no cell view is held.
		return this.itemView != null ? this.itemView.getContext() : null;
	}
}
