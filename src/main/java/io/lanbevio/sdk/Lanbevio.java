/*
 * Holds SDK-wide state that any code can read or reassign: the S3 endpoint that upload and
 * playback URLs are built from, and a single static broadcast listener. addLocationToStream picks
 * the newest cached fix among the enabled location providers, copies its latitude and longitude
 * onto the stream and posts StreamLocationAddedEvent on the given bus.
 */
package io.lanbevio.sdk;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import com.galsatia.moments.android.backend.model.Location;
import com.google.common.eventbus.EventBus;

import io.lanbevio.sdk.api.json.Stream;
import io.lanbevio.sdk.av.BroadcastListener;
import io.lanbevio.sdk.event.StreamLocationAddedEvent;

/**
 * SDK-wide settings and helpers.
 */
public class Lanbevio {

    /**
     * Where the S3 objects of a stream are put and played from.
     */
    public static String S3_ENDPOINT = "https://s3.amazonaws.com";

    /**
     * There is one listener for the whole process; each set replaces the previous listener.
     */
    private static BroadcastListener sBroadcastListener;

    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static BroadcastListener getBroadcastListener() {
        return sBroadcastListener;
    }

    public static void setBroadcastListener(BroadcastListener listener) {
        sBroadcastListener = listener;
    }

    /**
     * Gives the stream the device's last known position and posts a StreamLocationAddedEvent.
     * Nothing happens while the device knows no position.
     */
    public static void addLocationToStream(Context context, Stream stream, EventBus eventBus) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location lastKnown = null;
        try {
            // getProviders(true) lists only enabled providers, and the fix with the largest time
            // wins: with fixes at times 100 and 250, the one at 250 is used.
            for (String provider : locationManager.getProviders(true)) {
                android.location.Location candidate = locationManager.getLastKnownLocation(provider);
                if (candidate != null && (lastKnown == null || candidate.getTime() > lastKnown.getTime())) {
                    lastKnown = candidate;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the loop stops, and any fix found before that is still
            // applied.
            e.printStackTrace();
        }
        if (lastKnown != null) {
            stream.setLocation(new Location(lastKnown.getLatitude(), lastKnown.getLongitude()));
            eventBus.post(new StreamLocationAddedEvent());
        }
    }
}
