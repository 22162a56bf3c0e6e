/*
 * Gson fills these fields from a Facebook Graph user JSON object by the SerializedName keys, and
 * the getters expose them through IFacebookProfile. The nested cover and location objects are
 * reduced to single strings. Keys missing from the JSON leave Java defaults: null for strings and
 * objects, 0 for the id.
 */
package com.galsatia.moments.android.backend.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * JSON holder for a Facebook Graph user, under Graph's field names.
 */
public class FacebookProfileResponse implements IFacebookProfile {

    /**
     * A long, so a missing id reads as 0 rather than null.
     */
    @SerializedName("id")
    long id;

    @SerializedName("gender")
    String gender;

    @SerializedName("name")
    String name;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("email")
    String email;

    @SerializedName("cover")
    FacebookCoverResponse cover;

    @SerializedName("location")
    FacebookLocationResponse location;

    @Override
    public long getFacebookId() {
        return id;
    }

    @Override
    public String getGender() {
        return gender;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getCoverUrl() {
        // Returns null when Graph sent no cover, so callers need no check on the nested object.
        return cover == null ? null : cover.getCoverUrl();
    }

    @Override
    public String getLocationString() {
        // Returns null when Graph sent no location, in the same way as the cover.
        return location == null ? null : location.getLocationString();
    }

    @Override
    public String getEmail() {
        return email;
    }
}
