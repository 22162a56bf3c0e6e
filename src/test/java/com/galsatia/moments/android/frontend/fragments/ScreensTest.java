/*
 * Robolectric tests that start MainActivity and drive its screens as a user would, against a
 * backend run by TestBackend. Helpers sign users in and create moments through IStreamProvider,
 * passing each call's result and error callbacks through TestBackend.result. The tests then click
 * views, idle the main looper and poll with TestBackend.await until lists, dialogs, toasts or
 * server data catch up. They cover the leader board, the own profile and the go-live screen, and
 * the navigation between them. The signed-in user in ProfileManager and the current Facebook
 * AccessToken are process-wide, so the order of the sign-ins decides who owns each moment created.
 */
package com.galsatia.moments.android.frontend.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.galsatia.moments.android.R;
import com.galsatia.moments.android.TestBackend;
import com.galsatia.moments.android.backend.ProfileManager;
import com.galsatia.moments.android.backend.model.HlsStreamList;
import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.backend.provider.IStreamProvider;
import com.galsatia.moments.android.backend.provider.NetworkProviderFactory;
import com.galsatia.moments.android.frontend.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import io.lanbevio.sdk.api.json.HlsStream;
import io.lanbevio.sdk.api.json.Stream;

import static com.galsatia.moments.android.TestBackend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens as a user meets them in the app's activity, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class ScreensTest {

    private static IStreamProvider streams() throws Exception {
        // Every test calls this first, so the server exists before any sign-in or provider call;
        // the value it returns is not used here.
        TestBackend.server();
        IStreamProvider streams = new NetworkProviderFactory().getStreamProvider();
        streams.listen();
        return streams;
    }

    /**
     * Starts a stream for the currently signed-in user and sends the given reaction to it the
     * given number of times, one call after another. With stop set it returns the server's answer
     * to the stop; otherwise it returns the live stream. For example, ("gross", "puke", 40, true)
     * leaves a finished moment with 40 puke reactions.
     */
    private static HlsStream moment(IStreamProvider streams, String title, String reaction, int reactions, boolean stop) throws Exception {
        Stream stream = new Stream();
        stream.setTitle(title);
        HlsStream started = result((r, e) -> streams.startStream(stream, r, e));
        for (int i = 0; i < reactions; i++) {
            result((r, e) -> streams.likeStream(started.getStreamId(), reaction, r, e));
        }
        return stop ? result((r, e) -> streams.stopStream(started, r, e)) : started;
    }

    /**
     * The fragment in the container once the main looper has run (which also lets ButterKnife's
     * debounced clicks through again).
     */
    private static Fragment shown(MainActivity activity) {
        // Idling runs posted work such as clicks and commits; executePendingTransactions then
        // flushes any transaction those committed, before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View row, int id) {
        // A null row gives null, so the helper can be polled inside await before the row exists.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The row at the position, scrolled to and laid out; null until it is.
     */
    private static View rowView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.requestLayout();
        // findViewHolderForAdapterPosition gives null until that position is laid out, so callers
        // must poll.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // await only reports that the condition passed, so the row is looked up once more to
        // return it.
        TestBackend.await(() -> rowView(list, position) != null);
        return rowView(list, position);
    }

    @Test
    public void leaderBoardRanksFiltersPagesRefreshesAndOpensProfile() throws Exception {
        IStreamProvider streams = streams();
        // These 32 users plus the two below make more than the 30 rows of the first page, so
        // scrolling later has a next page to load.
        for (int i = 0; i < 32; i++) {
            TestBackend.signIn(3100L + i, "Fan " + i, "Oslo");
        }
        // One user leaves 40 puke reactions and a second, signed in afterwards, 41 hot reactions,
        // so each leads under its own filter.
        User puker = TestBackend.signIn(3001L, "Puke King", "Bergen");
        moment(streams, "gross", "puke", 40, true);
        TestBackend.signIn(3002L, "Hot Queen", "Tromso");
        moment(streams, "spicy", "hot", 41, true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LeaderBoardFragment board = (LeaderBoardFragment) shown(activity);
        // The board opens on the "like" filter.
        assertEquals("like", board.getFilterType());

        // each button's reaction name; puke, checked last, stays
        int[] buttons = {R.id.like, R.id.smile, R.id.surprise, R.id.heart, R.id.kiss, R.id.hot, R.id.puke};
        // The ids and names are in the same order, so checking button i must set filter i; puke,
        // checked last, is the filter the next wait depends on.
        String[] names = {"like", "smile", "surprise", "heart", "kiss", "hot", "puke"};
        for (int i = 0; i < buttons.length; i++) {
            board.radioGroup.check(buttons[i]);
            assertEquals(names[i], board.getFilterType());
        }
        // Waits for a full page of 30 with the puke user first; rowView may give null, which text
        // turns into a failed check.
        TestBackend.await(() -> board.leaderBoardList.getAdapter().getItemCount() == 30
                && "Puke King".equals(text(rowView(board.leaderBoardList, 0), R.id.username)));
        View first = row(board.leaderBoardList, 0);
        assertEquals("40", text(first, R.id.counter));
        // Only the top row wears the crown.
        assertEquals(View.VISIBLE, first.findViewById(R.id.crown).getVisibility());
        assertEquals(View.GONE, row(board.leaderBoardList, 1).findViewById(R.id.crown).getVisibility());

        // Switching to hot puts the user with 41 hot reactions first.
        board.radioGroup.check(R.id.hot);
        TestBackend.await(() -> "Hot Queen".equals(text(rowView(board.leaderBoardList, 0), R.id.username)));
        assertEquals("41", text(row(board.leaderBoardList, 0), R.id.counter));

        // scrolling near the end loads the next page
        board.leaderBoardList.scrollBy(0, 100000);
        // The large scroll reaches the end of the list, which must fetch more than the first 30
        // rows.
        TestBackend.await(() -> board.leaderBoardList.getAdapter().getItemCount() > 30);

        // pull to refresh starts over at the first page
        board.swipeRefreshLayout.setRefreshing(true);
        // onRefresh is called directly after setting the spinner on, as a swipe would, and must
        // leave exactly one page of 30 rows.
        board.onRefresh();
        TestBackend.await(() -> !board.swipeRefreshLayout.isRefreshing());
        assertEquals(30, board.leaderBoardList.getAdapter().getItemCount());

        // a tap opens that user's profile, and back returns
        board.radioGroup.check(R.id.puke);
        TestBackend.await(() -> "Puke King".equals(text(rowView(board.leaderBoardList, 0), R.id.username)));
        // Tapping the puke user's row must open MyProfileFragment with that user's server id in
        // its arguments.
        row(board.leaderBoardList, 0).performClick();
        Fragment profile = shown(activity);
        assertTrue(profile instanceof MyProfileFragment);
        assertEquals(puker.getServerId(), profile.getArguments().getString("serverUserId"));
        // Back pops the profile and shows the board again.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof LeaderBoardFragment);

        // a refresh that fails (signed out) still stops the spinner
        LeaderBoardFragment back = (LeaderBoardFragment) shown(activity);
        // Once signed out the refresh request fails, and the wait below passes only if that
        // failure path also turns the spinner off.
        ProfileManager.getInstance().logOut();
        back.swipeRefreshLayout.setRefreshing(true);
        back.onRefresh();
        TestBackend.await(() -> !back.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void ownProfileShowsMomentsAndDeletesSharesPlaysAndGoesLive() throws Exception {
        IStreamProvider streams = streams();
        // The signed-in user leaves one finished moment with 3 likes and one moment still live.
        User me = TestBackend.signIn(3201L, "Hedy Lamarr", "Vienna");
        moment(streams, "old flight", "like", 3, true);
        moment(streams, "live flight", "like", 0, false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile is placed in the container directly, for the signed-in user.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, MyProfileFragment.newInstance(me.getServerId(), 3201L, false)).commit();
        MyProfileFragment profile = (MyProfileFragment) shown(activity);
        RecyclerView list = profile.rvMyMoments;

        View header = row(list, 0);
        // The header is row 0; the name arrives asynchronously, so it is waited for.
        TestBackend.await(() -> "Hedy Lamarr".equals(text(header, R.id.title)));
        assertEquals("Vienna", text(header, R.id.subtitle));
        assertEquals(View.VISIBLE, header.findViewById(R.id.btn_share).getVisibility());

        // Three items: the header plus the two moments.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        // The live moment comes first and hides its like count; the finished one shows REPLAY, no
        // place, a visible count of 3, and hides the hot count since it has no hot reactions.
        View live = row(list, 1);
        assertEquals("live flight", text(live, R.id.tv_title));
        assertEquals("LIVE", text(live, R.id.tv_replay));
        assertEquals(View.GONE, live.findViewById(R.id.like).getVisibility());
        View replay = row(list, 2);
        assertEquals("REPLAY", text(replay, R.id.tv_replay));
        assertEquals("Unknown location", text(replay, R.id.tvLocation));
        assertEquals("3", text(replay, R.id.like));
        assertEquals(View.VISIBLE, replay.findViewById(R.id.like).getVisibility());
        assertEquals(View.GONE, replay.findViewById(R.id.hot).getVisibility());

        // pull to refresh shows a moment started meanwhile
        moment(streams, "third flight", "like", 0, false);
        // Called as pull to refresh would be; the new live moment brings the list to the header
        // plus three.
        profile.getStreams();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 4);

        // options, delete, confirm: gone on the server and in the list; a confirmation left with
        // back asks again next time
        row(list, 1).findViewById(R.id.ib_options).performClick();
        // The options menu of row 1 is opened, and its first item is chosen twice. Backing out of
        // the first dialog and idling lets it dismiss, so the second choice must build a new
        // dialog that is showing.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        AlertDialog backedOut = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        backedOut.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(backedOut, confirm);
        assertTrue(confirm.isShowing());
        // Confirming removes the row, down to three items, and leaves two moments on the server.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        HlsStreamList onServer = result((r, e) -> streams.getUserStreams(me.getServerId(), r, e));
        assertEquals(2, onServer.getStreams().size());

        // share: the photo goes up, the page goes on the wall, a toast says so
        header.findViewById(R.id.btn_share).performClick();
        // String.valueOf turns "no toast yet" into the text "null", which never matches, so
        // polling is safe before any toast.
        TestBackend.await(() -> "Shared to your wall".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        AtomicReference<GraphResponse> wall = new AtomicReference<>();
        // Reads the wall back through the Graph API; the first post's link must point under the
        // server's /shared/ path.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/feed", new Bundle(), HttpMethod.GET, wall::set).executeAsync();
        TestBackend.await(() -> wall.get() != null);
        String link = new JSONObject(wall.get().getRawResponse()).getJSONArray("data").getJSONObject(0).getString("link");
        assertTrue(link.startsWith(TestBackend.server().getBaseUrl() + "/shared/"));

        // without Facebook the share fails, and a toast says so
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Without an access token the share must fail with its own toast; the token is put back
        // afterwards for the steps that follow.
        AccessToken.setCurrentAccessToken(null);
        header.findViewById(R.id.btn_share).performClick();
        TestBackend.await(() -> "Sharing failed, please try again".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        AccessToken.setCurrentAccessToken(token);

        // play hands the moment's URL to the system's player
        row(list, 2).performClick();
        // Tapping row 2 must start an ACTION_VIEW intent whose URL lies under the server's streams
        // path.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getData().toString().startsWith(TestBackend.server().getS3Url() + "/moments-streams/streams/"));

        // The floating button opens the go-live screen.
        profile.getView().findViewById(R.id.fab_go_video).performClick();
        assertTrue(shown(activity) instanceof NoFriendsFragment);
    }

    @Test
    public void goLiveScreenSwitchesCameraBroadcastInviteAndClose() throws Exception {
        IStreamProvider streams = streams();
        User me = TestBackend.signIn(3301L, "Mae Jemison", "Decatur");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Called with null, this must place the go-live fragment in the container.
        activity.startBroadcastingActivity(null);
        NoFriendsFragment goLive = (NoFriendsFragment) shown(activity);

        // The done button is enabled in the default state, disabled with private on, disabled with
        // private off and Facebook off, and enabled again with Facebook on.
        assertTrue(goLive.btnTakePictureDone.isEnabled());
        goLive.privateSwitch.setChecked(true);
        assertFalse(goLive.btnTakePictureDone.isEnabled());
        goLive.privateSwitch.setChecked(false);
        goLive.facebookSwitch.setChecked(false);
        assertFalse(goLive.btnTakePictureDone.isEnabled());
        goLive.facebookSwitch.setChecked(true);
        assertTrue(goLive.btnTakePictureDone.isEnabled());

        // The camera is held only while the activity is resumed: pause releases it and resume
        // takes it again.
        assertNotNull(goLive.mCameraPreview.getCamera());
        controller.pause();
        assertNull(goLive.mCameraPreview.getCamera());
        controller.resume();
        assertNotNull(goLive.mCameraPreview.getCamera());

        // Going live must create exactly one moment for the user on the server.
        goLive.btnTakePictureDone.performClick();
        awaitOwnStreams(streams, me, mine -> mine.size() == 1);

        goLive.getView().findViewById(R.id.btn_invite_friends).performClick();
        // peek reads the intent without consuming it; get then consumes the entry to read its
        // request code, and sending RESULT_OK back with that intent must create a second moment.
        Intent invite = shadowOf(activity).peekNextStartedActivityForResult().intent;
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        shadowOf(activity).receiveResult(invite, Activity.RESULT_OK, null);
        awaitOwnStreams(streams, me, mine -> mine.size() == 2);
        assertTrue(requestCode > 0);

        // Closing the screen returns to the leader board.
        goLive.getView().findViewById(R.id.img_close).performClick();
        assertTrue(shown(activity) instanceof LeaderBoardFragment);

        // the user leaves: the broadcast stops, and both moments are replays on the server
        controller.pause().stop();
        // pause().stop() takes the activity through onPause and onStop; the check then needs each
        // of the user's moments to report state 3.
        awaitOwnStreams(streams, me, mine -> mine.stream().allMatch(stream -> stream.getStreamState() == 3));
    }

    /**
     * Waits until the signed-in user's moments on the server pass the check.
     */
    private static void awaitOwnStreams(IStreamProvider streams, User me, Predicate<List<HlsStream>> check) throws Exception {
        // Each poll asks the server afresh, and a failed fetch counts as not yet, so an error
        // keeps the wait going rather than failing the test.
        TestBackend.await(() -> {
            try {
                HlsStreamList mine = result((r, e) -> streams.getUserStreams(me.getServerId(), r, e));
                return check.test(mine.getStreams());
            } catch (Exception e) {
                return false;
            }
        });
    }
}
