package com.facebook.share.widget;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's app-invite dialog (the social service cannot be had here): it
 * starts Facebook's dialog activity for a result under the app-invite request code, as the real
 * one does; that result comes back to the fragment.
 */
public class AppInviteDialog {

    private final Fragment fragment;

    public AppInviteDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public void show(AppInviteContent content) {
        Intent intent = new Intent("com.facebook.platform.APP_INVITE")
                .putExtra("applink_url", content.getApplinkUrl());
        fragment.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.AppInvite.toRequestCode());
    }
}
