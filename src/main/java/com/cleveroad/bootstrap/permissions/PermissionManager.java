package com.cleveroad.bootstrap.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Utility class to make work with runtime permissions on Android 6.0+ easier.<br/>
 * On older platforms permissions are checked through {@link PackageManager}.
 */
public class PermissionManager {
    private final SparseArray<PermissionCallbackHolder> requests = new SparseArray<>();

    /**
     * Make a new request
     *
     * @param owner      fragment to request permissions
     * @param code       request code assigned to this request, will be returned in callback
     * @param callback   callback handler
     * @param token      value object to be passed to callback. May be useful to differentiate between multiple permissions, requested at single time.
     * @param permission first permissions to request
     * @param other      other permissions to request
     */
    public void newRequest(Fragment owner, int code, IPermissionCallback callback, Object token, String permission, String... other) {
        // A blank-only first permission is accepted when others follow, but an empty first
        // permission is always rejected.
        if (TextUtils.isEmpty(permission) || (TextUtils.isEmpty(permission.trim()) && other.length == 0)) {
            throw new IllegalArgumentException("Empty list of permissions.");
        }

        final List<String> p = new ArrayList<>();
        p.add(permission);
        Collections.addAll(p, other);

        final String[] perms = p.toArray(new String[p.size()]);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6.0 permissions are granted at install time, so the callback runs
            // synchronously with the current state.
            checkPermissionsPreMarshmallow(owner.getContext(), code, callback, token, perms);
        } else {
            List<String> denyPermissions = findDeniedPermissions(owner.getActivity(), perms);

            if (denyPermissions.size() > 0) {
                // A pending request is keyed by its code, so reusing a code before its result
                // arrives replaces the earlier callback and token.
                requests.put(code, new PermissionCallbackHolder(callback, token));
                // Only the denied subset is requested, so the later result lists only those
                // permissions, not ones already held.
                owner.requestPermissions(denyPermissions.toArray(new String[denyPermissions.size()]), code);
            } else {
                // When nothing is denied, no dialog is shown and the callback runs at once with
                // every requested permission as granted.
                callback.onPermissionsResult(code, token, p, Collections.<String>emptyList());
            }
        }
    }

    private void checkPermissionsPreMarshmallow(Context context, int code, IPermissionCallback callback, Object token, String[] p) {
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();

        PackageManager pm = context.getPackageManager();

        for (String perm : p) {
            int res = pm.checkPermission(perm, context.getPackageName());
            if (res == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(perm);
            } else if (res == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(perm);
            }
        }

        callback.onPermissionsResult(code, token, grantedPermissions, deniedPermissions);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Results for codes this manager did not register are logged and ignored.
        PermissionCallbackHolder callbackHolder = requests.get(code, null);
        if (callbackHolder == null) {
            Log.w(PermissionManager.class.getSimpleName(), "Unhandled permission request: " + code);
        } else {
            List<String> denyPermissions = new ArrayList<>();
            List<String> grantedPermissions = new ArrayList<>();

            // Both lists follow the order of the results; any value other than granted counts as
            // denied.
            for (int i = 0; i < grantResults.length; i++) {
                String p = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denyPermissions.add(p);
                } else {
                    grantedPermissions.add(p);
                }
            }

            callbackHolder.callback.onPermissionsResult(code, callbackHolder.token, grantedPermissions, denyPermissions);
            // The holder is removed only after the callback returns, so each code is answered
            // once; if the callback throws, the entry stays registered.
            requests.remove(code);
        }
    }

    /**
     * Returns list of permissions for which the user should see a rationale ({@code shouldShowRequestPermissionRationale} flag)
     *
     * @param owner fragment to request permissions
     * @param p1    first permission to check
     * @param other other permissions to check
     * @return list of permissions to show rationale
     */
    public Collection<String> shouldShowRationale(Fragment owner, String p1, String... other) {
        Collection<String> result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6.0 there is no rationale flag, so the result is always empty.
            result = Collections.emptyList();
        } else {
            result = new ArrayList<>();
            if (owner.shouldShowRequestPermissionRationale(p1)) {
                result.add(p1);
            }
            for (String p : other) {
                if (owner.shouldShowRequestPermissionRationale(p)) {
                    result.add(p);
                }
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static List<String> findDeniedPermissions(Activity activity, String... perms) {
        List<String> denyPermissions = new ArrayList<>();
        for (String perm : perms) {
            if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(perm);
            }
        }
        return denyPermissions;
    }

    public interface IPermissionCallback {
        /**
         * @param code   permission request code
         * @param token  token passed to {@link #newRequest(Fragment, int, IPermissionCallback, Object, String, String...)}
         * @param grant  List of granted permissions
         * @param denied List of denied permissions
         */
        void onPermissionsResult(int code, Object token, Collection<String> grant, Collection<String> denied);
    }

    private static class PermissionCallbackHolder {
        private IPermissionCallback callback;
        private Object token;

        public PermissionCallbackHolder(IPermissionCallback callback, Object token) {
            this.callback = callback;
            this.token = token;
        }
    }
}
