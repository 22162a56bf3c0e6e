/*
 * SDK stream subclass whose video and thumbnail URLs come straight from the constructor, so fixed
 * or local sources can play through the same stream type.
 */
package com.galsatia.moments.android.backend.model;

public class HlsStream extends io.lanbevio.sdk.api.json.HlsStream {

    public String fullVideoUrl;
    public String videoThumbnailUrl;

    public HlsStream(String fullVideoUrl, String videoThumbnailUrl) {
        this.fullVideoUrl = fullVideoUrl;
        this.videoThumbnailUrl = videoThumbnailUrl;
    }

    @Override
    public String getFullVideoUrl() {
        return fullVideoUrl;
    }

    @Override
    public String getFullThumbnailUrl() {
        return videoThumbnailUrl;
    }
}
