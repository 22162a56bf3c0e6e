/*
 * Contract for tracking how often the push-permission denied dialog has been shown.
 */
package com.galsatia.moments.android.backend;

public interface IPermissionsPrefsManager {
    void onDeniedDialogShown();
    boolean shouldShowDeniedPushDialog();
}
