/*
 * Reads the friends list from the authenticated friends endpoint through the inherited getAsync
 * helper. It returns the list whole or reduced to its size. No user id appears in the URL.
 */
package com.galsatia.moments.android.backend.provider;

import com.galsatia.moments.android.backend.Constants;
import com.galsatia.moments.android.backend.model.FriendsList;

/**
 * Implementation of interface {@link IFriendsProvider}.
 *
 */
class FriendsProvider extends BaseNetworkProvider implements IFriendsProvider {

    private static final String FRIENDS_LIST = Constants.SERVER_AUTH_API_ENDPOINT + "/friends";
    private static final String MASK_URL_BLOCK_STATE = Constants.SERVER_AUTH_API_ENDPOINT + "/friends/%s/block/%s";

    @Override
    public void getFriendsList(OnProviderResult<FriendsList> result, OnError onError) {
        getAsync(FRIENDS_LIST, FriendsList.class, result, onError);
    }

    @Override
    public void getFriendsCount(OnProviderResult<Integer> result, OnError onError) {
        getAsync(FRIENDS_LIST, FriendsList.class, result1 -> {
            // A null list counts as 0, so a list of three friends reports 3 and a missing one
            // reports 0.
            result.onResult(result1.getFriendsList() != null ? result1.getFriendsList().size() : 0);
        }, onError);
    }
}
