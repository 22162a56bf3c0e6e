package com.galsatia.moments.android.backend.provider;

/**
 * Error callback for some other REST call
 *
 */
public interface OnError {

    /**
     * REST processing error occurred.
     *
     * @param e The exception
     */
    void onError(Exception e);
}
