/*
 * Counts showings of the push-denied dialog under the key pushes in the permissionPrefs file, and
 * allows the dialog while fewer than two are recorded.
 */
package com.galsatia.moments.android.backend;

import android.content.Context;

public class PermissionsPrefsManager extends BasePrefsManager implements IPermissionsPrefsManager {
    public PermissionsPrefsManager(Context context) {
        super(context);
    }

    @Override
    public String getPrefsName() {
        return "permissionPrefs";
    }

    @Override
    public void onDeniedDialogShown() {
        int deniedShownCount = sharedPreferences.getInt("pushes", 0);
        deniedShownCount++;
        sharedPreferences.edit().putInt("pushes", deniedShownCount).apply();
    }

    @Override
    public boolean shouldShowDeniedPushDialog() {
        // Example: a count of 0 or 1 gives true; after two onDeniedDialogShown calls the count is
        // 2 and this returns false.
        return sharedPreferences.getInt("pushes", 0) < 2;
    }
}
