/*
 * Joins the backend user and Facebook profile contracts into one type, implemented by
 * ProfileAdapter.
 */
package com.galsatia.moments.android.backend.model;

import com.galsatia.moments.android.backend.model.response.IFacebookProfile;

public interface IProfile extends IUser, IFacebookProfile {
}
