/*
 * Wraps the server's stream endpoints: each method builds a URL from a ServerApiConstants.Stream
 * entry, sometimes a JSON body from a map or request object, and hands both to the inherited
 * getAsync, postAsync, putAsync or deleteAsync helpers with the caller's callbacks. The shared
 * ProfileManager supplies the current profile's server id, which decides between own and public
 * stream lists. It also receives the stream returned by a state update. getDiscoverFeed alone runs
 * its own job on the executor, merging two feed requests into one DiscoverFeed before it reports.
 */
package com.galsatia.moments.android.backend.provider;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.common.base.Preconditions;
import com.galsatia.moments.android.backend.ProfileManager;
import com.galsatia.moments.android.backend.model.DiscoverFeed;
import com.galsatia.moments.android.backend.model.FeedList;
import com.galsatia.moments.android.backend.model.HlsStreamList;
import com.galsatia.moments.android.backend.model.StreamLike;
import com.galsatia.moments.android.backend.model.StreamMetadata;
import com.galsatia.moments.android.backend.model.request.StartStreamRequest;

import io.lanbevio.sdk.api.json.HlsStream;
import io.lanbevio.sdk.api.json.Response;
import io.lanbevio.sdk.api.json.Stream;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class StreamProvider extends BaseNetworkProvider implements IStreamProvider {

	private static final String TAG = StreamProvider.class.getSimpleName();
	/**
	 * Singleton profile holder, read by getUserStreams and written by updateStreamState's result
	 * wrapper.
	 */
	private ProfileManager profileManager = ProfileManager.getInstance();

	StreamProvider() {
	}

	/**
	 * Fetches another user's streams by server id; getUserStreams routes here for any id other
	 * than the current profile's.
	 */
	public void getUserPublicStreams(String userProfileServerId, final OnProviderResult<HlsStreamList> onResult, final OnError onError) {
		String getUserStreamsUrl = String.format(ServerApiConstants.Stream.MASK_URL_USER_STREAMS, userProfileServerId);

		getAsync(getUserStreamsUrl, HlsStreamList.class, onResult, onError);

	}

	public void getMyStreams(final OnProviderResult<HlsStreamList> onResult, final OnError onError) {
		getAsync(
				ServerApiConstants.Stream.URL_MY_STREAMS,
				HlsStreamList.class,
				onResult,
				onError
		);
	}

	@Override
	public void getUserStreams(final String userProfileServerId, final OnProviderResult<HlsStreamList> onResult, final OnError onError) {

		// The id is the receiver of equals, so a null id throws NullPointerException; an id equal
		// to the current profile's server id goes to the own-streams endpoint and any other id to
		// the public one.
		if (userProfileServerId.equals(profileManager.getProfile().getServerId())) {
			//my streams:
			getMyStreams(
					onResult,
					onError
			);
		} else {
			//any other users streams:
			getUserPublicStreams(
					userProfileServerId,
					onResult,
					onError
			);
		}
	}

	@Override
	public void deleteStream(final String streamId, final OnProviderResult<Response> onResult, final OnError onError) {
		String deleteStreamUrl = String.format(ServerApiConstants.Stream.MASK_URL_DELETE_STREAM, streamId);

		deleteAsync(deleteStreamUrl, Response.class, onResult, onError);
	}


	/**
	 * Returns the Future of the executor job that issues the live and replay requests, each with
	 * its own query string and both filling one shared DiscoverFeed.
	 */
	@Override
	public Future getDiscoverFeed(final long lastLiveStreamTimestamp,
								  final long lastReplayStreamTimestamp,
								  final String filterType,
								  final OnProviderResult<DiscoverFeed> onResult,
								  final OnError onError) {
		// Shared accumulator: each success callback fills its own list and either failure sets the
		// error, so the final check sees what both requests left.
		final DiscoverFeed discoverFeed = new DiscoverFeed();


		// get posts its callbacks to the main thread, so the error check below is posted after
		// them and reads discoverFeed once both have run. The caller is reported to once, after
		// both requests.
		return executor.submit(() -> {

			Uri.Builder liveStreamUrlBuilder = new Uri.Builder();
			Uri.Builder replayStreamUrlBuilder = new Uri.Builder();

			// The same filter goes to both feeds; a null or empty filter adds no parameter to
			// either.
			if (!TextUtils.isEmpty(filterType)) {
				liveStreamUrlBuilder.appendQueryParameter("filter", filterType);
				replayStreamUrlBuilder.appendQueryParameter("filter", filterType);
			}

			// A zero or negative timestamp is left out, so passing 0 requests the feed with no
			// timestamp; live and replay keep separate timestamps.
			if (lastLiveStreamTimestamp > 0) {
				liveStreamUrlBuilder.appendQueryParameter("timestamp", String.valueOf(lastLiveStreamTimestamp));
			}

			if (lastReplayStreamTimestamp > 0) {
				replayStreamUrlBuilder.appendQueryParameter("timestamp", String.valueOf(lastReplayStreamTimestamp));
			}


			// The builder has only query parameters, so it yields just the query string or "" when
			// there are none. For example, filter "x" and timestamp 1500 give
			// "?filter=x&timestamp=1500".
			String getLiveFeedUrl = ServerApiConstants.Stream.URL_STREAM_DISCOVER_LIVE + liveStreamUrlBuilder.toString();

			get(getLiveFeedUrl,

					FeedList.class,

					result -> {
						discoverFeed.setLiveStreams(result.getStreams());
					},

					discoverFeed::setError);


			String getReplayFeedUrl = ServerApiConstants.Stream.URL_STREAM_DISCOVER_REPLAYS + replayStreamUrlBuilder.toString();

			get(getReplayFeedUrl,

					FeedList.class,

					result -> {
						discoverFeed.setReplayStreams(result.getStreams());
					},

					discoverFeed::setError);


			postResponseToCallback(feed -> {
				// An error from either request wins: the caller then gets only onError, even if
				// the other feed loaded.
				if (null != feed.getError()) {

					//on error
					onError.onError(feed.getError());

				} else {

					//success
					onResult.onResult(feed);
				}
			}, discoverFeed);


		});
	}

	@Override
	public void startStream(final Stream stream, final OnProviderResult<HlsStream> onResult, final OnError onError) {

		Log.d("stream", "start stream");
		// Nothing is sent when assertActiveUserAvailable returns false.
		if (assertActiveUserAvailable(onError)) {
			// A null stream throws NullPointerException here, before any request is built.
			Preconditions.checkNotNull(stream);

			StartStreamRequest.LocationHolder locationHolder = null;
			// Without a location, locationHolder stays null and is passed to the builder as null.
			if (stream.getLocation() != null) {
				locationHolder = new StartStreamRequest.LocationHolder(stream.getLocation());
			}

			StartStreamRequest startStreamRequest =
					StartStreamRequest.newBuilder()
							.videoFileName(stream.getVideoFileName())
							.text(stream.getTitle())
							.description(stream.getDescription())
							.locationHolder(locationHolder)
							.setPrivate(stream.isPrivate())
							.build();

            // Jackson serialises the built request as the JSON body of the POST.
            JsonHttpContent content = new JsonHttpContent(new JacksonFactory(), startStreamRequest);
			postAsync(ServerApiConstants.Stream.URL_START_STREAM, content, HlsStream.class, onResult, onError);
		}

	}


	@Override
	public void stopStream(final Stream stream, final OnProviderResult<HlsStream> onResult, final OnError onError) {
		Log.d("stream", "stop stream");
		if (assertActiveUserAvailable(onError)) {
			Preconditions.checkNotNull(stream);

			// The stop endpoint gets an empty JSON object as its body; the stream is identified
			// only by its id in the URL.
			Map<String, Object> stopStreamRequestHashMap = new HashMap<>();
			JsonHttpContent content = new JsonHttpContent(new JacksonFactory(), stopStreamRequestHashMap);
			postAsync(String.format(ServerApiConstants.Stream.MASK_URL_STOP_STREAM, stream.getStreamId()), content, HlsStream.class, onResult, onError);
		}

	}

	@Override
	public void likeStream(final String streamId, final String likeType, final OnProviderResult<StreamLike> onResult, final OnError onError) {

		// The mask takes two arguments in order: stream id, then like type.
		String likeStreamUrl = String.format(ServerApiConstants.Stream.URL_LIKE_STREAM, streamId, likeType);

		// The PUT is sent with null content, so no JSON body is built.
		putAsync(likeStreamUrl, null, StreamLike.class, onResult, onError);
	}


	@Override
	public void setStreamInfo(final Stream stream, final OnProviderResult<HlsStream> onResult, final OnError onError) {
		Map<String, Object> setStreamInfoRequestHashMap = new HashMap<String, Object>();

		Map<String, Object> setStreamInfoRequestLocationHashMap = new HashMap<String, Object>();
		// The location object is always sent: with no stream location it is empty, as in
		// {"location":{}}, and otherwise it holds latitude and longitude.
		setStreamInfoRequestHashMap.put("location", setStreamInfoRequestLocationHashMap);
		if (stream.getLocation() != null) {
			setStreamInfoRequestLocationHashMap.put("latitude", stream.getLocation().getLatitude());
			setStreamInfoRequestLocationHashMap.put("longitude", stream.getLocation().getLongitude());
		}

		JsonHttpContent content = new JsonHttpContent(new JacksonFactory(), setStreamInfoRequestHashMap);
		putAsync(String.format(ServerApiConstants.Stream.MASK_URL_STREAM_STATE, stream.getStreamId()), content, HlsStream.class, onResult, onError);
	}

	@Override
	public void notifyWatcherLeftStream(final String streamId, final OnProviderResult<Response> onResult, final OnError onError) {
		// Joining and leaving differ only in their URL mask; both PUT an empty JSON object.
		String url = String.format(ServerApiConstants.Stream.MASK_URL_USER_LEFT_STREAM, streamId);
		Map<String, Object> requestHashMap = new HashMap<String, Object>();
		JsonHttpContent content = new JsonHttpContent(new JacksonFactory(), requestHashMap);
		putAsync(url, content, Response.class, onResult, onError);
	}

	@Override
	public void notifyWatcherJoinedStream(final String streamId, final OnProviderResult<Response> onResult, final OnError onError) {
		String url = String.format(ServerApiConstants.Stream.MASK_URL_USER_JOINED_STREAM, streamId);
		Map<String, Object> requestHashMap = new HashMap<String, Object>();
		JsonHttpContent content = new JsonHttpContent(new JacksonFactory(), requestHashMap);
		putAsync(url, content, Response.class, onResult, onError);
	}

	@Override
	public void updateStreamState(final Stream stream, final int newState, final OnProviderResult<HlsStream> onResult, final OnError onError) {
		Map<String, Object> requestHashMap = new HashMap<>();
		String url;

		// Wraps the caller's callback so the returned HlsStream is first stored on the current
		// user; onResult may be null, and then only the store happens.
		final OnProviderResult<HlsStream> finalResult = hlsStream -> {
			profileManager.getUser().setStream(hlsStream);

			if (onResult != null) {
				onResult.onResult(hlsStream);
			}
		};

		// Only states 1 and 2 map to endpoints; newState 3, for example, throws
		// UnsupportedOperationException before any request is made.
		switch (newState) {
			case 1:
				//ready to broadcast
				url = String.format(ServerApiConstants.Stream.MASK_URL_UPDATE_STREAM_STATE_READY, stream.getStreamId());
				break;
			case 2:
				//broadcasting
				url = String.format(ServerApiConstants.Stream.MASK_URL_UPDATE_STREAM_STATE_STREAMING, stream.getStreamId());
				break;
			default:
				throw new UnsupportedOperationException("stream state " + newState + "not supported");
		}

		JsonHttpContent content = new JsonHttpContent(new JacksonFactory(), requestHashMap);
		// onError is passed through unwrapped, so only results handed to finalResult change the
		// user's stream.
		putAsync(url, content, HlsStream.class, finalResult, onError);
	}

	@Override
	public void getStreamMetadata(final String streamId, final long lastTimeStamp, final OnProviderResult<StreamMetadata> onResult, final OnError onError) {
		Log.d(TAG, "get stream metadata");

		String getStreamMetadataUrl = String.format(ServerApiConstants.Stream.MASK_URL_GET_STREAM_METADATA, streamId);

		// A positive timestamp becomes an extra path segment, so 1500 appends "/1500"; 0 or less
		// fetches without it.
		if (lastTimeStamp > 0) {
			getStreamMetadataUrl += "/" + Long.toString(lastTimeStamp);
		}

		getAsync(getStreamMetadataUrl, StreamMetadata.class, onResult, onError);
	}

	@Override
	public void addCommentToStream(final String streamId, final String commentText, final OnProviderResult<StreamMetadata> onResult, final OnError onError) {
		Map<String, Object> requestHashMap = new HashMap<>();
		// The comment text is the only body field, and the reply is parsed as StreamMetadata.
		requestHashMap.put("text", commentText);

		JsonHttpContent content = new JsonHttpContent(new JacksonFactory(), requestHashMap);
		postAsync(String.format(ServerApiConstants.Stream.MASK_URL_ADD_COMMENT, streamId), content, StreamMetadata.class, onResult, onError);

	}

}
