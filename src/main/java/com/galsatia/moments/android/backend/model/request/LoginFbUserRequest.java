/*
 * Gathers what a Facebook sign-in sends: profile values, the access token and a push notification
 * id. Profile values are read from the wrapped profile on each call rather than copied. The
 * account type is fixed to "facebook", and the long Facebook id is turned into its decimal string.
 */
package com.galsatia.moments.android.backend.model.request;

import com.facebook.AccessToken;
import com.galsatia.moments.android.backend.model.response.IFacebookProfile;

/**
 * Sign-in of a Facebook user to the backend: the Facebook profile and its access token.
 */
public class LoginFbUserRequest {

    private final IFacebookProfile profile;
    private final AccessToken token;
    private final String pushNotificationId;

    public LoginFbUserRequest(IFacebookProfile profile, AccessToken token, String pushNotificationId) {
        this.profile = profile;
        this.token = token;
        this.pushNotificationId = pushNotificationId;
    }

    /**
     * getFacebookId returns a long, so this never gives null; an id of 0 becomes "0".
     */
    public String getFacebookID() {
        return String.valueOf(profile.getFacebookId());
    }

    public String getAccountType() {
        return "facebook";
    }

    public String getFirstName() {
        return profile.getFirstName();
    }

    public String getLastName() {
        return profile.getLastName();
    }

    /**
     * The user name is the profile's display name, not the first and last names joined.
     */
    public String getUserName() {
        return profile.getDisplayName();
    }

    public String getGender() {
        return profile.getGender();
    }

    public String getEmail() {
        return profile.getEmail();
    }

    public AccessToken getToken() {
        return token;
    }

    /**
     * May be null; MainActivity passes null when signing in.
     */
    public String getPushNotificationId() {
        return pushNotificationId;
    }
}
