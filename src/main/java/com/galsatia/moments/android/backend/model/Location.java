/*
 * Holds a serializable latitude and longitude pair, filled by the Google HTTP client from the
 * "latitude" and "longitude" keys. The empty constructor lets that parser create an instance
 * before it sets the fields.
 */
package com.galsatia.moments.android.backend.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * A position in degrees.
 */
public class Location implements Serializable {

	@Key("latitude")
	private double latitude;

	@Key("longitude")
	private double longitude;

	public Location() {
	}

	public Location(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
