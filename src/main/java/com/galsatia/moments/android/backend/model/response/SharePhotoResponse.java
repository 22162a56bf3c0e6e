/*
 * Response whose one extra field, the page URL, is parsed from the JSON "pageUrl" key.
 */
package com.galsatia.moments.android.backend.model.response;

import com.google.api.client.util.Key;

import io.lanbevio.sdk.api.json.Response;

public class SharePhotoResponse extends Response {

    @Key("pageUrl")
    private String pageUrl;

    public String getPageUrl() {
        return pageUrl;
    }
}
