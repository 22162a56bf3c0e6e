package com.galsatia.moments.android.frontend.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.gms.ads.AdView;

public class MyMomentsAdapter$ViewHolder$$ViewBinder<T extends MyMomentsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, 2131689710, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, 2131689710, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, 2131689713, "field 'tvUserName'");
    target.tvUserName = (TextView) finder.castView(view, 2131689713, "field 'tvUserName'");
    view = (View) finder.findRequiredView(source, 2131689706, "field 'tvLocation'");
    target.tvLocation = (TextView) finder.castView(view, 2131689706, "field 'tvLocation'");
    view = (View) finder.findRequiredView(source, 2131689708, "field 'tvReplay'");
    target.tvReplay = (TextView) finder.castView(view, 2131689708, "field 'tvReplay'");
    view = (View) finder.findRequiredView(source, 2131689704, "field 'ivStreamCover'");
    target.ivStreamCover = (ImageView) finder.castView(view, 2131689704, "field 'ivStreamCover'");
    view = (View) finder.findRequiredView(source, 2131689705, "field 'ivOverlay'");
    target.ivOverlay = (ImageView) finder.castView(view, 2131689705, "field 'ivOverlay'");
    view = (View) finder.findRequiredView(source, 2131689611, "field 'adView'");
    target.adView = (AdView) finder.castView(view, 2131689611, "field 'adView'");
    view = (View) finder.findRequiredView(source, 2131689714, "field 'viewsCount'");
    target.viewsCount = (TextView) finder.castView(view, 2131689714, "field 'viewsCount'");
    view = (View) finder.findRequiredView(source, 2131689684, "field 'btnLike'");
    target.btnLike = (TextView) finder.castView(view, 2131689684, "field 'btnLike'");
    view = (View) finder.findRequiredView(source, 2131689685, "field 'btnSmile'");
    target.btnSmile = (TextView) finder.castView(view, 2131689685, "field 'btnSmile'");
    view = (View) finder.findRequiredView(source, 2131689686, "field 'btnSurprise'");
    target.btnSurprise = (TextView) finder.castView(view, 2131689686, "field 'btnSurprise'");
    view = (View) finder.findRequiredView(source, 2131689687, "field 'btnHeart'");
    target.btnHeart = (TextView) finder.castView(view, 2131689687, "field 'btnHeart'");
    view = (View) finder.findRequiredView(source, 2131689688, "field 'btnKiss'");
    target.btnKiss = (TextView) finder.castView(view, 2131689688, "field 'btnKiss'");
    view = (View) finder.findRequiredView(source, 2131689689, "field 'btnPuke'");
    target.btnPuke = (TextView) finder.castView(view, 2131689689, "field 'btnPuke'");
    view = (View) finder.findRequiredView(source, 2131689690, "field 'btnHot'");
    target.btnHot = (TextView) finder.castView(view, 2131689690, "field 'btnHot'");
    view = (View) finder.findRequiredView(source, 2131689610, "field 'ivPlaceholder'");
    target.ivPlaceholder = (ImageView) finder.castView(view, 2131689610, "field 'ivPlaceholder'");
    view = (View) finder.findRequiredView(source, 2131689707, "field 'ibOptions' and method 'onOptionsClicked'");
    // ibOptions is a plain View field, so it is assigned without a cast.
    target.ibOptions = view;
    // A debouncing listener filters out rapid repeated taps, so a double tap opens the options
    // popup only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onOptionsClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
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
