/*
 * A User type marked Serializable, used as the element type of FriendsList.
 */
package com.galsatia.moments.android.backend.model;

import java.io.Serializable;

public class Friend extends User implements Serializable {
}
