/*
 * Connects a MyProfileFragment to its inflated views. bind looks up two required views by numeric
 * id and casts them into the fragment's list and refresh-layout fields, then routes clicks on a
 * third view to onFabVideoClicked; unbind clears the two fields again.
 */
package com.galsatia.moments.android.frontend.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MyProfileFragment$$ViewBinder<T extends MyProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, and the quoted text
    // names the field in that failure.
    view = finder.findRequiredView(source, 2131689662, "field 'rvMyMoments'");
    target.rvMyMoments = finder.castView(view, 2131689662, "field 'rvMyMoments'");
    view = finder.findRequiredView(source, 2131689648, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, 2131689648, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, 2131689663, "method 'onFabVideoClicked'");
    // The debouncing listener keeps a quick double tap from calling onFabVideoClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onFabVideoClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rvMyMoments = null;
    target.swipeRefreshLayout = null;
  }
}
