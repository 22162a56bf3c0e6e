package io.lanbevio.sdk.event;

import java.io.File;

/**
 * A thumbnail taken by the encoder, found in the output directory.
 */
public class ThumbnailWrittenEvent {

    private final File thumbnailFile;

    public ThumbnailWrittenEvent(File thumbnailFile) {
        this.thumbnailFile = thumbnailFile;
    }

    public File getThumbnailFile() {
        return thumbnailFile;
    }
}
