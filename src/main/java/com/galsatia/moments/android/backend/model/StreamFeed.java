/*
 * One feed item pairing a User with an SDK stream, set through the constructor or from the JSON
 * fields user and stream. Most getters read through to these two objects, so each needs its object
 * set. displayThumbnailImage chooses between the thumbnail URL and a bundled drawable.
 */
package com.galsatia.moments.android.backend.model;

import android.content.Context;
import android.widget.ImageView;

import com.google.api.client.util.Key;
import com.galsatia.moments.android.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;

public class StreamFeed implements IStreamFeed, Serializable {

	@Key("user")
	private User user;

	@Key("stream")
	private io.lanbevio.sdk.api.json.HlsStream hlsStream;

	public StreamFeed(User user, io.lanbevio.sdk.api.json.HlsStream hlsStream) {
		this.user = user;
		this.hlsStream = hlsStream;
	}

	/**
	 * Leaves user and stream null, so getters that read them fail until both are set.
	 */
	public StreamFeed() {
	}

	@Override
	public User getUser() {
		return user;
	}

	@Override
	public String getStreamTitle() {
		return hlsStream.getTitle();
	}

	@Override
	public String getUserName() {
		return user.getUserName();
	}

	/**
	 *  thumbnail url of stream
	 *  @return url, may be null;
	 */
	@Override
	public String getThumbnailImage() {
		return hlsStream.getFullThumbnailUrl();
	}

	@Override
	public io.lanbevio.sdk.api.json.HlsStream getStream() {
		return hlsStream;
	}

	@Override
	public String getFullVideoUrl() {
		return hlsStream.getFullVideoUrl();
	}

	@Override
	public String getUserServerId() {
		return user.getServerId();
	}

    public int getBgImageRes() {
        return user.getBgImageRes();
    }

	@Override
	public int getStreamState() {
		return getStream().getStreamState();
	}

	@Override
	public void displayThumbnailImage(Context context, ImageView imageView) {
		final String thumbnailImage = getThumbnailImage();
		// Zero loads the stream's thumbnail URL; any nonzero value, such as DummyUserWithStream
		// returns, loads one fixed bundled drawable whatever resource it named. Both paths show
		// ic_video while loading.
		if (getBgImageRes() == 0) {
			Picasso.with(context).load(thumbnailImage).placeholder(R.drawable.ic_video).fit()
					.centerCrop().into(imageView);
		} else {
			Picasso.with(context).load(R.drawable.spaceship_stream_replay).placeholder(R.drawable.ic_video).fit()
					.centerCrop().into(imageView);
		}
	}
}
