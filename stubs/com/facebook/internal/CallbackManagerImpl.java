package com.facebook.internal;

/**
 * Stand-in for the Facebook SDK's request codes of its dialogs.
 */
public class CallbackManagerImpl {

    public enum RequestCodeOffset {
        AppInvite;

        private static final int BASE_REQUEST_CODE = 0xface;

        public int toRequestCode() {
            return BASE_REQUEST_CODE + ordinal();
        }
    }
}
