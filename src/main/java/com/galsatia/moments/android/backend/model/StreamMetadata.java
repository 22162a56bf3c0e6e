/*
 * JSON response describing a stream: its reaction counts, the event list read as comments, and an
 * integer stream state.
 */
package com.galsatia.moments.android.backend.model;

import com.google.api.client.util.Key;
import com.galsatia.moments.android.Util;

import io.lanbevio.sdk.api.json.Response;

import java.io.Serializable;
import java.util.List;

public class StreamMetadata extends Response implements Serializable{

	@Key("likes") private StreamLike likes;
	/**
	 * The JSON key is events, but the list is exposed as comments.
	 */
	@Key("events") private List<Comment> comments;
	@Key("state") private int streamState;
	
	public int getStreamState() {
		return streamState;
	}
	/**
	 * @return the comments
	 */
	public List<Comment> getComments() {
		return comments;
	}
	public StreamLike getLikes() {
		return likes;
	}
	@Override
	public String toString() {
		return Util.getStringObjectByReflection(this);
	}
}
