/*
 * Contract for a normalized Facebook profile made only of getters, and Serializable so that
 * implementing objects can be stored or passed in serialized form.
 */
package com.galsatia.moments.android.backend.model.response;

import java.io.Serializable;

/**
 * Interface for describing normalized Facebook profile information
 */
public interface IFacebookProfile extends Serializable {

    public long getFacebookId();

    public String getGender();

    public String getDisplayName();

    public String getFirstName();

    public String getLastName();

    public String getCoverUrl();

    public String getLocationString();

    public String getEmail();
}
