package com.galsatia.moments.android.frontend.interfaces;

import java.io.File;

/**
 * Starts a live broadcast from the go-live screen.
 */
public interface CallbackStartBroadcasting {

	/**
	 * @param postToFacebook whether the moment is posted to the Facebook wall
	 * @param makePrivate whether the moment is private
	 * @param text text to post, may be null
	 * @param file photo to share, may be null
	 */
	void startBroadcasting(boolean postToFacebook, boolean makePrivate, String text, File file);
}
