/*
 * Fills the four view fields of a FacebookPostViewHolder from a source view and clears them again.
 * bind looks up each required view by its number through the Finder, casts it to the field's type
 * and assigns it. unbind sets the same four fields back to null.
 */
package io.lanbevio.sdk.av;

import android.view.View;

import butterknife.ButterKnife;

public class Broadcaster$FacebookPostViewHolder$$ViewBinder<T extends Broadcaster.FacebookPostViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689694, "field 'ivPhoto'");
    target.ivPhoto = finder.castView(view, 2131689694, "field 'ivPhoto'");
    view = finder.findRequiredView(source, 2131689713, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, 2131689713, "field 'tvUsername'");
    view = finder.findRequiredView(source, 2131689706, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, 2131689706, "field 'tvLocation'");
    view = finder.findRequiredView(source, 2131689789, "field 'ivImage'");
    target.ivImage = finder.castView(view, 2131689789, "field 'ivImage'");
  }

  /**
   * Must stay in step with bind: every field assigned there is set to null here, so the holder
   * stops referring to the views.
   */
  @Override public void unbind(T target) {
    target.ivPhoto = null;
    target.tvUsername = null;
    target.tvLocation = null;
    target.ivImage = null;
  }
}
