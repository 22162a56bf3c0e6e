package com.galsatia.moments.android;

import android.app.Application;

/**
 * The app; it hands its context to code that has none of its own.
 */
public class MomentsApplication extends Application {

	private static MomentsApplication application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	public static MomentsApplication getApplication() {
		return application;
	}
}
