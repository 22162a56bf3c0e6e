/*
 * Paged response mapping the JSON content array to Friend items; getFriendsList is another name
 * for getContent.
 */
package com.galsatia.moments.android.backend.model;

import com.google.api.client.util.Key;

import java.util.List;

public class FriendsList extends Slice {

    @Key("content")
    protected List<Friend> content;

    public List<Friend> getContent() {
        return content;
    }

    public List<Friend> getFriendsList() {
        return getContent();
    }
}
