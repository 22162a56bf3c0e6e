package io.lanbevio.sdk.av;

import io.lanbevio.sdk.api.json.HlsStream;
import io.lanbevio.sdk.exception.LanbevioException;

/**
 * Hears how a live broadcast is going.
 */
public interface BroadcastListener {

    void onBroadcastStart();

    /**
     * The thumbnail is up and the server holds the stream as ready.
     */
    void onBroadcastReady(HlsStream stream);

    /**
     * Viewers can watch now.
     */
    void onBroadcastStreaming(HlsStream stream, int currentBitrate);

    void onBroadcastStop();

    void onBroadcastError(LanbevioException error);

    void onTryingToReconnect(boolean networkIssuesPresent);

    void onLowUploadBitrateDetected();

    /**
     * Reported only while the debug recording settings are on.
     */
    void onBitrateChange(int videoBitrateKbps, int bandwidthKbps, boolean rescaled, int pendingUploads);
}
