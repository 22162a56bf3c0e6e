/*
 * Fills one leaderboard row holder's avatar, username, counter and crown views from a source view,
 * and nulls them again on unbind.
 */
package com.galsatia.moments.android.frontend.fragments;

import android.view.View;

import butterknife.ButterKnife;

public class LeaderBoardFragment$UserHolder$$ViewBinder<T extends LeaderBoardFragment.UserHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689715, "field 'avatar'");
    target.avatar = finder.castView(view, 2131689715, "field 'avatar'");
    view = finder.findRequiredView(source, 2131689717, "field 'username'");
    target.username = finder.castView(view, 2131689717, "field 'username'");
    view = finder.findRequiredView(source, 2131689719, "field 'counter'");
    target.counter = finder.castView(view, 2131689719, "field 'counter'");
    view = finder.findRequiredView(source, 2131689716, "field 'crown'");
    // The crown field is a plain View, so the found view is assigned directly without castView.
    target.crown = view;
  }

  @Override
  public void unbind(T target) {
    target.avatar = null;
    target.username = null;
    target.counter = null;
    target.crown = null;
  }
}
