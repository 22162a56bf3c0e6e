/*
 * Gson-deserialized holder that exposes the JSON "source" value of a cover object as the cover
 * URL.
 */
package com.galsatia.moments.android.backend.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * JSON holder for Facebook Cover Url
 */
public class FacebookCoverResponse implements Serializable {

    @SerializedName("source")
    String source;

    public String getCoverUrl() {
        return source;
    }
}
