/*
 * Keeps the signed-in user's profile as one process-wide ProfileAdapter. The adapter is loaded
 * from encrypted storage on first use and written back whole after each update. isLoggedIn needs a
 * current Facebook access token and both halves of the adapter set. Storage failures are printed
 * and ignored, so the in-memory profile can differ from what is stored.
 */
package com.galsatia.moments.android.backend;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.galsatia.moments.android.MomentsApplication;
import com.galsatia.moments.android.backend.model.IProfile;
import com.galsatia.moments.android.backend.model.IUser;
import com.galsatia.moments.android.backend.model.ProfileAdapter;
import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.backend.model.response.IFacebookProfile;
import com.galsatia.moments.android.util.DeviceHelper;
import com.galsatia.moments.android.util.SecurityHelper;

public class ProfileManager {

	/**
	 * The holder class defers creating the instance until getInstance is first called, and JVM
	 * class initialisation makes that happen once.
	 */
	private static class SingletonHolder {
		private static ProfileManager instance = new ProfileManager();
	}

	public static ProfileManager getInstance() {
		return SingletonHolder.instance;
	}

	private ProfileAdapter profile;

	private ProfileManager() {
		Context context = MomentsApplication.getApplication();
		try {
			profile = (ProfileAdapter) SecurityHelper.retrieveCryptedObject(context, "AZjda214Ifa");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// if profile object doesn't exist -> empty instance
		if (profile == null) {
			// Missing or unreadable stored data yields an empty adapter, so profile is never null
			// after construction.
			profile = new ProfileAdapter();
		}
	}

	public void updateFacebookProfile(IFacebookProfile p) {
		profile.setFacebookProfile(p);
		updateProfile(profile);
	}

	public void updateUserProfile(IUser p) {
		profile.setUser(p);
		updateProfile(profile);
	}

	private void updateProfile(IProfile profile) {
		Context context = MomentsApplication.getApplication();
		try {
			SecurityHelper.storeCryptedDataObject(context, profile, "AZjda214Ifa");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isLoggedIn() {
		return AccessToken.getCurrentAccessToken() != null && getProfile() != null;
	}

	/**
	 * Casts to User, so anything passed to updateUserProfile must be a User; returns null when no
	 * user is set.
	 */
	public User getUser() {
		return (User) profile.getUser();
	}

	public void logOut() {
		LoginManager.getInstance().logOut();
		Context context = MomentsApplication.getApplication();
		try {
			SecurityHelper.deleteData(context, DeviceHelper.getAndroidId(context));
		} catch (Exception e) {
			//lets ignore
		}
		// Clearing the user makes isReady false, so getProfile returns null and isLoggedIn false;
		// the in-memory Facebook half is kept.
		profile.setUser(null);
	}

	public IProfile getProfile() {
		return profile.isReady() ? profile : null;
	}
}
