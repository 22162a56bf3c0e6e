package io.lanbevio.sdk.event;

/**
 * Posted on the broadcaster's event bus; it carries no data.
 */
public class BroadcastIsReadyEvent {
}
