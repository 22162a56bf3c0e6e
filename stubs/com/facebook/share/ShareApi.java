package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookAccounts;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share API (the social service cannot be had here): the link is
 * posted to the signed-in user's wall in FacebookAccounts, and the callback hears on the main
 * thread.
 */
public class ShareApi {

    public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                String postId = FacebookAccounts.post(AccessToken.getCurrentAccessToken(), String.valueOf(content.getContentUrl()),
                        content.getContentTitle(), content.getContentDescription());
                callback.onSuccess(new Sharer.Result(postId));
            } catch (Exception e) {
                callback.onError(e instanceof FacebookException ? (FacebookException) e : new FacebookException(e.getMessage()));
            }
        });
    }
}
