package io.lanbevio.sdk.av;

/**
 * Stand-in for the device's camera encoder (the recording device cannot be had here). It records
 * nothing: the files an encoder writes into the output directory are the pipeline's input. It
 * keeps the settings it is given, as the encoder would apply them.
 */
public class CameraEncoder {

    private int bitrate;
    private boolean recording;
    private int thumbnailDeltaFrame;
    private int thumbnailScale;

    public CameraEncoder(SessionConfig config) {
        this.bitrate = config.getVideoBitrate();
    }

    public void startRecording() {
        recording = true;
    }

    public void stopRecording() {
        recording = false;
    }

    public void adjustBitrate(int targetBitrate) {
        bitrate = targetBitrate;
    }

    /**
     * Asks for a thumbnail from the deltaFrame-th frame on, scaled down by scale.
     */
    public void requestThumbnailOnDeltaFrameWithScaling(int deltaFrame, int scale) {
        thumbnailDeltaFrame = deltaFrame;
        thumbnailScale = scale;
    }
}
