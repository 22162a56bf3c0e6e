/*
 * Wraps a camera encoder built from the session settings and forwards start, stop and bitrate
 * changes to it. It keeps its own recording flag, which is updated before the encoder is started
 * or stopped.
 */
package io.lanbevio.sdk.av;

/**
 * Records the camera and microphone into the session's HLS output.
 */
public class AVRecorder {

    protected CameraEncoder mCamEncoder;
    private boolean mIsRecording;

    public AVRecorder(SessionConfig config) {
        mCamEncoder = new CameraEncoder(config);
    }

    public void startRecording() {
        mIsRecording = true;
        mCamEncoder.startRecording();
    }

    public void stopRecording() {
        mIsRecording = false;
        mCamEncoder.stopRecording();
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public void adjustVideoBitrate(int targetBitRate) {
        mCamEncoder.adjustBitrate(targetBitRate);
    }
}
