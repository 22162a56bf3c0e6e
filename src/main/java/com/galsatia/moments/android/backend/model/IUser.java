/*
 * Minimal user identity: the backend id and the Facebook id, both as strings.
 */
package com.galsatia.moments.android.backend.model;

public interface IUser {
	String getServerId();
	String getFacebookID();
}
