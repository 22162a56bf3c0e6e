/*
 * Hands out a new FacebookProvider on each call; its constructor is package-private.
 */
package com.galsatia.moments.android.backend.provider;

public class FacebookProviderFactory {

    /**
     * @return Facebook provider
     */
    public IFacebookProvider getFacebookProvider() {
        return new FacebookProvider();
    }

}
