package io.lanbevio.sdk.event;

/**
 * Posted when the stream has become live, with the URL viewers play it from.
 */
public class BroadcastIsLiveEvent {

    private final String url;

    public BroadcastIsLiveEvent(String url) {
        this.url = url;
    }
}
