/*
 * Each queued upload becomes a task on a single-thread executor, so puts run one after another in
 * queue order. A task builds a put request, lets every registered interceptor change it, sends it
 * with the S3 client, and then calls the broadcaster with either an upload event or a fatal error.
 * pendingItems counts the tasks that are queued and not yet ended, whether they succeed or fail.
 */
package io.lanbevio.sdk.api.s3;

import android.util.Log;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.PutObjectRequest;

import io.lanbevio.sdk.Lanbevio;
import io.lanbevio.sdk.av.Broadcaster;
import io.lanbevio.sdk.event.S3UploadEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads a broadcast's files to S3 one at a time, in the order they were queued, and reports
 * each finished upload to the broadcaster.
 */
public class S3BroadcastManager {

    private static final String TAG = "S3BroadcastManager";

    private final Broadcaster broadcaster;
    private final AmazonS3Client s3Client;
    /**
     * With one worker thread, a slow upload delays every upload queued after it.
     */
    private final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Raised when a task is queued and lowered when it ends either way, so the count can be read
     * from any thread.
     */
    private final AtomicInteger pendingItems = new AtomicInteger();
    private final List<S3RequestInterceptor> interceptors = new ArrayList<>();

    public S3BroadcastManager(Broadcaster broadcaster, AWSCredentials credentials, Region region) {
        this.broadcaster = broadcaster;
        s3Client = new AmazonS3Client(credentials);
        s3Client.setRegion(region);
        s3Client.setEndpoint(Lanbevio.S3_ENDPOINT);
        // Path-style access puts the bucket in the path, which matches the endpoint/bucket/key URL
        // reported in S3UploadEvent.
        s3Client.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
    }

    public void addRequestInterceptor(S3RequestInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void queueUpload(String bucket, String key, File file, boolean lastUpload) {
        pendingItems.incrementAndGet();
        uploadExecutor.execute(() -> upload(bucket, key, file, lastUpload));
    }

    public void uploadImageTransfer(String bucket, String key, File file) {
        queueUpload(bucket, key, file, false);
    }

    /**
     * @return uploads queued and not yet finished
     */
    public int pendingItemsQueueCount() {
        return pendingItems.get();
    }

    private void upload(String bucket, String key, File file, boolean lastUpload) {
        PutObjectRequest request = new PutObjectRequest(bucket, key, file);
        for (S3RequestInterceptor interceptor : interceptors) {
            interceptor.interceptRequest(request);
        }
        try {
            long start = System.nanoTime();
            long length = file.length();
            s3Client.putObject(request);
            long millis = (System.nanoTime() - start) / 1000000;
            // Bytes per second over the measured time: 500000 bytes in 250 ms gives 2000000. A put
            // that took under 1 ms reports 0 instead of dividing by zero.
            int byteRate = millis > 0 ? (int) (length * 1000 / millis) : 0;
            pendingItems.decrementAndGet();
            broadcaster.onS3UploadComplete(new S3UploadEvent(file, Lanbevio.S3_ENDPOINT + "/" + bucket + "/" + key, byteRate, lastUpload));
        } catch (Exception e) {
            pendingItems.decrementAndGet();
            Log.e(TAG, "Upload of " + key + " failed", e);
            // A failed upload ends with a fatal error to the broadcaster, and the file is not
            // queued again.
            broadcaster.onS3BroadcastFatalError("Upload of " + key + " failed: " + e.getMessage());
        }
    }

    /**
     * Sees every put request before it is sent.
     */
    public interface S3RequestInterceptor {
        void interceptRequest(PutObjectRequest request);
    }
}
