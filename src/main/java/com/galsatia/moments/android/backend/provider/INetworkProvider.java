package com.galsatia.moments.android.backend.provider;

/**
 * Every provider interface in this package except IFacebookProvider extends this one.
 */
public interface INetworkProvider {

    /**
     * Start to listen network events for this provider
     */
    void listen();

    /**
     * Make provider ignore network events, useful to free resources
     */
    void stopListening();
}
