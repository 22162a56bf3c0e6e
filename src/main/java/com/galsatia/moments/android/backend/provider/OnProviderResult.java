package com.galsatia.moments.android.backend.provider;

/**
 * Interface listening to processing result - success.
 *
 * @param <T> Result object type.
 */
public interface OnProviderResult<T> {

    /**
     * Called on REST processing success.
     *
     * @param result Result object.
     */
    void onResult(T result);
}
