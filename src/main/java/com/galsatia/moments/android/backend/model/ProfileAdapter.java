/*
 * Combines a Facebook profile and a backend user into one IProfile, forwarding each getter to the
 * half that owns it.
 */
package com.galsatia.moments.android.backend.model;

import com.galsatia.moments.android.backend.model.response.IFacebookProfile;

public class ProfileAdapter implements IProfile, IUser, IFacebookProfile {

	private IFacebookProfile facebookProfile;
	private IUser user;

	public void setFacebookProfile(IFacebookProfile p) {
		this.facebookProfile = p;
	}

	public void setUser(IUser user) {
		this.user = user;
	}

	/**
	 * Every Facebook getter dereferences facebookProfile and every user getter dereferences user,
	 * so call them only when isReady is true.
	 */
	@Override
	public long getFacebookId() {
		return facebookProfile.getFacebookId();
	}

	@Override
	public String getGender() {
		return facebookProfile.getGender();
	}

	@Override
	public String getFirstName() {
		return facebookProfile.getFirstName();
	}

	@Override
	public String getLastName() {
		return facebookProfile.getLastName();
	}

	@Override
	public String getDisplayName() {
		return facebookProfile.getDisplayName();
	}

	@Override
	public String getCoverUrl() {
		return facebookProfile.getCoverUrl();
	}

	@Override
	public String getLocationString() {
		return facebookProfile.getLocationString();
	}

	@Override
	public String getEmail() {
		return facebookProfile.getEmail();
	}

	@Override
	public String getServerId() {
		return user.getServerId();
	}

	@Override
	public String getFacebookID() {
		// Turns the numeric Facebook id into text, e.g. 1234567 becomes "1234567".
		return String.valueOf(facebookProfile.getFacebookId());
	}

	public boolean isReady() {
		// Both halves must be set; ProfileManager.getProfile hides the profile until they are.
		return (facebookProfile != null) && (user != null);
	}

	public IUser getUser() {
		return user;
	}
}
