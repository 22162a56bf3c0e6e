/*
 * Fills a LeaderBoardFragment's three view fields from a source view and clears them again. Each
 * view is looked up by numeric id through ButterKnife's Finder.
 */
package com.galsatia.moments.android.frontend.fragments;

import android.view.View;

import butterknife.ButterKnife;

public class LeaderBoardFragment$$ViewBinder<T extends LeaderBoardFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689683, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, 2131689683, "field 'radioGroup'");
    view = finder.findRequiredView(source, 2131689649, "field 'leaderBoardList'");
    target.leaderBoardList = finder.castView(view, 2131689649, "field 'leaderBoardList'");
    view = finder.findRequiredView(source, 2131689648, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, 2131689648, "field 'swipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.radioGroup = null;
    target.leaderBoardList = null;
    target.swipeRefreshLayout = null;
  }
}
