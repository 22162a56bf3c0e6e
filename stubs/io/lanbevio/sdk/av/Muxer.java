package io.lanbevio.sdk.av;

import com.google.common.eventbus.EventBus;

/**
 * Stand-in for the device's HLS muxer (the recording device cannot be had here). It writes
 * nothing; it keeps the event bus it is given, on which the muxer reports.
 */
public class Muxer {

    private EventBus eventBus;

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }
}
