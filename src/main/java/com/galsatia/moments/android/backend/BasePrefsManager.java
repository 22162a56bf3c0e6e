/*
 * Opens a private SharedPreferences file named by the subclass and keeps it for subclasses to read
 * and write.
 */
package com.galsatia.moments.android.backend;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePrefsManager {
	protected SharedPreferences sharedPreferences;
	private Context context;

	public BasePrefsManager(Context context) {
		this.sharedPreferences = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
		this.context = context;
	}

	/**
	 * Called from the constructor, before subclass fields are initialised, so implementations must
	 * not depend on them.
	 */
	protected abstract String getPrefsName();
}
