package com.galsatia.moments.android.backend.provider;

import com.galsatia.moments.android.backend.model.FriendsList;

/**
 * Implementations also carry listen and stopListening from INetworkProvider. Results and errors
 * arrive only through the callbacks.
 */
public interface IFriendsProvider extends INetworkProvider{

    /**
     * Get current user friends list
     *
     * @param result processing result listener
     * @param onError error callback
     */
    void getFriendsList(OnProviderResult<FriendsList> result, OnError onError);

    /**
     * Get friends  number
     *
     * @param result processing result listener
     * @param onError error callback
     */
    void getFriendsCount(OnProviderResult<Integer> result, OnError onError);
}
