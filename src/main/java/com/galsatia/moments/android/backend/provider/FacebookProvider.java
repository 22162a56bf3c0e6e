/*
 * Wraps the Facebook SDK for three asynchronous calls. Two Graph API GET requests fetch a profile,
 * either for the token's own user via "me" or for a numeric id, and decode the raw JSON into
 * FacebookProfileResponse with a shared Gson. The third shares a link built from two app string
 * resources. Results arrive only through the passed callbacks, and errors are reported only when
 * an error callback is given.
 */
package com.galsatia.moments.android.backend.provider;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.google.gson.Gson;
import com.galsatia.moments.android.MomentsApplication;
import com.galsatia.moments.android.backend.model.response.FacebookProfileResponse;
import com.galsatia.moments.android.backend.model.response.IFacebookProfile;
import com.galsatia.moments.android.util.StringUtil;

/**
 * Implementation of interface {@link IFacebookProvider}.
 *
 */
public class FacebookProvider implements IFacebookProvider {

    /**
     * One Gson instance, reused by both profile callbacks to parse response bodies.
     */
    private Gson gson = new Gson();

    /**
     * Package-private; instances are obtained through FacebookProviderFactory.
     */
    FacebookProvider() {
    }

    @Override
    public void getCurrentUserProfile(OnProviderResult<IFacebookProfile> result, OnFacebookError onError) {

        // Same nine fields as getUserProfile; keep both lists in step so the two methods decode
        // the same shape.
        String fields = StringUtil.getCommasString("cover", "first_name", "id", "gender", "last_name", "name",
                "picture", "location", "email");

        Bundle params = new Bundle();
        params.putString("fields", fields);
        params.putBoolean("redirect", false);

        // Uses the token AccessToken holds at call time, and "me" resolves to that token's user.
        // executeAsync returns at once, and the lambda runs when the response arrives.
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me",
                params,
                HttpMethod.GET,
                graphResponse -> {
                    // Success means only that there is no request error; Gson parses the raw body
                    // rather than the SDK's parsed JSON.
                    if (graphResponse.getError() == null) {
                        IFacebookProfile response = gson.fromJson(graphResponse.getRawResponse(), FacebookProfileResponse.class);
                        result.onResult(response);
                    } else if (onError != null) {
                        onError.onFacebookError(graphResponse.getError());
                    }
                }
        ).executeAsync();
    }

    @Override
    public void getUserProfile(long id, OnProviderResult<IFacebookProfile> result, OnFacebookError onError) {

        String fields = StringUtil.getCommasString("cover", "first_name", "id", "gender", "last_name", "name",
                "picture", "location", "email");

        Bundle params = new Bundle();
        params.putString("fields", fields);
        params.putBoolean("redirect", false);

        // The numeric id becomes the path, so id 42 requests "/42" with the same fields and token.
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + id,
                params,
                HttpMethod.GET,
                graphResponse -> {
                    if (graphResponse.getError() == null) {
                        IFacebookProfile response = gson.fromJson(graphResponse.getRawResponse(), FacebookProfileResponse.class);
                        result.onResult(response);
                    } else if (onError != null) {
                        onError.onFacebookError(graphResponse.getError());
                    }
                }
        ).executeAsync();
    }

    @Override
    public void shareProfileToWall(String profileUrl, OnProviderResult<Sharer.Result> result, OnError onError) {
        // Title and description come from application string resources looked up by numeric id;
        // the URL string is parsed as given.
        String message = MomentsApplication.getApplication().getString(2131230904);
        String title = MomentsApplication.getApplication().getString(2131230920);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(message)
                .setContentUrl(Uri.parse(profileUrl))
                .build();

        // Success passes the Sharer.Result on when a listener exists. A FacebookException, which
        // is an Exception, goes to onError.
        ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result shareResult) {
                if (result != null) {
                    result.onResult(shareResult);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                if (onError != null) {
                    onError.onError(error);
                }
            }
        });
    }
}
