/*
 * Connects a stream row's views to the fields of a MyMomentsAdapter.ViewHolder, with one required
 * lookup per field, and releases them in unbind. For each id, findRequiredView locates the view
 * under source, and castView narrows it to the field's declared type, such as TextView, ImageView
 * or AdView. The options button is the only view here that also gets a click listener, which
 * forwards to onOptionsClicked. unbind nulls the same seventeen fields that bind filled, so the
 * holder must not read its views after unbinding until it is bound again.
 */
package com.galsatia.moments.android.frontend.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MyMomentsAdapter$ViewHolder$$ViewBinder<T extends MyMomentsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair looks the view up first and then casts it. The description string passed to both
    // calls names the field, so a missing view or a wrong type can be traced back to that field.
    view = finder.findRequiredView(source, 2131689710, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, 2131689710, "field 'tvTitle'");
    view = finder.findRequiredView(source, 2131689713, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, 2131689713, "field 'tvUserName'");
    view = finder.findRequiredView(source, 2131689706, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, 2131689706, "field 'tvLocation'");
    view = finder.findRequiredView(source, 2131689708, "field 'tvReplay'");
    target.tvReplay = finder.castView(view, 2131689708, "field 'tvReplay'");
    view = finder.findRequiredView(source, 2131689704, "field 'ivStreamCover'");
    target.ivStreamCover = finder.castView(view, 2131689704, "field 'ivStreamCover'");
    view = finder.findRequiredView(source, 2131689705, "field 'ivOverlay'");
    target.ivOverlay = finder.castView(view, 2131689705, "field 'ivOverlay'");
    // The view is cast to the AdView type declared on the holder, so the layout must contain an
    // AdView under this id.
    view = finder.findRequiredView(source, 2131689611, "field 'adView'");
    target.adView = finder.castView(view, 2131689611, "field 'adView'");
    view = finder.findRequiredView(source, 2131689714, "field 'viewsCount'");
    target.viewsCount = finder.castView(view, 2131689714, "field 'viewsCount'");
    view = finder.findRequiredView(source, 2131689684, "field 'btnLike'");
    target.btnLike = finder.castView(view, 2131689684, "field 'btnLike'");
    view = finder.findRequiredView(source, 2131689685, "field 'btnSmile'");
    target.btnSmile = finder.castView(view, 2131689685, "field 'btnSmile'");
    view = finder.findRequiredView(source, 2131689686, "field 'btnSurprise'");
    target.btnSurprise = finder.castView(view, 2131689686, "field 'btnSurprise'");
    view = finder.findRequiredView(source, 2131689687, "field 'btnHeart'");
    target.btnHeart = finder.castView(view, 2131689687, "field 'btnHeart'");
    view = finder.findRequiredView(source, 2131689688, "field 'btnKiss'");
    target.btnKiss = finder.castView(view, 2131689688, "field 'btnKiss'");
    view = finder.findRequiredView(source, 2131689689, "field 'btnPuke'");
    target.btnPuke = finder.castView(view, 2131689689, "field 'btnPuke'");
    view = finder.findRequiredView(source, 2131689690, "field 'btnHot'");
    target.btnHot = finder.castView(view, 2131689690, "field 'btnHot'");
    view = finder.findRequiredView(source, 2131689610, "field 'ivPlaceholder'");
    target.ivPlaceholder = finder.castView(view, 2131689610, "field 'ivPlaceholder'");
    view = finder.findRequiredView(source, 2131689707, "field 'ibOptions' and method 'onOptionsClicked'");
    // ibOptions is declared as a plain View, so no cast is needed before storing it.
    target.ibOptions = view;
    // The debounced listener calls onOptionsClicked on the holder. That method opens the popup
    // menu whose item click raises a deletion request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onOptionsClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The fields are cleared in the same order that bind filled them. Only the references are
    // dropped here; the views themselves are not touched.
    target.tvTitle = null;
    target.tvUserName = null;
    target.tvLocation = null;
    target.tvReplay = null;
    target.ivStreamCover = null;
    target.ivOverlay = null;
    target.adView = null;
    target.viewsCount = null;
    target.btnLike = null;
    target.btnSmile = null;
    target.btnSurprise = null;
    target.btnHeart = null;
    target.btnKiss = null;
    target.btnPuke = null;
    target.btnHot = null;
    target.ivPlaceholder = null;
    target.ibOptions = null;
  }
}
