package io.lanbevio.sdk.event;

import java.io.File;

/**
 * A rewritten HLS manifest, found in the output directory.
 */
public class HlsManifestWrittenEvent {

    private final File manifestFile;

    public HlsManifestWrittenEvent(File manifestFile) {
        this.manifestFile = manifestFile;
    }

    public File getManifestFile() {
        return manifestFile;
    }
}
