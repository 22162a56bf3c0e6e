package io.lanbevio.sdk.av;

import android.os.FileObserver;

import com.google.common.eventbus.EventBus;

import io.lanbevio.sdk.event.HlsManifestWrittenEvent;
import io.lanbevio.sdk.event.HlsSegmentWrittenEvent;
import io.lanbevio.sdk.event.ThumbnailWrittenEvent;

import java.io.File;

/**
 * Watches the muxer's output directory and posts an event for each segment (.ts), manifest
 * (.m3u8) and thumbnail (.jpg) that appears there. The muxer writes each file under a temporary
 * name and moves it in when it is complete, which the system reports as MOVED_TO (CREATE where
 * a watcher does not tell moves apart).
 */
public class HlsFileObserver extends FileObserver {

    private final String directory;
    private final EventBus eventBus;

    public HlsFileObserver(String directory, EventBus eventBus) {
        super(directory, MOVED_TO | CREATE);
        this.directory = directory;
        this.eventBus = eventBus;
    }

    @Override
    public void onEvent(int event, String path) {
        if (path == null) {
            return;
        }
        File file = new File(directory, path);
        if (path.endsWith(".ts")) {
            eventBus.post(new HlsSegmentWrittenEvent(file));
        } else if (path.endsWith(".m3u8")) {
            eventBus.post(new HlsManifestWrittenEvent(file));
        } else if (path.endsWith(".jpg")) {
            eventBus.post(new ThumbnailWrittenEvent(file));
        }
    }
}
