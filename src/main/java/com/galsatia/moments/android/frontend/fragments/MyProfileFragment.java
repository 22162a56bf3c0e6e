/*
 * Shows a user's header row and that user's streams in a pull-to-refresh list, and lets the viewer
 * play or delete them. newInstance packs the server id, Facebook id and back-button flag into
 * arguments. onCreate rejects a fragment built without the two ids, works out whether the profile
 * is the logged-in user's, and seeds the adapter with the header row. getStreams asks the stream
 * provider for the user's streams, and displayStreams swaps them in under the header. Adapter
 * callbacks send playback to the host activity and send deletion through a confirmation dialog to
 * the provider.
 */
package com.galsatia.moments.android.frontend.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flurry.android.FlurryAgent;
import com.galsatia.moments.android.R;
import com.galsatia.moments.android.backend.ProfileManager;
import com.galsatia.moments.android.backend.model.HlsStreamList;
import com.galsatia.moments.android.backend.provider.IStreamProvider;
import com.galsatia.moments.android.backend.provider.NetworkProviderFactory;
import com.galsatia.moments.android.frontend.MainFragmentInteractionListener;
import com.galsatia.moments.android.frontend.adapters.MyMomentsAdapter;
import com.galsatia.moments.android.util.VerticalSpacingItemDecoration;

import io.lanbevio.sdk.api.json.HlsStream;

import java.util.List;

/**
 * Fragment responsible for showing given user profile and all his/her streams.
 */
public class MyProfileFragment extends Fragment implements MyMomentsAdapter.MyMomentsAdapterActionsListener {

    private static final String TAG = MyProfileFragment.class.getSimpleName();

    /**
     * newInstance writes all three keys. onCreate requires the first two, and the back-button flag
     * falls back to false.
     */
    private static final String ARG_USER_ID = "serverUserId";
    private static final String ARG_USER_FB_ID = "facebookUserId";
    private static final String ARG_SHOW_BACK_BUTTON = "show_back_button";

    @Bind(R.id.rv_my_moments)
    RecyclerView rvMyMoments;

    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Host activity, set in onAttach; it receives broadcast-start and playback requests.
     */
    private MainFragmentInteractionListener mCallback;
    private MyMomentsAdapter momentsAdapter;

    private List<HlsStream> myStreamsList;

    private IStreamProvider streamProvider;
    private AlertDialog.Builder deleteConfirmationBuilder;

    private String serverUserId;
    private long facebookUserId;

    private ProfileManager profileManager;

    /**
     * True only when a profile is loaded and its server id equals serverUserId. Otherwise it stays
     * false, which gives the adapter the friend layout and Flurry the friend-screen event.
     */
    private boolean isCurrentUser;

    /**
     * This is the only path that fills the arguments onCreate checks for. A null serverUserId is
     * still stored under its key, so it passes that check.
     */
    public static MyProfileFragment newInstance(String serverUserId, long facebookUserId, boolean showBackButton) {
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, serverUserId);
        args.putLong(ARG_USER_FB_ID, facebookUserId);
        args.putBoolean(ARG_SHOW_BACK_BUTTON, showBackButton);
        MyProfileFragment fragment = new MyProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails unless the host activity implements the interface; the rethrown
            // exception names the activity.
            mCallback = (MainFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement MainFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the presence of the keys is checked, not their values.
        if (getArguments() == null || !getArguments().containsKey(ARG_USER_ID)
                || !getArguments().containsKey(ARG_USER_FB_ID)) {
            throw new IllegalStateException("you should start fragment via #newInstance");
        }
        profileManager = ProfileManager.getInstance();
        NetworkProviderFactory providerFactory = new NetworkProviderFactory();

        streamProvider = providerFactory.getStreamProvider();

        // Bundle.getString returns the default for a stored null, so serverUserId is never null
        // and the equals call below cannot throw.
        serverUserId = getArguments().getString(ARG_USER_ID, "");
        facebookUserId = getArguments().getLong(ARG_USER_FB_ID, 0);

        // With no profile loaded, isCurrentUser keeps its default of false.
        if (profileManager.getProfile() != null) {
            isCurrentUser = serverUserId.equals(profileManager.getProfile().getServerId());
        }
        momentsAdapter = new MyMomentsAdapter(getActivity(), isCurrentUser);
        momentsAdapter.setListener(MyProfileFragment.this);
        // displayStreams later treats position 0 as the header row added here.
        momentsAdapter.addUser(isCurrentUser, facebookUserId, getArguments().getBoolean(ARG_SHOW_BACK_BUTTON, false));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_moments, container, false);
        // Binding must come first, because rvMyMoments and swipeRefreshLayout are used right
        // below.
        ButterKnife.bind(this, view);

        // use a linear layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvMyMoments.setLayoutManager(layoutManager);
        // Rows are spaced by the my_profile_row_separation dimension, converted to pixels.
        rvMyMoments.addItemDecoration(new VerticalSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.my_profile_row_separation)));
        // The adapter already holds the header from onCreate. Right after this line, change
        // animations are turned off on the default animator, which is a SimpleItemAnimator, so a
        // changed row is redrawn without a cross-fade.
        rvMyMoments.setAdapter(momentsAdapter);
        ((SimpleItemAnimator) rvMyMoments.getItemAnimator()).setSupportsChangeAnimations(false);

        // Pull-to-refresh and the first load share getStreams. The first load repeats on every
        // view creation, and listening starts before it, so an answer that comes back before
        // onStart is not dropped.
        swipeRefreshLayout.setOnRefreshListener(() -> getStreams());
        streamProvider.listen();
        getStreams();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both listeners start here (the stream provider already for the first load) and are
        // released in onStop, so they are active only while the fragment is visible.
        streamProvider.listen();
        momentsAdapter.listen();
        // The event name tells own-profile views apart from friend-profile views.
        FlurryAgent.logEvent(isCurrentUser ? "Screen: My profile" : "Screen: Friend profile");
    }

    @Override
    public void onStop() {
        super.onStop();
        streamProvider.stopListening();
        momentsAdapter.stopListening();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's temporary file is removed only when the fragment itself is destroyed, not
        // when just its view is.
        momentsAdapter.cleanTempFile();
    }

    @OnClick(R.id.fab_go_video)
    void onFabVideoClicked() {
        mCallback.startBroadcastingActivity(null);
    }

    /**
     * Replaces all stream rows and keeps the header. Example: header plus 3 old streams gives
     * getItemCount 4, so oldItems is 3 and positions 1..3 are reported removed. The header is
     * re-added, and for 5 new streams positions 1..5 are reported inserted.
     */
    private void displayStreams(List<HlsStream> streams) {
        myStreamsList = streams;
        // Position 1 is the first stream row, since the header sits at position 0.
        final int positionStart = 1;
        final int exceptHeader = 1; // first item is user header
        final int oldItems = momentsAdapter.getItemCount() - exceptHeader;
        // The header is read before clear so that it can be put back as the first item.
        final Object user = momentsAdapter.getItem(0);
        momentsAdapter.clear();
        momentsAdapter.notifyItemRangeRemoved(positionStart, oldItems);
        momentsAdapter.add(user);
        momentsAdapter.addAll(streams);
        momentsAdapter.notifyItemRangeInserted(positionStart, streams.size());
    }

    /**
     * Method fetches all user streams.
     */
    final void getStreams() {
        // Nothing is fetched until a profile is loaded, and a pull to refresh ends at once.
        if (profileManager.getProfile() != null) {
            // Both callbacks stop the refresh spinner, so a pull to refresh ends on success and on
            // failure alike.
            streamProvider.getUserStreams(serverUserId, (response) -> {
                // The response is cast to HlsStreamList, so the provider must answer
                // getUserStreams with that type.
                List<HlsStream> list = ((HlsStreamList) response).getStreams();
                displayStreams(list);
                swipeRefreshLayout.setRefreshing(false);
            }, error -> {
                // On error the current rows stay as they are and only a long toast with the
                // message appears.
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void deleteStream(HlsStream stream, int position) {
        // The row is removed only after the provider reports success, and at the position captured
        // when deletion was requested.
        streamProvider.deleteStream(stream.getStreamId(), (response) -> {
            momentsAdapter.remove(stream);
            momentsAdapter.notifyItemRemoved(position);
        }, error -> Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show());
    }

    @Override
    public void onStreamPlaybackRequested(HlsStream stream, int position) {
        // position is not used; playback gets the stream together with the adapter's header user.
        mCallback.playHistoricalStream(stream, momentsAdapter.getUser());
    }

    @Override
    public void onStreamDeletionRequested(HlsStream stream, int position) {
        // A non-null builder means a confirmation is already pending, so further requests are
        // ignored. Both buttons reset it to allow the next one, and so does any other dismissal.
        if (deleteConfirmationBuilder == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle("");
            builder.setMessage(R.string.delete_moment_message);
            // Confirming deletes the stream first, then closes the dialog and clears the guard.
            builder.setPositiveButton(R.string.button_yes, (dialog, which) -> {
                deleteStream(stream, position);
                dialog.dismiss();
                deleteConfirmationBuilder = null;
            });
            builder.setNegativeButton(R.string.button_no, (dialog, which) -> {
                dialog.dismiss();
                deleteConfirmationBuilder = null;
            });
            // This also fires after either button's dismiss; clearing the guard a second time does
            // no harm.
            builder.setOnDismissListener(dialog -> deleteConfirmationBuilder = null);
            this.deleteConfirmationBuilder = builder;
            this.deleteConfirmationBuilder.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The adapter's back request is handed to the activity's own back handling.
        getActivity().onBackPressed();
    }
}
