package com.galsatia.moments.android.frontend.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of items, each bound by an {@link AbstractViewHolder}. The list mutators do
 * not notify the RecyclerView; callers send the matching notify call.
 *
 * @param <T> the model type
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<AbstractViewHolder<T>> {

	private final Context context;
	private final List<T> items = new ArrayList<>();

	public BaseRecyclerViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void onBindViewHolder(AbstractViewHolder<T> holder, int position) {
		holder.bindItem(getItem(position), position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public void addAll(Collection<? extends T> newItems) {
		items.addAll(newItems);
	}

	public void clear() {
		items.clear();
	}

	protected Context getContext() {
		return context;
	}
}
