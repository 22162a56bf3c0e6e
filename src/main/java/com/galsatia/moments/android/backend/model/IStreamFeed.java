/*
 * Lists what a feed item exposes: its user, its stream and values read from them, plus loading its
 * thumbnail into a view.
 */
package com.galsatia.moments.android.backend.model;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface IStreamFeed extends Serializable {
    User getUser();

    String getStreamTitle();

    String getUserName();

    String getThumbnailImage();

    io.lanbevio.sdk.api.json.HlsStream getStream();

    String getFullVideoUrl();

    String getUserServerId();

    int getStreamState();

    void displayThumbnailImage(Context context, ImageView imageView);
}
