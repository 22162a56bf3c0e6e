package io.lanbevio.sdk.event;

import java.io.File;

/**
 * A finished HLS segment, found in the output directory.
 */
public class HlsSegmentWrittenEvent {

    private final File segment;

    public HlsSegmentWrittenEvent(File segment) {
        this.segment = segment;
    }

    public File getSegment() {
        return segment;
    }
}
