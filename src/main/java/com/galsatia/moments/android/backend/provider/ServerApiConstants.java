/*
 * Groups the server URLs for streams and users into two nested holders. Each one is built by
 * appending a path to a base endpoint constant, so changing the base moves every URL together.
 * Names with MASK hold placeholders to be filled with String.format. The like, discover and
 * leaderboard URLs use the v2 endpoint, and the rest use the first one.
 */
package com.galsatia.moments.android.backend.provider;

import com.galsatia.moments.android.backend.Constants;

/**
 * Contains server api constants used to build urls.
 *
 */
class ServerApiConstants {

    /**
     * Stream URLs.
     */
    static class Stream {

        /**
         * Fixed stream URLs take no arguments.
         */
        static final String URL_STREAM_LIST = Constants.SERVER_AUTH_API_ENDPOINT + "/streams/live";
        static final String URL_STREAM_FEED = Constants.SERVER_AUTH_API_ENDPOINT + "/users/feeds";
        static final String URL_START_STREAM = Constants.SERVER_AUTH_API_ENDPOINT + "/streams/start";

        /**
         * Url to like stream
         */
        static final String URL_LIKE_STREAM = Constants.SERVER_AUTH_API_ENDPOINT_v2 + "/streams/%1$s/like/%2$s";

        /**
         * Url to discover live streams.
         */
        static final String URL_STREAM_DISCOVER_LIVE = Constants.SERVER_AUTH_API_ENDPOINT_v2 + "/users/discover/live";

        /**
         * Url to discover replays.
         */
        static final String URL_STREAM_DISCOVER_REPLAYS = Constants.SERVER_AUTH_API_ENDPOINT_v2 + "/users/discover/replays";

        /**
         * These five use the singular "/stream/" or "/search" paths, unlike the "/streams/" masks
         * below.
         */
        static final String URL_GET_META = Constants.SERVER_AUTH_API_ENDPOINT + "/stream/info";
        static final String URL_FLAG_STREAM = Constants.SERVER_AUTH_API_ENDPOINT + "/stream/flag";
        static final String URL_SEARCH_KEYWORD = Constants.SERVER_AUTH_API_ENDPOINT + "/search";
        static final String URL_SEARCH_USER = Constants.SERVER_AUTH_API_ENDPOINT + "/search/user";
        static final String URL_SEARCH_GEO = Constants.SERVER_AUTH_API_ENDPOINT + "/search/location";

        /**
         * Needs no user id, unlike MASK_URL_USER_STREAMS.
         */
        static final String URL_MY_STREAMS = Constants.SERVER_AUTH_API_ENDPOINT + "/users/moments";

        /**
         * Url part to delete stream
         */
        static final String MASK_URL_DELETE_STREAM = Constants.SERVER_AUTH_API_ENDPOINT + "/streams/%s";
        /**
         * Url part to update stream state
         */
        static final String MASK_URL_STREAM_STATE = Constants.SERVER_AUTH_API_ENDPOINT + "/streams/%s";

        /**
         * String.format(MASK_URL_STOP_STREAM, "abc") gives ".../streams/abc/stop".
         */
        static final String MASK_URL_STOP_STREAM = Constants.SERVER_AUTH_API_ENDPOINT + "/streams/%s/stop";
        /**
         * Get metadata for a stream.
         */
        static final String MASK_URL_GET_STREAM_METADATA = Constants.SERVER_AUTH_API_ENDPOINT + "/streams/%s/metadata";
        /**
         * Join and leave differ only in their last path segment; both take the stream id.
         */
        static final String MASK_URL_USER_LEFT_STREAM = Constants.SERVER_AUTH_API_ENDPOINT + "/streams/%s/leave";
        static final String MASK_URL_USER_JOINED_STREAM = Constants.SERVER_AUTH_API_ENDPOINT + "/streams/%s/join";

        /**
         * Update stream state to ready - stream is ready to play.
         */
        static final String MASK_URL_UPDATE_STREAM_STATE_READY = Constants.SERVER_AUTH_API_ENDPOINT + "/streams/%s/ready";
        /**
         * Update stream state to streaming - stream is currently streaming.
         */
        static final String MASK_URL_UPDATE_STREAM_STATE_STREAMING = Constants.SERVER_AUTH_API_ENDPOINT + "/streams/%s/streaming";

        /**
         * Add comment to stream.
         */
        static final String MASK_URL_ADD_COMMENT = Constants.SERVER_AUTH_API_ENDPOINT + "/streams/%s/comment";
        /**
         * Takes a user id, e.g. "u1" gives ".../users/u1/moments".
         */
        static final String MASK_URL_USER_STREAMS = Constants.SERVER_AUTH_API_ENDPOINT + "/users/%s/moments";
    }

    /**
     * User URLs.
     */
    static class User {

        /**
         * Sign-out is under "/users/", while the info, change and uuid URLs below use singular
         * "/user/".
         */
        static final String URL_LOGOUT_USER = Constants.SERVER_AUTH_API_ENDPOINT + "/users/signout";
        /**
         * Leaderboard uses the v2 endpoint.
         */
        static final String URL_LEADER_BOARD = Constants.SERVER_AUTH_API_ENDPOINT_v2 + "/users/leaderboard";
        static final String URL_GET_USER_PUBLIC = Constants.SERVER_AUTH_API_ENDPOINT + "/user/info";
        static final String URL_EDIT_USER = Constants.SERVER_AUTH_API_ENDPOINT + "/user/change";
        static final String URL_GET_USER_PRIVATE = Constants.SERVER_AUTH_API_ENDPOINT + "/user/uuid";
        /**
         * String.format(MASK_URL_USER_PROFILE, "u1") gives ".../users/profile/u1".
         */
        static final String MASK_URL_USER_PROFILE = Constants.SERVER_AUTH_API_ENDPOINT + "/users/profile/%s";
    }
}
