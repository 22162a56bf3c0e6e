/*
 * Holds the body of a start-stream request, serialized to JSON under the @Key names. Callers get a
 * Builder from newBuilder(), set the fields they need and call build(). build() copies those
 * fields into the request and turns the private flag into the numeric visibility value.
 */
package com.galsatia.moments.android.backend.model.request;

import com.google.api.client.util.Key;
import com.galsatia.moments.android.backend.model.Location;

/**
 *  Request object for json serialization.
 */
public class StartStreamRequest {

    @Key("videoFileName")
    String videoFileName;

    @Key("text")
    String text;

    @Key("location")
    LocationHolder locationHolder;

    @Key("description")
    String description;

    /**
     * Derived in the constructor from the builder's private flag: true gives 0, and false (also
     * the default when setPrivate is never called) gives 1.
     */
    @Key("visibility")
    int visibility;

    public static final class Builder {
        private String videoFileName;
        private String text;
        private LocationHolder locationHolder;
        private String description;
        /**
         * Kept as a boolean here and only mapped to the numeric visibility in the request
         * constructor.
         */
        private boolean isPrivate;

        private Builder() {
        }

        public Builder videoFileName(String val) {
            videoFileName = val;
            return this;
        }

        public Builder text(String val) {
            text = val;
            return this;
        }

        public Builder locationHolder(LocationHolder val) {
            locationHolder = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Builder setPrivate(boolean isPrivate) {
            this.isPrivate = isPrivate;
            return this;
        }

        public StartStreamRequest build() {
            return new StartStreamRequest(this);
        }
    }

    /**
     * Wraps a Location as a plain latitude/longitude pair so it serializes as a nested JSON object
     * under "location". The values are read once in the constructor, so later changes to the
     * Location are not seen, and a null Location throws there.
     */
    public static  class LocationHolder {
        @Key("latitude")
        double latitude;

        @Key("longitude")
        double longitude;

        public LocationHolder(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Private, so build() is the only way to create a request; any builder field never set stays
     * null here.
     */
    private StartStreamRequest(Builder builder) {
        this.videoFileName = builder.videoFileName;
        this.text = builder.text;
        this.locationHolder = builder.locationHolder;
        this.description = builder.description;
        // 0 = private, 1 = public
        visibility = builder.isPrivate ? 0 : 1;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
