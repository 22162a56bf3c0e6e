package com.galsatia.moments.android.backend.provider;

import com.galsatia.moments.android.backend.model.response.SharePhotoResponse;

import java.io.File;

/**
 * Share.
 *
 */
public interface ISharingProvider extends INetworkProvider {

    /**
     * Post user sharing.
     *
     * @param file user sharing image
     * @param result processing result listener
     * @param onError error callback
     */
    void postSharingImage(File file, OnProviderResult<SharePhotoResponse> result, OnError onError);

}
