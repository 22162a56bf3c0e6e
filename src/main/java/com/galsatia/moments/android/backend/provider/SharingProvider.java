package com.galsatia.moments.android.backend.provider;

import com.galsatia.moments.android.backend.Constants;
import com.galsatia.moments.android.backend.model.response.SharePhotoResponse;
import com.google.api.client.http.FileContent;

import java.io.File;

/**
 * Implementation of interface {@link ISharingProvider}.
 *
 */
class SharingProvider extends BaseNetworkProvider implements ISharingProvider {

    private static final String SHARE_PHOTO = Constants.SERVER_AUTH_API_ENDPOINT + "/sharing/photo";

    @Override
    public void postSharingImage(File file, OnProviderResult<SharePhotoResponse> result, OnError onError) {
        // The image is the request body; the answer names the page that shows it.
        postAsync(SHARE_PHOTO, new FileContent("image/png", file), SharePhotoResponse.class, result, onError);
    }
}
