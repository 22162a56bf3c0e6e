package io.lanbevio.sdk.event;

import java.io.File;

/**
 * A finished S3 upload: the local file, where it went, and the rate it went at.
 */
public class S3UploadEvent {

    private final File file;
    private final String destinationUrl;
    private final int uploadByteRate;
    private final boolean lastUploadFile;

    public S3UploadEvent(File file, String destinationUrl, int uploadByteRate, boolean lastUploadFile) {
        this.file = file;
        this.destinationUrl = destinationUrl;
        this.uploadByteRate = uploadByteRate;
        this.lastUploadFile = lastUploadFile;
    }

    public File getFile() {
        return file;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    /**
     * @return bytes per second, 0 when the upload was too quick to measure
     */
    public int getUploadByteRate() {
        return uploadByteRate;
    }

    public boolean isLastUploadFile() {
        return lastUploadFile;
    }
}
