/*
 * Records a session and streams it as HLS. Segments, manifest updates and thumbnails arrive as
 * events on a private EventBus, which is also handed to the muxer and to an HlsFileObserver on the
 * output directory. Files written before the provider answers startStream are queued; the response
 * supplies the credentials and keys, creates the S3 manager and flushes the queue.
 * onS3UploadComplete routes finished uploads by extension: the thumbnail moves the stream to state
 * 1, later manifests move it to state 2 (live), and segments feed the adaptive bitrate. Each
 * manifest's tail also goes into a local VOD manifest, which is uploaded last and stops the file
 * observer.
 */
package io.lanbevio.sdk.av;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.google.common.base.Preconditions;
import com.google.common.eventbus.DeadEvent;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.galsatia.moments.android.R;
import com.galsatia.moments.android.Util;
import com.galsatia.moments.android.backend.ProfileManager;
import com.galsatia.moments.android.backend.model.IProfile;
import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.backend.provider.IStreamProvider;
import com.galsatia.moments.android.backend.provider.NetworkProviderFactory;
import com.galsatia.moments.android.backend.provider.OnError;
import com.galsatia.moments.android.backend.provider.OnProviderResult;
import com.galsatia.moments.android.frontend.fragments.DebugSettingsFragment;
import com.galsatia.moments.android.util.CircleTransform;
import com.squareup.picasso.Picasso;

import io.lanbevio.sdk.FileUtils;
import io.lanbevio.sdk.Lanbevio;
import io.lanbevio.sdk.api.json.HlsStream;
import io.lanbevio.sdk.api.json.Stream;
import io.lanbevio.sdk.api.s3.S3BroadcastManager;
import io.lanbevio.sdk.event.BroadcastIsBufferingEvent;
import io.lanbevio.sdk.event.BroadcastIsLiveEvent;
import io.lanbevio.sdk.event.BroadcastIsReadyEvent;
import io.lanbevio.sdk.event.HlsManifestWrittenEvent;
import io.lanbevio.sdk.event.HlsSegmentWrittenEvent;
import io.lanbevio.sdk.event.MuxerFinishedEvent;
import io.lanbevio.sdk.event.S3UploadEvent;
import io.lanbevio.sdk.event.StreamLocationAddedEvent;
import io.lanbevio.sdk.event.ThumbnailWrittenEvent;
import io.lanbevio.sdk.exception.LanbevioException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Locale;

/**
 * The Broadcaster enables live video streaming and recording.
 */
public class Broadcaster extends AVRecorder {

    private static final String TAG = "Broadcaster";
    private static final boolean VERBOSE = true;

    private static final int CRITICAL_QUEUE_SEGMENT_COUNT = 3;


    /**
     * Null until the start-stream response arrives, and replaced by each updateStreamState
     * response. Key building, uploads and state changes all read it.
     */
    private HlsStream mStream;
    private User mUser;
    private SessionConfig mConfig;
    private Context mContext;
    private HlsFileObserver mFileObserver;
    private EventBus mEventBus;
    private BroadcastListener mBroadcastListener;
    private boolean mDeleteAfterUploading;
    /**
     * Last upload rate in bytes per second taken from an S3UploadEvent. 0 means nothing has been
     * measured yet, and the segment-size logic then ignores bandwidth.
     */
    private int mLastRealizedBandwidthBytesPerSec;
    /**
     * Target video bitrate in bits per second. It starts at the configured value, both adaptive
     * paths rewrite it, and they pass it to adjustVideoBitrate.
     */
    private int mVideoBitrate;
    /**
     * Set once state 2 is confirmed and cleared by stopRecording. While it is false, manifest
     * uploads keep trying to go live and segment uploads check for low bandwidth.
     */
    private boolean mSentBroadcastLiveEvent;
    private boolean mSentBroadcastReadyEvent;
    /**
     * An m3u8 folder next to the output file. It holds the numbered manifest copies and vod.m3u8.
     */
    private File mManifestSnapshotDir;
    private File mVodManifest;
    /**
     * Lets the first manifest upload pass without a state change, so only the second and later
     * ones can request state 2.
     */
    private boolean firstManifestSent;
    /**
     * Stops a second state-2 request from going out while one is in flight. Only the error
     * callback clears it.
     */
    private boolean mStreamingUpdatePending;

    /**
     * Created only in onGotStreamResponse. It is null before then, and every upload submission and
     * the queue-count checks depend on it.
     */
    private S3BroadcastManager mS3Manager;
    /**
     * Replaced by the interceptor for each manifest request, so it always holds the latest one's
     * metadata.
     */
    private ObjectMetadata mS3ManifestMeta;

    /**
     * False until mS3Manager exists. queueOrSubmitUpload reads it to choose between queueing and
     * submitting.
     */
    private boolean mReadyToBroadcast;
    /**
     * Holds file name and file pairs written before the start-stream response supplies credentials
     * and the stream's keys.
     * Created on first use, so it stays null if nothing was queued.
     */
    private ArrayDeque<Pair<String, File>> mUploadQueue;
    /**
     * Incremented once per manifest update, not per segment. Its current value numbers each
     * manifest copy, so every copy gets its own local file.
     */
    private volatile int mNumSegmentsWritten;
    /**
     * Floor of 300000 bps for the bandwidth-driven bitrate in onSegmentUploaded. The segment-size
     * path does not apply it.
     */
    private static final int MIN_BITRATE = 300 * 1000;


    private static final int FACEBOOK_POSTER_MIN_WIDTH = 600;
    private static final int FACEBOOK_POSTER_MIN_HEIGHT = 600;
    private ProfileManager profileManager;
    /**
     * Makes every server call for stream start, stop, state and info. It listens from construction
     * until stopRecording.
     */
    private IStreamProvider streamProvider;

    // Disables caching of the manifest uploads
    S3BroadcastManager.S3RequestInterceptor mS3RequestInterceptor = new S3BroadcastManager.S3RequestInterceptor() {
        // Any key containing "index.m3u8" gets max-age=0, so viewers re-fetch the live playlist
        // instead of a cached copy. Each such request gets its own metadata object, since the
        // upload fills in the file's length and checksum there.
        @Override
        public void interceptRequest(PutObjectRequest request) {
            if (request.getKey().contains("index.m3u8")) {
                mS3ManifestMeta = new ObjectMetadata();
                mS3ManifestMeta.setCacheControl("max-age=0");
                request.setMetadata(mS3ManifestMeta);
            }
        }
    };

    /**
     * Create an Broadcaster with an associated audio
     * and video recorder.
     */
    public Broadcaster(Context context, SessionConfig config, String CLIENT_ID, String CLIENT_SECRET) {
        super(config);
        // Both values must be non-null or Preconditions throws IllegalArgumentException; they are
        // not kept afterwards.
        Preconditions.checkArgument(CLIENT_ID != null && CLIENT_SECRET != null);
        // Has to run first, because it creates the EventBus that the muxer and the file observer
        // are given below.
        init();

        // The provider starts listening here and only stops in stopRecording.
        streamProvider = new NetworkProviderFactory().getStreamProvider();
        streamProvider.listen();

        mContext = context;
        mConfig = config;
        profileManager = ProfileManager.getInstance();
        mConfig.getMuxer().setEventBus(mEventBus);

        mVideoBitrate = mConfig.getVideoBitrate();
        Log.i(TAG, "Initial video bitrate : " + mVideoBitrate);

        // Keeps the output path up to and including its last '/', then adds an m3u8 folder; e.g.
        // /data/rec/index.m3u8 gives /data/rec/m3u8. The mkdir result is ignored, so a folder that
        // already exists is fine.
        mManifestSnapshotDir = new File(mConfig.getOutputPath().substring(0, mConfig.getOutputPath().lastIndexOf("/") + 1), "m3u8");
        mManifestSnapshotDir.mkdir();
        mVodManifest = new File(mManifestSnapshotDir, "vod.m3u8");
        // Starts the VOD manifest with its header before any entry can be appended. The HLS
        // segment duration is used as the target duration.
        writeEventManifestHeader(mConfig.getHlsSegmentDuration());

        String watchDir = config.getOutputDirectory().getAbsolutePath();
        // The observer reports on the same bus, so its events reach the @Subscribe handlers in
        // this class.
        mFileObserver = new HlsFileObserver(watchDir, mEventBus);
        mFileObserver.startWatching();

        if (VERBOSE) Log.i(TAG, "Watching " + watchDir);
        // Uploads queue until onGotStreamResponse sets this to true.
        mReadyToBroadcast = false;
        mUser = ProfileManager.getInstance().getUser();

    }

    /**
     * Stretches to exactly reqWidth by reqHeight with filtering; the aspect ratio is not kept.
     */
    public static Bitmap getScaledBitmap(Bitmap b, int reqWidth, int reqHeight) {
        return Bitmap.createScaledBitmap(b, reqWidth, reqHeight, true);
    }

    private void init() {
        mDeleteAfterUploading = true;
        mLastRealizedBandwidthBytesPerSec = 0;
        mNumSegmentsWritten = 0;
        mSentBroadcastLiveEvent = false;

        mEventBus = new EventBus("Broadcaster");
        mEventBus.register(this);
    }

    /**
     * Enable or disable the deletion of local files after successful upload.
     * Must be called before {@link Broadcaster#startRecording}.
     *
     * @param doDelete true if local files should be deleted after upload
     */
    public void setDeleteLocalFilesAfterUpload(boolean doDelete) {
        // Ignored once recording has started, so the delete choice stays fixed for the session.
        if (!isRecording()) {
            mDeleteAfterUploading = doDelete;
        }
    }


    /**
     * Set a {@link BroadcastListener BroadcastListener} to receive
     * callbacks about the status of the live stream to allow authors to
     * communicate state to the viewer.
     *
     * @param listener
     */
    public void setBroadcastListener (BroadcastListener listener) {
        mBroadcastListener = listener;
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    @Override
    public void startRecording() {
        // The encoder starts before the stream request goes out, and nothing waits for the answer,
        // so segments written in between are queued.
        super.startRecording();
        mCamEncoder.requestThumbnailOnDeltaFrameWithScaling(10, 1);

        if (VERBOSE) Log.i(TAG, "got StartStreamResponse");
        streamProvider.startStream(mConfig.getStream(), new OnProviderResult() {
            @Override
            public void onResult(Object _hlsStream) {
                final HlsStream hlsStream = (HlsStream)_hlsStream;
                mCamEncoder.requestThumbnailOnDeltaFrameWithScaling(10, 1);

                if (VERBOSE) Log.i(TAG, "got StartStreamResponse");
                // Also stored on the user, because guessLocation later reads the stream from there
                // for the Facebook post overlay.
                profileManager.getUser().setStream(hlsStream);
                onGotStreamResponse(hlsStream);
            }
        }, new OnError() {
            @Override
            public void onError(Exception t) {
                // Only logged. mReadyToBroadcast stays false, so uploads keep queueing and the
                // broadcast never reaches S3.
                if (VERBOSE) Log.w(TAG, "Error getting start stream response! " + t);
            }
        });
    }



    private HlsStream getDefaultStream() {
        return mStream;
    }
    /**
     * Runs in the provider's callback. The order matters: mStream must be set before keys are
     * built, and mS3Manager must exist and mReadyToBroadcast be true before the queue is flushed.
     * Files written after this go straight to submitUpload.
     */
    private void onGotStreamResponse(HlsStream stream) {
        mStream = stream;
        if (mConfig.shouldAttachLocation()) {
            Lanbevio.addLocationToStream(mContext, mStream, mEventBus);
        }
        Log.i(TAG, "Got hls start stream " + stream);
        Region region;
        // A null or empty region falls back to US_EAST_1. A non-empty name is resolved by
        // Regions.fromName, which throws for a name it does not know.
        if (!TextUtils.isEmpty(mStream.getRegion())) {
            region = Region.getRegion(Regions.fromName(mStream.getRegion()));
        } else {
            region = Region.getRegion(Regions.US_EAST_1);
        }
        mS3Manager = new S3BroadcastManager(this, new BasicAWSCredentials(stream.getAwsKey(), stream.getAwsSecret()), region);
        // Registered before any upload is submitted, so even queued manifests get the no-cache
        // metadata.
        mS3Manager.addRequestInterceptor(mS3RequestInterceptor);
        mReadyToBroadcast = true;
        // Queued entries hold bare file names, so their keys are built only now that mStream
        // supplies the prefixes.
        submitQueuedUploadsToS3();
        mEventBus.post(new BroadcastIsBufferingEvent());
        if (mBroadcastListener != null) mBroadcastListener.onBroadcastStart();
    }

    /*
     *    Returns if broadcast is in BroadcastIsLiveEvent state
     */
    public boolean isLive() {
        return mSentBroadcastLiveEvent;
    }

    @Override
    public void stopRecording() {
        super.stopRecording();
        mSentBroadcastLiveEvent = false;

        // A null mStream means no start response arrived, so there is no server stream to stop.
        if (mStream != null) {
            if (VERBOSE) Log.i(TAG, "Stopping Stream");
            streamProvider.stopStream(mStream, new OnProviderResult() {
                @Override
                public void onResult(Object _hlsStream) {
                    if (VERBOSE) Log.i(TAG, "Got stop stream response " + _hlsStream);
                }
            }, new OnError() {
                @Override
                public void onError(Exception t) {
                    if (VERBOSE) Log.w(TAG, "Error getting stop stream response! " + t);
                }
            });

        }
        // Listening ends whether or not a stop request was sent.
        streamProvider.stopListening();
    }

    /**
     * Both reporting the error and stopping recording happen only when a listener is set.
     */
    public void onS3BroadcastFatalError(String errorMessage) {
        if (mBroadcastListener != null) {
            LanbevioException e = new LanbevioException(errorMessage, 0);
            mBroadcastListener.onBroadcastError(e);
            stopRecording();
        }
    }

    @Subscribe
    public void onSegmentWritten(HlsSegmentWrittenEvent event) {
        try {
            File hlsSegment = event.getSegment();
            // Submitted before any bitrate work, so an exception in the calculation below never
            // holds back the segment's upload.
            queueOrSubmitUpload(hlsSegment.getName(), hlsSegment);

            if (Lanbevio.isKitKat() && mConfig.isAdaptiveBitrate() && isRecording()) {
                long actualSegmentSizeBytes = hlsSegment.length();
                // Expected bytes = (audio bps / 8 + video bps / 8) * segment seconds, in integer
                // arithmetic. For example, 64000 audio, 1000000 video and 2 s give (8000 + 125000)
                // * 2 = 266000 bytes.
                long expectedSizeBytes = ((mConfig.getAudioBitrate() / 8) + (mVideoBitrate / 8)) * mConfig.getHlsSegmentDuration();
                // Actual size over expected size; e.g. 186200 of 266000 bytes gives 0.7.
                float filesizeRatio = actualSegmentSizeBytes / (float) expectedSizeBytes;
                Log.i(TAG, "OnSegmentWritten. Segment size: " + actualSegmentSizeBytes / 1000 + "kB. ratio: " + filesizeRatio);


                // Rescale the bitrate when the segment falls well below the expected size,
                // or exceeds it while the upload queue is empty
                double fileSizeRatioChangeLevel = 0.70f;

                // Before the stream response mS3Manager is null, so this throws and the catch
                // below skips the adjustment for that segment.
                if (filesizeRatio < fileSizeRatioChangeLevel || (mS3Manager.pendingItemsQueueCount() == 0 && filesizeRatio > 1.0f)) {

                    if (mLastRealizedBandwidthBytesPerSec != 0) {

                        float scaledBitrate;
                        // Under 1 the bitrate is divided by the ratio; e.g. 1000000 at ratio 0.5
                        // gives 2000000.
                        if (filesizeRatio < 1.0f) {
                            scaledBitrate = mVideoBitrate * (1.0f / (filesizeRatio));
                        } else {
                            // Over 1 the bitrate is multiplied by ratio * 1.2; e.g. 1000000 at 1.5
                            // gives 1800000.
                            scaledBitrate = mVideoBitrate * filesizeRatio * 1.2f;
                            Log.i(TAG, "Looks like the upload speed is better, trying to improve the video bitrate faster now!");
                        }
                        // The scaled value is capped at the measured bandwidth in bits, then cut
                        // by 10%; e.g. min(2000000, 150000 * 8 = 1200000) = 1200000, then 1080000.
                        float bandwidthBitrate = mLastRealizedBandwidthBytesPerSec * 8;
                        mVideoBitrate = (int) Math.min(scaledBitrate, bandwidthBitrate);
                        mVideoBitrate = (int) (mVideoBitrate * 0.9f);

                    } else
                    {

                        // With no bandwidth measured, only the ratio applies, followed by the 10%
                        // cut. A ratio over 1 reaches here too and lowers the bitrate; e.g.
                        // 1000000 at 1.25 gives 800000, then 720000.
                        mVideoBitrate = (int) (mVideoBitrate * (1.0f / (filesizeRatio)));
                        mVideoBitrate = (int) (mVideoBitrate * 0.9f);

                    }

                    Log.i(TAG, "Scaling video bitrate to " + mVideoBitrate + " bps");
                    if (mBroadcastListener != null && DebugSettingsFragment.DebugRecordingSettingsActive) {
                        // Dividing bits per second by 8000 gives kilobytes per second. The third
                        // argument passed below is true only on this rescale path.
                        int videoBitrateKbps = (int) (mVideoBitrate / 8000.0);
                        mBroadcastListener.onBitrateChange(videoBitrateKbps, (int) (mLastRealizedBandwidthBytesPerSec / 1000.0), true, mS3Manager.pendingItemsQueueCount());
                    }
                    adjustVideoBitrate(mVideoBitrate);
                } else {
                    if (mBroadcastListener != null && DebugSettingsFragment.DebugRecordingSettingsActive) {
                        int videoBitrateKbps = (int) (mVideoBitrate / 8000.0);
                        mBroadcastListener.onBitrateChange(videoBitrateKbps, (int) (mLastRealizedBandwidthBytesPerSec / 1000.0), false, mS3Manager.pendingItemsQueueCount());
                    }
                }
            }// if KITKAT and adaptive bitrate
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Until the broadcast is live, each segment upload records its rate and warns below 20000
     * bytes per second. A rate of 0 is recorded but not warned about.
     */
    private void onSegmentUploaded(S3UploadEvent uploadEvent) {
        if (mDeleteAfterUploading) {
            boolean deletedFile = uploadEvent.getFile().delete();
            Log.i(TAG, "Deleting uploaded segment. " + uploadEvent.getFile().getAbsolutePath() + " Succcess: " + deletedFile);
        }

        if (!mSentBroadcastLiveEvent) {
            mLastRealizedBandwidthBytesPerSec = uploadEvent.getUploadByteRate();
            Log.i(TAG, "Checking minimum bandwidth... current value: " + Integer.toString(mLastRealizedBandwidthBytesPerSec));
            if (mLastRealizedBandwidthBytesPerSec != 0 && mLastRealizedBandwidthBytesPerSec < 20000) {
                Log.d("Moments", "Detected upload speed " + Integer.toString(mLastRealizedBandwidthBytesPerSec) + ", expected minimum: " + Integer.toString(20000));
                if (mBroadcastListener != null) mBroadcastListener.onLowUploadBitrateDetected();
            }
        }
        try {
            // A rate of 0 is unmeasured and leaves the bitrate as it is.
            if (Lanbevio.isKitKat() && mConfig.isAdaptiveBitrate() && isRecording() && uploadEvent.getUploadByteRate() != 0) {
                mLastRealizedBandwidthBytesPerSec = uploadEvent.getUploadByteRate();
                Log.i(TAG, "Bandwidth: " + mLastRealizedBandwidthBytesPerSec / 1000.0 + " kBps. Encoder: " + ((mVideoBitrate + mConfig.getAudioBitrate()) / 8) / 1000.0 + " kBps");
                // Acts when the measured rate is below the encoder's total output in bytes per
                // second. Video is then set to bandwidth * 8, clamped to at least MIN_BITRATE and
                // at most the configured bitrate. For example, 100000 B/s against (1000000 +
                // 64000) / 8 = 133000 gives max(min(800000, 1000000), 300000) = 800000.
                if (mLastRealizedBandwidthBytesPerSec < (mVideoBitrate + mConfig.getAudioBitrate()) / 8) {
                    mVideoBitrate = Math.max(Math.min(mLastRealizedBandwidthBytesPerSec * 8, mConfig.getVideoBitrate()), MIN_BITRATE);
                    Log.i(TAG, String.format("Adjusting video bitrate to %f kBps. Bandwidth: %f kBps", mVideoBitrate / 8000.0, mLastRealizedBandwidthBytesPerSec / 1000.0));
                    if (mBroadcastListener != null && DebugSettingsFragment.DebugRecordingSettingsActive) {
                        int videoBitrateKbps = (int) (mVideoBitrate / 8000.0);
                        mBroadcastListener.onBitrateChange(videoBitrateKbps, (int) (mLastRealizedBandwidthBytesPerSec / 1000.0), false, mS3Manager.pendingItemsQueueCount());
                    }
                    adjustVideoBitrate(mVideoBitrate);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "OnSegUpload excep");
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onManifestUpdated(HlsManifestWrittenEvent e) {
        // A manifest written after recording stopped is the final one. Lanbevio's global listener
        // is notified, not mBroadcastListener.
        if(!isRecording() && Lanbevio.getBroadcastListener() != null) {
            Log.i(TAG, "Sending onBroadcastStop");
            Lanbevio.getBroadcastListener().onBroadcastStop();
        }
        if(VERBOSE) {
            Log.i(TAG, "onManifestUpdated. Last segment? " + !isRecording());
        }
        // The counter goes before the extension; e.g. a manifest named index.m3u8 with the counter
        // at 4 is copied to index_4.m3u8 in the snapshot folder.
        File copy = new File(mManifestSnapshotDir, e.getManifestFile().getName().replace(".m3u8", "_" + mNumSegmentsWritten + ".m3u8"));
        try {
            if (VERBOSE) {
                Log.i(TAG, "Copying " + e.getManifestFile().getAbsolutePath() + " to " + copy.getAbsolutePath());
            }
            FileUtils.copy(e.getManifestFile(), copy);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Every copy uploads under the key index.m3u8 below the stream's S3 prefix, so each one
        // replaces the previous object, and the interceptor marks it no-cache.
        queueOrSubmitUpload("index.m3u8", copy);
        // Once recording has stopped this is treated as the last entry, which also sends the VOD
        // manifest.
        appendLastManifestEntryToEventManifest(e.getManifestFile(), !isRecording());
        // Incremented only after the copy name is built, so the first copy gets number 0.
        mNumSegmentsWritten++;
    }

    private void onManifestUploaded(S3UploadEvent uploadEvent) {
        // Only the VOD manifest is submitted with lastUpload true. After it uploads, the observer
        // stops, whether or not local files are deleted.
        if (uploadEvent.isLastUploadFile()) {
            mFileObserver.stopWatching();
        }
        if (mDeleteAfterUploading) {
            if (VERBOSE) Log.i(TAG, "Deleting " + uploadEvent.getFile().getAbsolutePath());
            uploadEvent.getFile().delete();
            uploadEvent.getDestinationUrl();
            // After the VOD manifest uploads, the whole output directory is removed.
            if (uploadEvent.isLastUploadFile()) {
                if(VERBOSE) Log.i(TAG, "Deleting " + mConfig.getOutputDirectory());
                FileUtils.deleteDirectory(mConfig.getOutputDirectory());
            }
        }
        if (!mSentBroadcastLiveEvent) {
            // The first manifest upload only sets the flag. From the second one on, a stream
            // already in state 1 moves to state 2, one request at a time.
            if (firstManifestSent) {
                // State 1 is set after the thumbnail upload. If the thumbnail has not finished
                // yet, later manifest uploads repeat this check.
                if (mStream.getStreamState() == 1 && !mStreamingUpdatePending) {
                    updateStreamStateToStreaming();
                }
            } else {
                firstManifestSent = true;
            }
        }
    }

    /**
     * Success replaces mStream, posts BroadcastIsLiveEvent with its URL and sets
     * mSentBroadcastLiveEvent, which ends further attempts from onManifestUploaded. Failure clears
     * the pending flag, so the next manifest upload tries again.
     */
    public void updateStreamStateToStreaming()
    {
        mStreamingUpdatePending = true;

        streamProvider.updateStreamState(mStream, 2, new OnProviderResult() {
            @Override
            public void onResult(Object _hlsStream) {
                HlsStream hlsStream = (HlsStream)_hlsStream;
                mStream = hlsStream;
                Log.d(TAG, "Stream state changed to -Streaming- successfully");
                if(VERBOSE) Log.i(TAG, "onBroadcastStreaming @ " + mStream.getLanbevioUrl());
                mEventBus.post(new BroadcastIsLiveEvent(mStream.getLanbevioUrl()));
                mSentBroadcastLiveEvent = true;
                if (mBroadcastListener != null) mBroadcastListener.onBroadcastStreaming(mStream, mLastRealizedBandwidthBytesPerSec);
            }
        }, new OnError() {
            @Override
            public void onError(Exception t) {
                mStreamingUpdatePending = false;
                Log.d(TAG, "Stream state changed to -Streaming- failed!");
                Log.e(TAG, t.getMessage());

            }
        });

    }

    /**
     * Calls mBroadcastListener without a null check, so a listener must be set before this is
     * called.
     */
    public void onTryingToReconnect(boolean networkIssuesPresent)
    {
        mBroadcastListener.onTryingToReconnect(networkIssuesPresent);
    }

    /**
     * Fires at most once per Broadcaster, because mSentBroadcastReadyEvent is never reset. It
     * reports mStream, which the caller has just set to the same response.
     */
    private void onStreamReady(Stream stream) {
        if (!mSentBroadcastReadyEvent) {
            mEventBus.post(new BroadcastIsReadyEvent());
            mSentBroadcastReadyEvent = true;
            if (mBroadcastListener != null) mBroadcastListener.onBroadcastReady(mStream);
        }
    }

    @Subscribe
    public void onThumbnailWritten(ThumbnailWrittenEvent e) {
        try {

            // Prefers the thumbnail file named in the session config and falls back to the file
            // from the event. Before the stream response, mS3Manager and mStream are null and the
            // catch below logs the failure.
            File file = getSessionConfig().getThumbnailFilename();
            if(file == null)
            {
                Log.e(TAG, "Can't find the thumbnail taken by USER");
                file = e.getThumbnailFile();
            }

            mS3Manager.uploadImageTransfer(mStream.getAwsS3Bucket(), keyForFilename(mStream.getThumbnailFileName()), file);
            if (getSessionConfig() != null && getSessionConfig().isFbStoryCreationEnabled()) {
                // The overlay is drawn into a copy named after the stream's Facebook thumbnail
                // name, so the file passed to the first upload is not overwritten.
                File fbthumbnailFile = createCopyOfFile(file);
                addOverlayToBitmap(fbthumbnailFile);
                mS3Manager.uploadImageTransfer(mStream.getAwsS3Bucket(), keyForFilename(mStream.getFBThumbnailFileName()), fbthumbnailFile);
            }
        } catch (Exception ex) {
            Log.i(TAG, "Error writing thumbanil");
            ex.printStackTrace();
        }
    }

    /**
     * The copy goes in the source's directory. If either stream fails to open, no bytes are copied
     * but the target File is still returned, so the caller may get a missing or empty file.
     */
    private File createCopyOfFile(File file) {
        File copyFile = new File(file.getParent(), mStream.getFBThumbnailFileName());
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(file);
            outStream = new FileOutputStream(copyFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (inStream == null || outStream == null) {
            return copyFile;
        }
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return copyFile;
    }

    /**
     * Builds an off-screen post view with the cover image, a circular profile photo, the display
     * name and a location line, then renders it at its natural size. Picasso's get() loads
     * synchronously and must not be called on the main thread.
     */
    private Bitmap createFacebookPostBitmap(Bitmap coverBitmap) throws IOException {
        final View postView = LayoutInflater.from(mContext).inflate(R.layout.facebook_post, null, false);
        final FacebookPostViewHolder viewHolder = new FacebookPostViewHolder(postView);
        IProfile profile = profileManager.getProfile();
        Bitmap bmPhoto = Picasso.with(mContext).load(Util.getFacebookPictureUrl(profile.getFacebookId())).transform(new CircleTransform()).get();
        viewHolder.ivImage.setImageBitmap(coverBitmap);
        viewHolder.ivPhoto.setImageBitmap(bmPhoto);
        viewHolder.tvUsername.setText(profile.getDisplayName());
        String location = guessLocation(profileManager.getUser().getStream());
        viewHolder.tvLocation.setText(location);
        // Unspecified specs let the view take its content size, and layout has to follow measure
        // before draw. Without both, the measured size stays 0 and createBitmap would reject it.
        postView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        postView.layout(0, 0, postView.getMeasuredWidth(), postView.getMeasuredHeight());
        Bitmap bmCanvas = Bitmap.createBitmap(postView.getMeasuredWidth(), postView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        postView.setDrawingCacheEnabled(true);
        Canvas canvas = new Canvas(bmCanvas);
        postView.draw(canvas);
        postView.setDrawingCacheEnabled(false);
        return bmCanvas;
    }

	/**
	 * A null location or a latitude of exactly 0 counts as no location. A Geocoder IOException
	 * leaves addresses null and gives the default text.
	 */
	protected String guessLocation(Stream stream) {
		String location;
		if (stream.getLocation() == null || stream.getLocation().getLatitude() == 0) {
			location = mContext.getString(R.string.facebook_post_default_location);
		} else {
			Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
			List<Address> addresses = null;
			try {
				addresses = gcd.getFromLocation(stream.getLocation().getLatitude(),
						stream.getLocation().getLongitude(), 1);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// An address without a country gets the default text too.
			if (addresses != null && addresses.size() > 0 && addresses.get(0).getCountryName() != null) {
				Address address = addresses.get(0);
				// Without a locality, the creating_story_on_mars string and a space come before
				// the country; otherwise the result is Locality, Country, e.g. Lyon, France.
				location = (address.getLocality() == null ? mContext.getString(R.string.creating_story_on_mars) + " " : (address.getLocality() + ", ") ) + address.getCountryName();
			} else {
				location = mContext.getString(R.string.facebook_post_default_location);
			}
		}

		return location;
	}

    /**
     * Overwrites the file in place with the rendered post as PNG. If the file cannot be decoded,
     * recycle throws a NullPointerException that this IOException handler does not catch;
     * onThumbnailWritten catches it and skips the Facebook upload.
     */
    private void addOverlayToBitmap(File file) {
        OutputStream fOut = null;
        try {
            Bitmap backgroundBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            Bitmap bmCanvas = createFacebookPostBitmap(backgroundBitmap);
            // Recycled only after the post has been drawn into bmCanvas, which no longer needs the
            // cover.
            backgroundBitmap.recycle();
            fOut = new FileOutputStream(file);
            bmCanvas.compress(Bitmap.CompressFormat.PNG, 75, fOut);
            bmCanvas.recycle();
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onThumbnailUploaded(S3UploadEvent uploadEvent) {
        // Only an upload whose URL ends with the stream's thumbnail file name moves the stream to
        // state 1. Other .jpg uploads routed here are only deleted.
        if (uploadEvent.getDestinationUrl() != null && uploadEvent.getDestinationUrl().endsWith(mStream.getThumbnailFileName())) {
            Log.i(TAG, "Thumbnail successfully uploaded to the the server, changing stream state to ready");

            streamProvider.updateStreamState(mStream, 1, new OnProviderResult() {
                @Override
                public void onResult(Object _hlsStream) {
                    HlsStream hlsStream = (HlsStream) _hlsStream;
                    mStream = hlsStream;
                    // A response whose state is not 1 throws inside the callback, so onStreamReady
                    // is not reached.
                    Preconditions.checkArgument(hlsStream.getStreamState() == 1, "Got updateStreamState Response, but the state is not changed!");
                    onStreamReady(hlsStream);
                }
            }, new OnError() {
                @Override
                public void onError(Exception t) {
                    t.printStackTrace();
                    if (VERBOSE) {
                        Log.w(TAG, "Error getting updateStreamState stream response! " + t);
                    }
                }
            });
        }
        if (mDeleteAfterUploading) {

            uploadEvent.getFile().delete();
        }
    }

    @Subscribe
    public void onStreamLocationAdded(StreamLocationAddedEvent event) {
        // Sends the stream info again once a location has been added. Nothing is sent before
        // mStream exists.
        sendStreamMetaData();
    }

    @Subscribe
    public void onDeadEvent(DeadEvent e) {
        // Guava posts a DeadEvent for any event that has no subscriber; here it is only logged.
        Log.i(TAG, "DeadEvent ");
    }

    @Subscribe
    public void onMuxerFinished(MuxerFinishedEvent e) {

    }

    private void sendStreamMetaData() {
        if (mStream != null) {
            // Both the result and any error are ignored.
            streamProvider.setStreamInfo(mStream, new OnProviderResult() {
                @Override
                public void onResult(Object response) {
                }
            }, new OnError() {
                @Override
                public void onError(Exception t) {
                }
            });
        }
    }

    private String keyForFilename(String fileName) {
        // Chooses the prefix by extension: .jpg names go under the thumbnail prefix, and
        // everything else (segments, manifests) under the S3 prefix. For example, a segment named
        // a.ts becomes the S3 prefix, a slash, then a.ts. mStream must be set.
        return fileName.endsWith(".jpg") ? mStream.getThumbnailPathPrefix() + "/" + fileName : mStream.getAwsS3Prefix() + "/" + fileName;
    }

    private void queueOrSubmitUpload(String fileName, File file) {
        if (mReadyToBroadcast) {
            submitUpload(keyForFilename(fileName), file);
        } else {
            if (VERBOSE) Log.i(TAG, "queueing " + fileName + " until S3 Credentials available");
            queueUpload(fileName, file);
        }
    }

    /**
     * Stores the bare file name even though the parameter is called key. The real key is built at
     * flush time, once mStream is known.
     */
    private void queueUpload(String key, File file) {
        if (mUploadQueue == null) {
            mUploadQueue = new ArrayDeque<>();
        }
        mUploadQueue.add(new Pair<>(key, file));
    }

    private void submitQueuedUploadsToS3() {
        if (mUploadQueue != null) {
            for (Pair<String, File> pair : mUploadQueue) {
                submitUpload(keyForFilename(pair.first), pair.second);
            }
        }
    }

    private void submitUpload(String key, File file) {
        submitUpload(key, file, false);
    }

    /**
     * lastUpload is true only for the VOD manifest, which is the case onManifestUploaded checks to
     * stop the observer and delete the output directory.
     */
    private void submitUpload(String key, File file, boolean lastUpload) {
        mS3Manager.queueUpload(mStream.getAwsS3Bucket(), key, file, lastUpload);
    }

    public SessionConfig getSessionConfig() {
        return mConfig;
    }

    public void onS3UploadComplete(S3UploadEvent uploadEvent) {
        Log.i(TAG, "Upload completed for " + uploadEvent.getDestinationUrl());
        // Routes by substring, checked in this order, so a URL containing .m3u8 never reaches the
        // segment branch. URLs that match none of the three are ignored.
        if (uploadEvent.getDestinationUrl().contains(".m3u8")) {
            onManifestUploaded(uploadEvent);
        } else if (uploadEvent.getDestinationUrl().contains(".ts")) {
            onSegmentUploaded(uploadEvent);
        } else if (uploadEvent.getDestinationUrl().contains(".jpg")) {
            onThumbnailUploaded(uploadEvent);
        }
    }

    private void writeEventManifestHeader(int targetDuration) {
        // Declares a VOD playlist, version 3, sequence 0 and the given target duration. The false
        // flag, unlike the true used when appending entries, starts the file over.
        final String manifestHeader = "#EXTM3U\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-VERSION:3\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-TARGETDURATION:%d\n";
        FileUtils.writeStringToFile(String.format(manifestHeader, targetDuration), mVodManifest, false);
    }

    private void appendLastManifestEntryToEventManifest(File sourceManifest, boolean lastEntry) {
        // Append the tail of the source manifest to the VOD manifest;
        // the last entry takes one more line
        String manifestTail = FileUtils.tail(sourceManifest, lastEntry ?  3 : 2);
        // In an HLS playlist each segment takes an #EXTINF line and a URI line, which is what the
        // two tail lines pick up.
        FileUtils.writeStringToFile(manifestTail, mVodManifest, true);
        if (lastEntry) {
            // Bypasses the queue, so mS3Manager must already exist. Its completion is the
            // last-upload case in onManifestUploaded.
            submitUpload(keyForFilename("vod.m3u8"), mVodManifest, true);
            if (VERBOSE) Log.i(TAG, "Queued master manifest " + mVodManifest.getAbsolutePath());
        }
    }


    /**
     * ButterKnife.bind fills the four fields through the generated binder, looking up each view
     * under the inflated post view.
     */
    static class FacebookPostViewHolder {
        @Bind(R.id.ivPhoto)
        ImageView ivPhoto;
        @Bind(R.id.tvUsername)
        TextView tvUsername;
        @Bind(R.id.tvLocation)
        TextView tvLocation;
        @Bind(R.id.ivImage)
        ImageView ivImage;

        public FacebookPostViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
