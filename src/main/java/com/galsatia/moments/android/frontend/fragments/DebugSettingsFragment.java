package com.galsatia.moments.android.frontend.fragments;

import android.support.v4.app.Fragment;

/**
 * Debug settings. While DebugRecordingSettingsActive is on, the broadcaster reports each bitrate
 * decision to its listener.
 */
public class DebugSettingsFragment extends Fragment {

	public static boolean DebugRecordingSettingsActive = false;
}
