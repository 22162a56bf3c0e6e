/*
 * Connects a NoFriendsFragment to its views. bind fetches each required view by numeric id and
 * stores the two switches, the go-live button and the camera preview in the fragment's fields. It
 * also routes clicks on three views to onGoLiveClicked, onCloseClicked and onInviteFriendsClicked,
 * and unbind nulls the four fields.
 */
package com.galsatia.moments.android.frontend.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class NoFriendsFragment$$ViewBinder<T extends NoFriendsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689677, "field 'facebookSwitch'");
    target.facebookSwitch = finder.castView(view, 2131689677, "field 'facebookSwitch'");
    view = finder.findRequiredView(source, 2131689679, "field 'privateSwitch'");
    target.privateSwitch = finder.castView(view, 2131689679, "field 'privateSwitch'");
    // One view fills btnTakePictureDone and also gets the go-live click handler. It is stored
    // uncast because the field is a plain View.
    view = finder.findRequiredView(source, 2131689682, "field 'btnTakePictureDone' and method 'onGoLiveClicked'");
    target.btnTakePictureDone = view;
    // Debouncing keeps a rapid double tap from calling onGoLiveClicked, and so startBroadcasting,
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onGoLiveClicked();
      }
    });
    view = finder.findRequiredView(source, 2131689598, "field 'mCameraPreview'");
    target.mCameraPreview = finder.castView(view, 2131689598, "field 'mCameraPreview'");
    // The close and invite views have no field in the fragment; only their clicks are bound.
    view = finder.findRequiredView(source, 2131689650, "method 'onCloseClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onCloseClicked();
      }
    });
    view = finder.findRequiredView(source, 2131689746, "method 'onInviteFriendsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onInviteFriendsClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fragment's references are dropped here; the click listeners stay on the views.
    target.facebookSwitch = null;
    target.privateSwitch = null;
    target.btnTakePictureDone = null;
    target.mCameraPreview = null;
  }
}
