package com.galsatia.moments.android.backend.provider;

import com.galsatia.moments.android.backend.model.DiscoverFeed;
import com.galsatia.moments.android.backend.model.HlsStreamList;
import com.galsatia.moments.android.backend.model.StreamLike;
import com.galsatia.moments.android.backend.model.StreamMetadata;

import io.lanbevio.sdk.api.json.HlsStream;
import io.lanbevio.sdk.api.json.Response;
import io.lanbevio.sdk.api.json.Stream;

import java.util.concurrent.Future;

/**
 * This provider provide backend functionality related to Stream.
 *
 */
public interface IStreamProvider extends INetworkProvider {

    /**
     * Get discover feed.
     *
     * @param lastLiveStreamTimestamp creation time of the last live stream already shown
     * @param lastReplayStreamTimestamp creation time of the last replay already shown
     * @param filterType reaction type the streams are filtered by
     * @param result processing result listener
     * @param onError error callback
     */
    Future getDiscoverFeed(long lastLiveStreamTimestamp, long lastReplayStreamTimestamp, String filterType, OnProviderResult<DiscoverFeed> result, OnError onError);

    /**
     * Start new Stream.
     *
     * @param stream stream
     * @param result processing result listener
     * @param onError error callback
     */
    void startStream(Stream stream, OnProviderResult<HlsStream> result, OnError onError);

    /**
     * Stop existing stream.
     *
     * @param stream stream
     * @param result processing result listener
     * @param onError error callback
     */
    void stopStream(Stream stream, OnProviderResult<HlsStream> result, OnError onError);

    /**
     * Stream meta data.
     *
     * @param streamId stream public id
     * @param lastTimeStamp time of the last event already received
     * @param result processing result listener
     * @param onError error callback
     */
    void getStreamMetadata(String streamId, long lastTimeStamp, OnProviderResult<StreamMetadata> result, OnError onError);

    /**
     * Like stream.
     *
     * @param streamId hls stream public id
     * @param likeType like value
     * @param likeResult processing result listener
     * @param onError error callback
     */
    void likeStream(String streamId, String likeType, OnProviderResult<StreamLike> likeResult, OnError onError);

    /**
     * Add comments to stream.
     *
     * @param streamId stream public id
     * @param commentText comment
     * @param result processing result listener
     * @param onError error callback
     */
    void addCommentToStream(String streamId, String commentText, OnProviderResult<StreamMetadata> result, OnError onError);

    /**
     * Get streams of a user.
     *
     * @param userProfileServerId user id
     * @param result processing result listener
     * @param onError error callback
     */
    void getUserStreams(String userProfileServerId, OnProviderResult<HlsStreamList> result, OnError onError);

    /**
     * Delete stream.
     *
     * @param streamId stream id
     * @param result processing result listener
     * @param onError error callback
     */
    void deleteStream(String streamId, OnProviderResult<Response> result, OnError onError);

    /**
     * Updates stream info.
     *
     * @param stream stream
     * @param result processing result listener
     * @param onError error callback
     */
    void setStreamInfo(Stream stream, OnProviderResult<HlsStream> result, OnError onError);

    /**
     * Updates stream state.
     *
     * @param stream stream
     * @param state stream state
     * @param result processing result listener
     * @param onError error callback
     */
    void updateStreamState(Stream stream, int state, OnProviderResult<HlsStream> result, OnError onError);

    /**
     * User joined stream.
     *
     * @param streamId stream public id
     * @param result processing result listener
     * @param onError error callback
     */
    void notifyWatcherJoinedStream(String streamId, OnProviderResult<Response> result, OnError onError);

    /**
     * User left stream.
     *
     * @param streamId stream public id
     * @param result processing result listener
     * @param onError error callback
     */
    void notifyWatcherLeftStream(String streamId, OnProviderResult<Response> result, OnError onError);
}
