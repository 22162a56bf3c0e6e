package com.galsatia.moments.android.backend.provider;

import com.facebook.FacebookRequestError;

/**
 * Listens to facebook error event.
 *
 */
public interface OnFacebookError {

    /**
     * Error occured by Facebook SDK call.
     *
     * @param error The error
     */
    void onFacebookError(FacebookRequestError error);
}
