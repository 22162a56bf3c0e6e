/*
 * Paged response mapping the JSON content array to StreamFeed items, read through getStreams.
 */
package com.galsatia.moments.android.backend.model;

import com.google.api.client.util.Key;

import java.util.List;

public class FeedList extends Slice {

    @Key("content")
    protected List<StreamFeed> content;

    public List<StreamFeed> getStreams() {
        return content;
    }

}
