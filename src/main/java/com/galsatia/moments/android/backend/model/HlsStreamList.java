/*
 * Paged response mapping the JSON content array to the SDK's own HlsStream type, not this
 * package's subclass.
 */
package com.galsatia.moments.android.backend.model;

import com.google.api.client.util.Key;

import java.util.List;

public class HlsStreamList extends Slice {

    @Key("content")
    protected List<io.lanbevio.sdk.api.json.HlsStream> content;

    public List<io.lanbevio.sdk.api.json.HlsStream> getStreams() {
        return content;
    }
}
