/*
 * Describes one stream as the server sends it, filled from JSON through the @Key names on its
 * fields, plus a place name that is kept only on this device. Callers build one with a title and
 * privacy to start a stream. The server's copies then add the id, state, creation time, view count
 * and likes, and a location set here can be sent back to the server.
 */
package io.lanbevio.sdk.api.json;

import com.galsatia.moments.android.backend.model.Location;
import com.galsatia.moments.android.backend.model.StreamLike;
import com.google.api.client.util.Key;

/**
 * A stream as the server describes it. State 1 is ready, 2 streaming and 3 a finished replay.
 */
public class Stream extends Response {

    @Key("id")
    private String streamId;

    @Key("title")
    private String title;

    @Key("description")
    private String description;

    @Key("videoFileName")
    private String videoFileName;

    /**
     * Starts at 1, so a new Stream is public until setPrivate(true) is called.
     */
    @Key("visibility")
    private int visibility = 1;

    @Key("location")
    private Location location;

    /**
     * Stays 0 until the server sets it; the tests see 0 for a stream that was just started.
     */
    @Key("state")
    private int streamState;

    @Key("createdOn")
    private long createdOn;

    @Key("viewsCount")
    private int viewsCount;

    @Key("likes")
    private StreamLike likes;

    /**
     * The place name resolved on this device; it never comes from the server.
     */
    private String locationCachedString;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    /**
     * Visibility 0 is private and 1 public, as StartStreamRequest sends it.
     */
    public boolean isPrivate() {
        return visibility == 0;
    }

    public void setPrivate(boolean isPrivate) {
        visibility = isPrivate ? 0 : 1;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * A stream gets its location here from Lanbevio.addLocationToStream or from a direct caller;
     * setting the field alone does not tell the server.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public int getStreamState() {
        return streamState;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public StreamLike getLikes() {
        return likes;
    }

    public String getLocationCachedString() {
        return locationCachedString;
    }

    public void setLocationCachedString(String locationCachedString) {
        this.locationCachedString = locationCachedString;
    }

    @Override
    public String toString() {
        // Shows only the id and the state, for example Stream{abc, state 2}.
        return "Stream{" + streamId + ", state " + streamState + "}";
    }
}
