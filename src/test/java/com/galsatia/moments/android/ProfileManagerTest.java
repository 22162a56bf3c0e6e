/*
 * Checks that a signed-in profile survives a new ProfileManager built the way an app restart would
 * build it. It also checks that after log-out neither the shared instance nor a new one returns a
 * profile.
 */
package com.galsatia.moments.android;

import com.galsatia.moments.android.backend.ProfileManager;
import com.galsatia.moments.android.backend.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {

    /**
     * A new ProfileManager reads the stored profile, as the next start of the app does.
     */
    private static ProfileManager restart() throws Exception {
        // setAccessible allows the declared no-argument constructor to be called. The new instance
        // is separate from getInstance(), so it can only know the profile from storage.
        Constructor<ProfileManager> constructor = ProfileManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void signedInProfileIsReadBackFromStorageAndUnreadableAfterLogOut() throws Exception {
        User user = TestBackend.signIn(1001L, "Ada Lovelace", "London");

        ProfileManager restarted = restart();
        assertNotNull(restarted.getProfile());
        assertEquals(user.getServerId(), restarted.getProfile().getServerId());
        assertEquals("Ada Lovelace", restarted.getProfile().getDisplayName());

        ProfileManager.getInstance().logOut();

        assertNull(ProfileManager.getInstance().getProfile());
        // A new instance after log-out still finds no profile, so log-out cleared the stored copy
        // and not only the one in memory.
        assertNull(restart().getProfile());
    }
}
