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
     * @param userId user id
     * @param page page to return
     * @param order order in which kind of streams we want to show
     * @param result processing result listener
     * @param onError error callback
     */
    Future getDiscoverFeed(long userId, long page, String order, OnProviderResult<DiscoverFeed> result, OnError onError);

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
     * @param publicId stream public id
     * @param userId user id
     * @param result processing result listener
     * @param onError error callback
     */
    void getStreamMetadata(String publicId, long userId, OnProviderResult<StreamMetadata> result, OnError onError);

    /**
     * Like stream.
     *
     * @param publicId hls stream public id
     * @param value like value
     * @param likeResult processing result listener
     * @param onError error callback
     */
    void likeStream(String publicId, String value, OnProviderResult<StreamLike> likeResult, OnError onError);

    /**
     * Add comments to stream.
     *
     * @param publicId stream public id
     * @param comment comment
     * @param result processing result listener
     * @param onError error callback
     */
    void addCommentToStream(String publicId, String comment, OnProviderResult<StreamMetadata> result, OnError onError);

    /**
     * Get streams of a user.
     *
     * @param publicId user id
     * @param result processing result listener
     * @param onError error callback
     */
    void getUserStreams(String publicId, OnProviderResult<HlsStreamList> result, OnError onError);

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
