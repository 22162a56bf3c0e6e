package com.galsatia.moments.android.backend.provider;

import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.backend.model.request.LoginFbUserRequest;
import com.galsatia.moments.android.backend.model.response.LeaderBoardResponse;

import io.lanbevio.sdk.api.json.Response;

import java.util.concurrent.Future;

/**
 * This provider provide backend functionality related to User.
 *
 */
public interface IUserProvider extends INetworkProvider {

    /**
     * Get leaderboard.
     *
     * @param pageSize users per page
     * @param pageNumber page to return, from 0
     * @param filterType reaction type the users are ranked by
     * @param result processing result listener
     * @param onError error callback
     */
    Future getLeaderBoard(int pageSize, int pageNumber, String filterType, OnProviderResult<LeaderBoardResponse> result, OnError onError);

    /**
     * Make facebook login (authenticate user in backend).
     *
     * @param facebookLogin object
     * @param result processing result listener
     * @param onError error callback
     */
    void createNewUser(LoginFbUserRequest facebookLogin, OnProviderResult<User> result, OnError onError);

    /**
     * Logout current user
     *
     * @param result processing result listener
     * @param onError error callback
     */
    void logoutUser(OnProviderResult<Response> result, OnError onError);

    /**
     * Return user profile
     *
     * @param userId profile user id
     * @param result processing result listener
     * @param onError error callback
     */
    void getUserProfile(String userId, OnProviderResult<User> result, OnError onError);
}
