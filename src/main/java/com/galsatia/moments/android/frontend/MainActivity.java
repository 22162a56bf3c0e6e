/*
 * Hosts the screens in one container. On first creation it either shows the leaderboard for a
 * logged-in profile, or fetches the Facebook profile, creates the backend user and then shows the
 * leaderboard. Screens call back through the two listener interfaces to open the go-live screen,
 * to play a past stream in an external HLS player, or to start a broadcast. Only one broadcaster
 * is referenced at a time: starting a new one stops the running one first, and onStop stops
 * recording. The user provider listens from onCreate until onDestroy.
 */
package com.galsatia.moments.android.frontend;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.galsatia.moments.android.R;
import com.galsatia.moments.android.backend.ProfileManager;
import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.backend.model.request.LoginFbUserRequest;
import com.galsatia.moments.android.backend.provider.FacebookProviderFactory;
import com.galsatia.moments.android.backend.provider.IUserProvider;
import com.galsatia.moments.android.backend.provider.NetworkProviderFactory;
import com.galsatia.moments.android.frontend.fragments.LeaderBoardFragment;
import com.galsatia.moments.android.frontend.fragments.NoFriendsFragment;
import com.galsatia.moments.android.frontend.interfaces.CallbackStartBroadcasting;

import io.lanbevio.sdk.api.json.HlsStream;
import io.lanbevio.sdk.api.json.Stream;
import io.lanbevio.sdk.av.Broadcaster;
import io.lanbevio.sdk.av.SessionConfig;

import java.io.File;

/**
 * Hosts the app's screens: signs the Facebook user in to the backend when needed, then shows
 * the leaderboard; opens the go-live screen and runs the broadcast it starts.
 */
public class MainActivity extends FragmentActivity implements MainFragmentInteractionListener, CallbackStartBroadcasting {

	private IUserProvider userProvider;
	private Broadcaster broadcaster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		userProvider = new NetworkProviderFactory().getUserProvider();
		// Paired with stopListening in onDestroy.
		userProvider.listen();

		// After recreation the fragment manager restores the shown screen, so neither the
		// leaderboard nor sign-in is repeated.
		if (savedInstanceState == null) {
			if (ProfileManager.getInstance().isLoggedIn()) {
				showLeaderBoard();
			} else {
				signIn();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The broadcast ends whenever the activity stops being visible, and nothing restarts it on
		// return.
		stopBroadcasting();
	}

	@Override
	protected void onDestroy() {
		userProvider.stopListening();
		super.onDestroy();
	}

	private void signIn() {
		// Runs two steps in order. The Facebook profile is fetched and stored in ProfileManager,
		// then the backend user is created from it with the current access token. A failure in
		// either step shows its message as a long toast, and the leaderboard is not shown.
		new FacebookProviderFactory().getFacebookProvider().getCurrentUserProfile(profile -> {
			ProfileManager.getInstance().updateFacebookProfile(profile);
			userProvider.createNewUser(new LoginFbUserRequest(profile, AccessToken.getCurrentAccessToken(), null),
					user -> showLeaderBoard(),
					error -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show());
		}, error -> Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_LONG).show());
	}

	private void showLeaderBoard() {
		// Not added to the back stack, so the leaderboard is the root and Back from it leaves the
		// activity.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, new LeaderBoardFragment()).commit();
	}

	private void show(Fragment fragment) {
		// The four animations are enter and exit going forward, then enter and exit on Back. The
		// back-stack entry lets Back return to the previous screen.
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
				.replace(R.id.container, fragment)
				.addToBackStack(null)
				.commit();
	}

	@Override
	public void startBroadcastingActivity(String text) {
		show(NoFriendsFragment.newInstance(text, null, true, false));
	}

	@Override
	public void playHistoricalStream(HlsStream stream, User user) {
		try {
			// The HLS MIME type asks the system for an app that plays the playlist URL. If no app
			// can, startActivity throws ActivityNotFoundException and its message is shown as a
			// toast.
			startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(stream.getFullVideoUrl()), "application/x-mpegURL"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void startBroadcasting(boolean postToFacebook, boolean makePrivate, String text, File file) {
		// Stops any running recording before the field is overwritten, so an earlier broadcaster
		// is not left recording with no reference to stop it.
		stopBroadcasting();
		Stream stream = new Stream();
		stream.setTitle(text);
		stream.setPrivate(makePrivate);
		// The millisecond timestamp in the name gives each session its own file under the app's
		// files directory.
		SessionConfig config = new SessionConfig(stream, new File(getFilesDir(), "broadcast_" + System.currentTimeMillis()));
		config.setFbStoryCreationEnabled(postToFacebook);
		// The broadcaster gets the package name and the Facebook token string; recording starts at
		// once.
		broadcaster = new Broadcaster(this, config, getPackageName(), AccessToken.getCurrentAccessToken().getToken());
		broadcaster.startRecording();
	}

	private void stopBroadcasting() {
		// The isRecording check makes repeated calls harmless, such as onStop after a broadcast
		// has already ended.
		if (broadcaster != null && broadcaster.isRecording()) {
			broadcaster.stopRecording();
		}
	}
}
