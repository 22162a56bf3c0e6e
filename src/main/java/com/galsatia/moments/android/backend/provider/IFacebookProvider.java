package com.galsatia.moments.android.backend.provider;

import com.facebook.share.Sharer;
import com.galsatia.moments.android.backend.model.response.IFacebookProfile;

/**
 * This provider provide backend functionality related to Facebook.
 *
 */
public interface IFacebookProvider {

    /**
     * Returns Facebook profile of logged user.
     *
     * @param result processing result listener
     * @param onError error callback
     */
    void getCurrentUserProfile(OnProviderResult<IFacebookProfile> result, OnFacebookError onError);

    /**
     * Returns Facebook profile of user with id.
     *
     * @param facebookId facebook profile id
     * @param result processing result listener
     * @param onError error callback
     */
    void getUserProfile(long facebookId, OnProviderResult<IFacebookProfile> result, OnFacebookError onError);

    /**
     * Post your profile/page to wall.
     *
     * @param profileUrl url to share
     * @param result result of post to wall
     * @param onError error callback
     */
    void shareProfileToWall(String profileUrl, OnProviderResult<Sharer.Result> result, OnError onError);
}
