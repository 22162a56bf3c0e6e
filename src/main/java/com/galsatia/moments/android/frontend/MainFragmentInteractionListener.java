package com.galsatia.moments.android.frontend;

import com.galsatia.moments.android.backend.model.User;

import io.lanbevio.sdk.api.json.HlsStream;

/**
 * What the app's screens ask of the activity that hosts them.
 */
public interface MainFragmentInteractionListener {

	/**
	 * Opens the go-live screen.
	 *
	 * @param text text to post with the moment, may be null
	 */
	void startBroadcastingActivity(String text);

	/**
	 * Plays a recorded moment of the given user.
	 */
	void playHistoricalStream(HlsStream stream, User user);
}
