package com.galsatia.moments.android.backend.model;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * A comment on a stream, one of its metadata events.
 */
public class Comment implements Serializable {

	@Key("text")
	private String text;

	@Key("userName")
	private String userName;

	@Key("createdOn")
	private long createdOn;

	public String getText() {
		return text;
	}
}
