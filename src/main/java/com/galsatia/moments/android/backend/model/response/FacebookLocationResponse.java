/*
 * Gson-deserialized holder that maps the JSON "name" field of a location object to a plain
 * location string.
 */
package com.galsatia.moments.android.backend.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * JSON holder for Facebook Location string
 */
public class FacebookLocationResponse implements Serializable {

    @SerializedName("name")
    String locationName;

    public String getLocationString() {
        return locationName;
    }
}
