/*
 * Response holding the discover screen's live and replay stream lists, a paging timestamp for each
 * list and an optional error.
 */
package com.galsatia.moments.android.backend.model;

import io.lanbevio.sdk.api.json.Response;

import java.util.Collections;
import java.util.List;

public class DiscoverFeed extends Response {

    private List<StreamFeed> liveStreams;
    private List<StreamFeed> replayStreams;

    /**
     * Both start at 0 and change only through the list setters.
     */
    private long lastLiveTimestamp;
    private long lastReplayTimestamp;

    private Exception error;

    //--------- ctors

    public DiscoverFeed() {}

    //--------- api


    public List<StreamFeed> getLiveStreams() {
        // Never returns null: an unset list reads as an empty immutable list.
        return liveStreams == null ? Collections.<StreamFeed> emptyList() : liveStreams;
    }

    public DiscoverFeed setLiveStreams(List<StreamFeed> liveStreams) {
        this.liveStreams = liveStreams;
        // Records createdOn of the last item as the cursor, e.g. items created at 300, 200 and 100
        // give 100; a null or empty list keeps the previous value.
        if (liveStreams != null && !liveStreams.isEmpty()) {
            lastLiveTimestamp = liveStreams.get(liveStreams.size() - 1).getStream().getCreatedOn();
        }
        return this;
    }

    public List<StreamFeed> getReplayStreams() {
        return replayStreams == null ? Collections.<StreamFeed> emptyList() : replayStreams;
    }

    public DiscoverFeed setReplayStreams(List<StreamFeed> replayStreams) {
        this.replayStreams = replayStreams;
        if (replayStreams != null && !replayStreams.isEmpty()) {
            // Same rule as for live streams: the last item's createdOn, unchanged on a null or
            // empty list.
            lastReplayTimestamp =  replayStreams.get(replayStreams.size()-1).getStream().getCreatedOn();
        }
        return this;
    }


    /**
     * @return timestamp of the last live stream
     */
    public long getLastLiveTimestamp() {
        return lastLiveTimestamp;

    }

    public long getLastReplayTimestamp() {
        return lastReplayTimestamp;
    }

    public void setError(Exception e) {
        this.error = e;
    }

    public Exception getError() {
        return error;
    }
}
