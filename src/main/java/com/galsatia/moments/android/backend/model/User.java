package com.galsatia.moments.android.backend.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsatia.moments.android.Util;
import com.google.api.client.util.Key;

import io.lanbevio.sdk.api.json.HlsStream;
import io.lanbevio.sdk.api.json.Response;

import java.io.Serializable;

/**
 * A user of the app as the server describes it. Parsed both by the HTTP client ({@code @Key})
 * and by Jackson through Retrofit ({@code @JsonProperty}).
 */
public class User extends Response implements IUser, Serializable {

	@Key("id")
	@JsonProperty("id")
	private String serverId;

	@Key("facebookID")
	@JsonProperty("facebookID")
	private String facebookID;

	@Key("userName")
	@JsonProperty("userName")
	private String userName;

	@Key("likes")
	@JsonProperty("likes")
	private StreamLike likes;

	@Key("stream")
	@JsonProperty("stream")
	private HlsStream stream;

	@Override
	public String getServerId() {
		return serverId;
	}

	@Override
	public String getFacebookID() {
		return facebookID;
	}

	public void setFacebookID(String facebookID) {
		this.facebookID = facebookID;
	}

	public String getUserName() {
		return userName;
	}

	public void setName(String userName) {
		this.userName = userName;
	}

	/**
	 * The Facebook profile picture; null for a user without a Facebook id.
	 */
	public String getPhotoUrl() {
		return facebookID == null ? null : Util.getFacebookPictureUrl(facebookID);
	}

	/**
	 * A local background image resource; 0 means none.
	 */
	public int getBgImageRes() {
		return 0;
	}

	/**
	 * Reaction counts over all of the user's moments.
	 */
	public StreamLike getLikes() {
		return likes;
	}

	public HlsStream getStream() {
		return stream;
	}

	public void setStream(HlsStream stream) {
		this.stream = stream;
	}
}
