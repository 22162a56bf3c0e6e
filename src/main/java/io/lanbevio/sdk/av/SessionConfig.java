package io.lanbevio.sdk.av;

import io.lanbevio.sdk.api.json.Stream;

import java.io.File;

/**
 * Settings of one recording session: the stream it belongs to, where the HLS output goes, and the
 * encoder settings.
 */
public class SessionConfig {

    private final Stream stream;
    private final File outputDirectory;
    private final Muxer muxer = new Muxer();
    private int videoBitrate = 2000 * 1000;
    private int audioBitrate = 128 * 1000;
    private int hlsSegmentDuration = 4;
    private boolean adaptiveBitrate = true;
    private boolean attachLocation = true;
    private boolean fbStoryCreationEnabled;
    private File thumbnailFilename;

    public SessionConfig(Stream stream, File outputDirectory) {
        this.stream = stream;
        this.outputDirectory = outputDirectory;
        outputDirectory.mkdirs();
    }

    public Stream getStream() {
        return stream;
    }

    public File getOutputDirectory() {
        return outputDirectory;
    }

    /**
     * The live manifest inside the output directory.
     */
    public String getOutputPath() {
        return new File(outputDirectory, "index.m3u8").getAbsolutePath();
    }

    public Muxer getMuxer() {
        return muxer;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getHlsSegmentDuration() {
        return hlsSegmentDuration;
    }

    public boolean isAdaptiveBitrate() {
        return adaptiveBitrate;
    }

    public boolean shouldAttachLocation() {
        return attachLocation;
    }

    public boolean isFbStoryCreationEnabled() {
        return fbStoryCreationEnabled;
    }

    public void setFbStoryCreationEnabled(boolean fbStoryCreationEnabled) {
        this.fbStoryCreationEnabled = fbStoryCreationEnabled;
    }

    /**
     * A picture the user took for the stream; null lets the encoder's thumbnail be used.
     */
    public File getThumbnailFilename() {
        return thumbnailFilename;
    }
}
