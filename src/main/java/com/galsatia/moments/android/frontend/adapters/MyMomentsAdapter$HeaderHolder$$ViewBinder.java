/*
 * Connects a header row's views to the fields of a MyMomentsAdapter.HeaderHolder and releases them
 * again. bind finds each required view by its id under source, casts it to the field's type,
 * stores it, and sends share-button clicks to onShareClicked. unbind clears every field that bind
 * set, so bind must run before the holder touches its views.
 */
package com.galsatia.moments.android.frontend.adapters;

import android.support.design.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MyMomentsAdapter$HeaderHolder$$ViewBinder<T extends MyMomentsAdapter.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689694, "field 'ivPhoto'");
    target.ivPhoto = finder.castView(view, 2131689694, "field 'ivPhoto'");
    view = finder.findRequiredView(source, 2131689693, "field 'ivCoverPhoto'");
    target.ivCoverPhoto = finder.castView(view, 2131689693, "field 'ivCoverPhoto'");
    view = finder.findRequiredView(source, 2131689695, "field 'btnShare' and method 'onShareClicked'");
    target.btnShare = finder.castView(view, 2131689695, "field 'btnShare'");
    // The listener goes on the same view that is stored in btnShare. ButterKnife's debouncing base
    // class collapses rapid repeated taps before onShareClicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onShareClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, 2131689652, "field 'subtitle'");
    target.subtitle = finder.castView(view, 2131689652, "field 'subtitle'");
    view = finder.findRequiredView(source, 2131689691, "field 'btnBack'");
    // btnBack and btnNext are declared as plain View, so the found view is stored without a cast.
    target.btnBack = view;
    view = finder.findRequiredView(source, 2131689692, "field 'btnNext'");
    target.btnNext = view;
  }

  @Override
  public void unbind(T target) {
    // After this every view field of the holder is null, so the holder must be bound again before
    // it reads its views.
    target.ivPhoto = null;
    target.ivCoverPhoto = null;
    target.btnShare = null;
    target.title = null;
    target.subtitle = null;
    target.btnBack = null;
    target.btnNext = null;
  }
}
