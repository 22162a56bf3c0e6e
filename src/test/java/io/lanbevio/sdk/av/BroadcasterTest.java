/*
 * Drives a Broadcaster end to end against the local backend and S3 server from TestBackend, and
 * checks its bitrate logic by calling its event handlers directly. Each test signs a user in,
 * calls start, and then either writes files into the output directory the way the encoder would or
 * feeds upload and segment events by hand. The listener records every callback as a short string
 * in heard, and the assertions wait on or compare those strings. tearDown stops a broadcaster left
 * recording and resets the static debug flag one test sets.
 */
package io.lanbevio.sdk.av;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;

import com.galsatia.moments.android.TestBackend;
import com.galsatia.moments.android.backend.model.DiscoverFeed;
import com.galsatia.moments.android.backend.model.HlsStreamList;
import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.backend.provider.IStreamProvider;
import com.galsatia.moments.android.backend.provider.NetworkProviderFactory;
import com.galsatia.moments.android.frontend.fragments.DebugSettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import example.service.streams.StreamsServer;
import io.lanbevio.sdk.api.json.HlsStream;
import io.lanbevio.sdk.api.json.Stream;
import io.lanbevio.sdk.event.HlsSegmentWrittenEvent;
import io.lanbevio.sdk.event.S3UploadEvent;
import io.lanbevio.sdk.exception.LanbevioException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live pipeline: files the encoder writes go through the broadcaster to the S3 and backend
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BroadcasterTest {

    /**
     * The Robolectric application supplies the system services and the files and cache directories
     * under which the tests put their output.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callbacks may add from other threads while the test thread runs contains and streams over
     * the list; a copy-on-write list lets that iteration run alongside the adds.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Kept in a field by start so tearDown can stop recording even when an assertion fails halfway
     * through a test.
     */
    private Broadcaster broadcaster;

    @After
    public void tearDown() {
        // The flag is a static field, so a value set by bitrateFollowsUploadSpeedAndSegmentSizes
        // would otherwise carry into later tests in the same JVM.
        DebugSettingsFragment.DebugRecordingSettingsActive = false;
        // The pipeline test stops recording itself, so only a broadcaster still recording is
        // stopped here.
        if (broadcaster != null && broadcaster.isRecording()) {
            broadcaster.stopRecording();
        }
    }

    /**
     * Each callback becomes a fixed string that the assertions match exactly: stream state 1 gives
     * "ready 1", and a rescale at 67 kbps gives "bitrate 67 rescaled".
     */
    private final BroadcastListener listener = new BroadcastListener() {
        @Override
        public void onBroadcastStart() {
            heard.add("start");
        }

        @Override
        public void onBroadcastReady(HlsStream stream) {
            heard.add("ready " + stream.getStreamState());
        }

        @Override
        public void onBroadcastStreaming(HlsStream stream, int currentBitrate) {
            heard.add("streaming");
        }

        @Override
        public void onBroadcastStop() {
            heard.add("stop");
        }

        @Override
        public void onBroadcastError(LanbevioException error) {
            heard.add("error " + error.getMessage());
        }

        @Override
        public void onTryingToReconnect(boolean networkIssuesPresent) {
        }

        @Override
        public void onLowUploadBitrateDetected() {
            heard.add("low bandwidth");
        }

        @Override
        public void onBitrateChange(int videoBitrateKbps, int bandwidthKbps, boolean rescaled, int pendingUploads) {
            heard.add("bitrate " + videoBitrateKbps + (rescaled ? " rescaled" : ""));
        }
    };

    /**
     * Must be called after TestBackend.signIn, because the broadcaster starts the stream for the
     * signed-in user; the two-argument SessionConfig ties the titled stream to the output
     * directory.
     */
    private Broadcaster start(File output) throws Exception {
        Stream stream = new Stream();
        stream.setTitle("over the fjords");
        SessionConfig config = new SessionConfig(stream, output);
        config.setFbStoryCreationEnabled(true);
        broadcaster = new Broadcaster(context, config, "client", "secret");
        broadcaster.setBroadcastListener(listener);
        broadcaster.startRecording();
        return broadcaster;
    }

    /**
     * Writes the file under a temporary name and moves it into the output directory when complete,
     * as the muxer does.
     */
    private static File emit(File output, String name, byte[] content) throws Exception {
        // The partial file sits in the output's parent, so nothing in the output directory is ever
        // half written; that directory must already exist for the move to succeed.
        File partial = new File(output.getParentFile(), name + ".part");
        Files.write(partial.toPath(), content);
        File file = new File(output, name);
        // REPLACE_EXISTING lets index.m3u8 be emitted again and again, each new manifest
        // overwriting the last one.
        Files.move(partial.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        return file;
    }

    /**
     * For example, manifest(2, false) gives the four header lines and then EXTINF entries for
     * index0.ts and index1.ts with no end tag; passing true appends #EXT-X-ENDLIST.
     */
    private static byte[] manifest(int segments, boolean last) {
        StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < segments; i++) {
            text.append("#EXTINF:4.000,\nindex").append(i).append(".ts\n");
        }
        return text.append(last ? "#EXT-X-ENDLIST\n" : "").toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Produces real JPEG bytes by encoding a 64x64 bitmap, which needs the NATIVE graphics mode
     * the class runs under, and goes through a temporary file.
     */
    private static byte[] jpeg() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00897B);
        File file = File.createTempFile("thumb", ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    /**
     * The query answers through a callback, so this waits until the reference is set; it takes the
     * first stream, which assumes the user has only the one the test started.
     */
    private static HlsStream serverCopy(IStreamProvider streams, User user) throws Exception {
        AtomicReference<HlsStreamList> mine = new AtomicReference<>();
        streams.getUserStreams(user.getServerId(), mine::set, null);
        TestBackend.await(() -> mine.get() != null);
        return mine.get().getStreams().get(0);
    }

    @Test
    public void pipelineFromStartRecordingToStop() throws Exception {
        StreamsServer server = TestBackend.server();
        User user = TestBackend.signIn(5001L, "Amelia Earhart", "Atchison");
        // Sets a GPS fix as the last known location so the broadcaster has a location to send with
        // the stream info.
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(60.39);
        here.setLongitude(5.32);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        IStreamProvider streams = new NetworkProviderFactory().getStreamProvider();
        // listen is called before recording starts.
        streams.listen();

        File output = new File(context.getFilesDir(), "broadcast/live");
        Broadcaster broadcaster = start(output);
        // written before the server's answer: queued
        byte[] segment0 = new byte[3000];
        // Both files land before start is reported; the quiet 300 ms, with nothing heard, shows
        // they are held rather than failed.
        emit(output, "index0.ts", segment0);
        emit(output, "index.m3u8", manifest(1, false));
        Thread.sleep(300);
        assertTrue(heard.isEmpty());

        TestBackend.await(() -> heard.contains("start"));
        HlsStream stream = serverCopy(streams, user);
        String bucket = stream.getAwsS3Bucket();
        String prefix = stream.getAwsS3Prefix();
        // The manifest is the last of the two queued files, so once it exists the segment can be
        // compared byte for byte.
        TestBackend.await(() -> server.getObject(bucket, prefix + "/index.m3u8") != null);
        assertArrayEquals(segment0, server.getObject(bucket, prefix + "/index0.ts"));
        // The manifest gets max-age=0 so HTTP caches keep refetching the changing playlist, while
        // the segments, which never change, get some other value.
        assertEquals("max-age=0", server.getObjectCacheControl(bucket, prefix + "/index.m3u8"));
        assertNotEquals("max-age=0", server.getObjectCacheControl(bucket, prefix + "/index0.ts"));

        // the location reaches the server as stream info
        TestBackend.await(() -> {
            try {
                // A query that throws counts as not yet, so the wait tries again instead of ending
                // the test.
                return serverCopy(streams, user).getLocation() != null;
            } catch (Exception e) {
                return false;
            }
        });
        // Compared within 0.0001 because the latitude is a double that went through the server.
        assertEquals(60.39, serverCopy(streams, user).getLocation().getLatitude(), 0.0001);

        // the thumbnail makes the stream ready; the Facebook post thumbnail goes up too
        emit(output, "thumb.jpg", jpeg());
        // State 1 means ready; the thumbnail goes up under its own path prefix and the second
        // thumbnail under the stream prefix.
        TestBackend.await(() -> heard.contains("ready 1"));
        assertEquals(1, serverCopy(streams, user).getStreamState());
        assertNotNull(server.getObject(bucket, stream.getThumbnailPathPrefix() + "/" + stream.getThumbnailFileName()));
        TestBackend.await(() -> server.getObject(bucket, prefix + "/" + stream.getFBThumbnailFileName()) != null);

        // the next manifest makes it live
        emit(output, "index1.ts", new byte[2000]);
        // A second segment and a manifest listing both are what the test expects to move the
        // stream to live, state 2; the uploaded manifest must equal the local bytes exactly.
        emit(output, "index.m3u8", manifest(2, false));
        TestBackend.await(() -> heard.contains("streaming"));
        assertTrue(broadcaster.isLive());
        assertEquals(2, serverCopy(streams, user).getStreamState());
        assertEquals(new String(manifest(2, false), StandardCharsets.UTF_8),
                new String(server.getObject(bucket, prefix + "/index.m3u8"), StandardCharsets.UTF_8));

        // stop: the stream becomes a replay; the last manifest brings the VOD manifest, then the
        // output directory goes
        broadcaster.stopRecording();
        // isLive turns false as soon as stopRecording returns, before the final manifest is
        // written.
        assertFalse(broadcaster.isLive());
        // The final manifest carries #EXT-X-ENDLIST; the wait needs both the VOD playlist on the
        // server and the local output directory removed.
        emit(output, "index.m3u8", manifest(2, true));
        TestBackend.await(() -> server.getObject(bucket, prefix + "/vod.m3u8") != null && !output.exists());
        assertEquals("#EXTM3U\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-VERSION:3\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-TARGETDURATION:4\n"
                        + "#EXTINF:4.000,\nindex0.ts\n#EXTINF:4.000,\nindex1.ts\n#EXTINF:4.000,\nindex1.ts\n#EXT-X-ENDLIST\n",
                new String(server.getObject(bucket, prefix + "/vod.m3u8"), StandardCharsets.UTF_8));

        // State 3 is the replay state, and the stream must then appear among the discover feed's
        // replay streams; no error may have been heard in the whole run.
        assertEquals(3, serverCopy(streams, user).getStreamState());
        AtomicReference<DiscoverFeed> feed = new AtomicReference<>();
        streams.getDiscoverFeed(0, 0, null, feed::set, null);
        TestBackend.await(() -> feed.get() != null);
        assertTrue(feed.get().getReplayStreams().stream().anyMatch(f -> f.getStream().getStreamId().equals(stream.getStreamId())));
        assertFalse(heard.stream().anyMatch(h -> h.startsWith("error")));
    }

    @Test
    public void bitrateFollowsUploadSpeedAndSegmentSizes() throws Exception {
        TestBackend.server();
        TestBackend.signIn(5002L, "Bessie Coleman", "Atlanta");
        // Uses its own output directory, apart from the pipeline test's.
        File output = new File(context.getFilesDir(), "broadcast/rates");
        Broadcaster broadcaster = start(output);
        TestBackend.await(() -> heard.contains("start"));
        DebugSettingsFragment.DebugRecordingSettingsActive = true;
        File elsewhere = new File(context.getCacheDir(), "segments");
        // The files live outside the output directory and reach the broadcaster only through
        // direct calls to its handlers, so the test controls each step.
        elsewhere.mkdirs();
        File uploaded = new File(elsewhere, "uploaded.ts");

        // an upload slower than the encoder lowers the video bitrate to the bandwidth
        broadcaster.onS3UploadComplete(new S3UploadEvent(uploaded, "http://s3/x/index5.ts", 100_000, false));
        // heard keeps growing, so each check reads only its last entry.
        assertEquals("bitrate 100", heard.get(heard.size() - 1));
        // under 20,000 B/s the listener hears of it, and the bitrate stops at its floor
        broadcaster.onS3UploadComplete(new S3UploadEvent(uploaded, "http://s3/x/index6.ts", 10_000, false));
        assertTrue(heard.contains("low bandwidth"));
        assertEquals("bitrate 37", heard.get(heard.size() - 1));
        // a fast upload changes nothing
        int heardBefore = heard.size();
        broadcaster.onS3UploadComplete(new S3UploadEvent(uploaded, "http://s3/x/index7.ts", 1_000_000, false));
        // A fast upload must add no entry at all, not even one repeating the current bitrate.
        assertEquals(heardBefore, heard.size());

        // a segment half the expected size doubles the bitrate (x0.9): expected is
        // (128,000 / 8 + 300,000 / 8) x 4 = 214,000 bytes
        File small = new File(elsewhere, "small.ts");
        Files.write(small.toPath(), new byte[107_000]);
        broadcaster.onSegmentWritten(new HlsSegmentWrittenEvent(small));
        // From 37, doubling and then taking 0.9 gives 37 x 2 x 0.9 = 66.6, reported as 67 with the
        // rescaled mark.
        assertEquals("bitrate 67 rescaled", heard.get(heard.size() - 1));

        // a segment within 0.7 to 1.0 of the expected size keeps it
        File fair = new File(elsewhere, "fair.ts");
        Files.write(fair.toPath(), new byte[300_000]);
        broadcaster.onSegmentWritten(new HlsSegmentWrittenEvent(fair));
        assertEquals("bitrate 67", heard.get(heard.size() - 1));
    }
}
