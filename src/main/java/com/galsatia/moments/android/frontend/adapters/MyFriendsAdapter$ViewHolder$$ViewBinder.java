/*
 * Fills the three @Bind fields of MyFriendsAdapter.ViewHolder from a row view and clears them
 * again: bind looks up each ID inside source, casts the view to the field's type and stores it,
 * and unbind sets the same three fields to null.
 */
package com.galsatia.moments.android.frontend.adapters;

import android.view.View;

import butterknife.ButterKnife;

public class MyFriendsAdapter$ViewHolder$$ViewBinder<T extends MyFriendsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error that findRequiredView raises when the ID is not
    // found under source.
    view = finder.findRequiredView(source, 2131689712, "field 'ivClose'");
    target.ivClose = finder.castView(view, 2131689712, "field 'ivClose'");
    view = finder.findRequiredView(source, 2131689711, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, 2131689711, "field 'ivAvatar'");
    view = finder.findRequiredView(source, 2131689713, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, 2131689713, "field 'tvUsername'");
  }

  @Override public void unbind(T target) {
    target.ivClose = null;
    target.ivAvatar = null;
    target.tvUsername = null;
  }
}
