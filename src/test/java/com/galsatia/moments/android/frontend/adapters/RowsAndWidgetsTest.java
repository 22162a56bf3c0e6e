/*
 * Robolectric tests that build the list adapters' rows and a few widgets on their own, outside the
 * app's screens, and check what each one shows. The stream test creates ten finished streams
 * through TestBackend and reads them back in the discover feed. It puts the bot feed first and
 * lays all eleven rows out in a RecyclerView, then rebinds one holder to check recycling. Other
 * tests bind friend rows and the watching-user view directly. They also drive PeriscopeLayout with
 * touch events and a paused main looper, reading its private draw list by reflection, and exercise
 * PermissionManager and PermissionsPrefsManager.
 */
package com.galsatia.moments.android.frontend.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cleveroad.bootstrap.permissions.PermissionManager;
import com.galsatia.moments.android.R;
import com.galsatia.moments.android.TestBackend;
import com.galsatia.moments.android.backend.PermissionsPrefsManager;
import com.galsatia.moments.android.backend.model.DiscoverFeed;
import com.galsatia.moments.android.backend.model.Friend;
import com.galsatia.moments.android.backend.model.IStreamFeed;
import com.galsatia.moments.android.backend.model.Location;
import com.galsatia.moments.android.backend.model.StreamFactory;
import com.galsatia.moments.android.backend.model.StreamFeed;
import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.backend.provider.IStreamProvider;
import com.galsatia.moments.android.backend.provider.NetworkProviderFactory;
import com.galsatia.moments.android.frontend.widget.PeriscopeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.lanbevio.sdk.api.json.HlsStream;
import io.lanbevio.sdk.api.json.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rows and widgets the screens are made of.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class RowsAndWidgetsTest {

    /**
     * The application context from Robolectric; JUnit builds a new test object for each method, so
     * each test reads it fresh.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls through TestBackend.await until an asynchronous callback has stored a value, then
     * returns it; a callback that stores null counts as not yet answered.
     */
    private static <T> T waitFor(AtomicReference<T> value) throws Exception {
        TestBackend.await(() -> value.get() != null);
        return value.get();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the row has no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void streamRowsShowTheBotAndServerFeedsWithAdsAtOneFiveAndNine() throws Exception {
        // The streams started below belong to this signed-in user, whose name the replay rows
        // later show with an "@" prefix.
        TestBackend.signIn(4001L, "Sally Ride", "Encino");
        IStreamProvider streams = new NetworkProviderFactory().getStreamProvider();
        streams.listen();
        // Each stream is started and then stopped, waiting for the stop's answer, because the stop
        // needs the HlsStream the start returned; after the loop ten finished streams exist before
        // the feed is read.
        for (int i = 0; i < 10; i++) {
            Stream stream = new Stream();
            stream.setTitle("replay " + i);
            AtomicReference<HlsStream> started = new AtomicReference<>();
            streams.startStream(stream, started::set, null);
            AtomicReference<HlsStream> stopped = new AtomicReference<>();
            streams.stopStream(waitFor(started), stopped::set, null);
            waitFor(stopped);
        }
        AtomicReference<DiscoverFeed> feed = new AtomicReference<>();
        // Asked for only after every stop has been answered, so the feed can already hold all ten
        // replays.
        streams.getDiscoverFeed(0, 0, null, feed::set, null);

        List<IStreamFeed> items = new ArrayList<>();
        items.add(new StreamFactory(context).getBotFeed());
        // Eleven items: the bot feed at position 0, then the first ten replays; subList(0, 10)
        // throws if the feed holds fewer than ten.
        items.addAll(waitFor(feed).getReplayStreams().subList(0, 10));

        // A set-up Activity hosts the list so RecyclerView really lays out and creates child
        // views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        StreamAdapter adapter = new StreamAdapter(activity);
        adapter.addAll(items);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The 4000dp-tall screen from @Config leaves room for all eleven rows, so once eleven
        // children exist getChildAt(position) matches the adapter position.
        TestBackend.await(() -> list.getChildCount() == 11);

        for (int position = 0; position < 11; position++) {
            // Ads are expected exactly at positions 1, 5 and 9, counting the bot row as 0; for
            // example position 5 expects VISIBLE and position 4 expects GONE.
            boolean ad = position == 1 || position == 5 || position == 9;
            assertEquals("ad at " + position, ad ? View.VISIBLE : View.GONE, list.getChildAt(position).findViewById(R.id.ad_placeholder).getVisibility());
        }
        // The bot row shows the bot feed's fixed title and username and hides its view count.
        View bot = list.getChildAt(0);
        assertEquals("Paragliding over the fjords", text(bot, R.id.tv_title));
        assertEquals("@Moments bot", text(bot, R.id.tvUsername));
        assertEquals(View.GONE, bot.findViewById(R.id.views_count).getVisibility());
        // Position 1 is the first replay: the owner's name, the REPLAY label, and a visible view
        // count of "0".
        View replay = list.getChildAt(1);
        assertEquals("@Sally Ride", text(replay, R.id.tvUsername));
        assertEquals("REPLAY", text(replay, R.id.tv_replay));
        assertEquals(View.VISIBLE, replay.findViewById(R.id.views_count).getVisibility());
        assertEquals("0", text(replay, R.id.views_count));

        // a recycled row drops the place of the stream it showed before
        HlsStream placed = new HlsStream();
        // The first stream has coordinates and a cached place string; the second has latitude 0
        // and no cached string.
        placed.setLocation(new Location(52.1, -0.7));
        placed.setLocationCachedString("Bedford, United Kingdom");
        HlsStream atLatitudeZero = new HlsStream();
        atLatitudeZero.setLocation(new Location(0, 32.5));
        User owner = new User();
        owner.setName("Sally Ride");
        StreamAdapter recycling = new StreamAdapter(activity);
        recycling.addAll(Arrays.asList(new StreamFeed(owner, placed), new StreamFeed(owner, atLatitudeZero)));
        // The holder is made and bound by hand, without a layout pass, so both binds below write
        // into the same views.
        AbstractViewHolder<IStreamFeed> holder = recycling.onCreateViewHolder(list, 0);
        recycling.onBindViewHolder(holder, 0);
        // Position 0 shows the cached place string, with the leading "x" in the text the adapter
        // writes.
        assertEquals("xBedford, United Kingdom", text(holder.itemView, R.id.tvLocation));
        recycling.onBindViewHolder(holder, 1);
        // Rebinding the same holder to the latitude-0 stream must replace the earlier place with
        // "Unknown location", so the adapter cannot keep the previous text.
        assertEquals("Unknown location", text(holder.itemView, R.id.tvLocation));
    }

    @Test
    public void friendRowsHaveThreeKinds() {
        // Three friends cover the three row kinds: one with a Facebook ID, one named by a string
        // resource looked up by raw id, and a plain one.
        MyFriendsAdapter adapter = new MyFriendsAdapter(context);
        Friend facebookFriend = new Friend();
        facebookFriend.setFacebookID("42");
        facebookFriend.setName("Linus");
        Friend addFriends = new Friend();
        addFriends.setName(context.getString(2131230822));
        Friend other = new Friend();
        other.setName("Someone");
        adapter.addAll(Arrays.asList(facebookFriend, addFriends, other));

        List<View> rows = new ArrayList<>();
        // Each position gets its own holder, so no two rows share views.
        for (int position = 0; position < 3; position++) {
            AbstractViewHolder<Friend> holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, position);
            rows.add(holder.itemView);
        }
        assertEquals("Linus", text(rows.get(0), R.id.tvUsername));
        // The close icon is INVISIBLE rather than GONE, which keeps its layout space in the row.
        assertEquals(View.INVISIBLE, rows.get(0).findViewById(R.id.iv_close).getVisibility());
        assertEquals("Add friends", text(rows.get(1), R.id.tvUsername));
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.iv_close).getVisibility());
        ImageView otherAvatar = rows.get(2).findViewById(R.id.iv_avatar);
        // A friend without a Facebook ID gets an avatar drawable made from a fixed resource,
        // checked through the shadow's creation resource id.
        assertEquals(2130837782, shadowOf(otherAvatar.getDrawable()).getCreatedFromResId());
        assertEquals("Someone", text(rows.get(2), R.id.tvUsername));

        // a recycled cell shows its new friend's name, with no close button
        AbstractViewHolder<Friend> recycled = adapter.onCreateViewHolder(new android.widget.FrameLayout(context), 0);
        // Binding position 1 shows the close button on this holder; binding position 2 afterwards
        // must hide it again, so the adapter has to reset that visibility on every bind.
        adapter.onBindViewHolder(recycled, 1);
        adapter.onBindViewHolder(recycled, 2);
        assertEquals("Someone", text(recycled.itemView, R.id.tvUsername));
        assertEquals(View.INVISIBLE, recycled.itemView.findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void watchingUserViewShowsTheAvatarPlaceholderWhileLoading() {
        User watcher = new User();
        watcher.setFacebookID("7");
        // The view comes from the adapter's static factory, with no adapter instance; the image is
        // found by raw id.
        ImageView image = WatchingUsersAdapter.createWatchingUserView(context, watcher).findViewById(2131689793);
        // A user with a Facebook ID still shows a resource placeholder as soon as the view is
        // made, before any image could have loaded.
        assertEquals(2130837825, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @SuppressWarnings("unchecked")
    private static List<Object> drawTasks(PeriscopeLayout layout) throws Exception {
        // Reads PeriscopeLayout's private drawTasks list by reflection, so its size counts the
        // drawables afloat; renaming the field makes this throw NoSuchFieldException.
        Field field = PeriscopeLayout.class.getDeclaredField("drawTasks");
        field.setAccessible(true);
        return (List<Object>) field.get(layout);
    }

    @Test
    public void periscopeFloatsDrawablesFromATouchedChildAndFromProduceLikes() throws Exception {
        // Each drawable floats for 100 ms and a held child makes a new one every 30 ms; the counts
        // checked below follow from these two values.
        AttributeSet layoutAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.drawableAnimationDuration, "100")
                .addAttribute(R.attr.drawableProduceInterval, "30").build();
        PeriscopeLayout layout = new PeriscopeLayout(context, layoutAttrs);
        View heart = new View(context);
        // The child's layout params name the drawable that floats from it.
        AttributeSet childAttrs = Robolectric.buildAttributeSet().addAttribute(R.attr.periscopeDrawable, "@drawable/ic_user")
                .addAttribute(android.R.attr.layout_width, "40dp").addAttribute(android.R.attr.layout_height, "40dp").build();
        layout.addView(heart, new PeriscopeLayout.LayoutParams(context, childAttrs));
        List<View> touched = new ArrayList<>();
        // Records each touched child in order; releases are ignored.
        layout.setOnChildTouchListener(new PeriscopeLayout.OnChildTouchListener() {
            @Override
            public void onChildTouched(View child) {
                touched.add(child);
            }

            @Override
            public void onChildReleased(View child, boolean cancelled) {
            }
        });

        // With the choreographer paused, frame callbacks run only as the main looper is idled
        // forward below, so counts can be read between steps.
        ShadowChoreographer.setPaused(true);
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN at (5, 5), inside the 40dp child, must reach the listener, press the child
        // and float one drawable at once.
        heart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(Arrays.asList(heart), touched);
        assertTrue(heart.isPressed());
        assertEquals(1, drawTasks(layout).size());
        // while the child is held, the producer floats one more every interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(70));
        // Worked count: idling 70 ms with a 30 ms interval runs the producer at 30 and 60, so 1 +
        // 2 = 3; none has ended, because each lives 100 ms.
        assertEquals(3, drawTasks(layout).size());
        // ACTION_UP ends the hold and must clear the pressed state.
        heart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(!heart.isPressed());
        // released: no more come, and those afloat end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 300 ms is well past the 100 ms life of the last drawable, which was made at 60 ms, so
        // the list must be empty.
        assertTrue(drawTasks(layout).isEmpty());

        // produceLikes floats one drawable at once with no touch, and more follow on the interval.
        layout.produceLikes(heart, 3);
        assertEquals(1, drawTasks(layout).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        // After 40 ms the 30 ms tick has added at least one more.
        assertTrue(drawTasks(layout).size() > 1);
        // released after interval times count
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // 400 ms covers three 30 ms intervals plus the 100 ms float of the last one, so every
        // drawable has finished.
        assertTrue(drawTasks(layout).isEmpty());
    }

    @Test
    public void permissionManagerRequestsWhatIsDeniedAndReportsTheResult() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // The commit is executed at once so the fragment is attached when newRequest runs through
        // it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "owner").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        PermissionManager manager = new PermissionManager();
        List<Object[]> results = new ArrayList<>();
        // Stores each answer's request code, token, granted and denied collections, in call order.
        PermissionManager.IPermissionCallback callback = (code, token, grant, denied) -> results.add(new Object[]{code, token, grant, denied});

        // Neither permission is granted in a fresh Robolectric app, so both are requested and the
        // callback must not hear anything yet.
        manager.newRequest(fragment, 7, callback, "camera", Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertTrue(results.isEmpty());
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The system's answer is delivered by hand: CAMERA granted and RECORD_AUDIO denied, which
        // must come back split into the granted and denied collections.
        manager.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(7, results.get(0)[0]);
        assertEquals("camera", results.get(0)[1]);
        // Copied into an ArrayList so equality with the expected List holds whatever collection
        // type the manager passes.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), new ArrayList<>((Collection<?>) results.get(0)[2]));
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), new ArrayList<>((Collection<?>) results.get(0)[3]));

        // answered once: a second result for the code is ignored
        manager.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Still one entry after the second result for code 7.
        assertEquals(1, results.size());

        // nothing denied: the callback hears at once, with no dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA already granted, request 8 with a null token is answered inside newRequest
        // itself, so its entry is already there on the next line.
        manager.newRequest(fragment, 8, callback, null, Manifest.permission.CAMERA);
        assertEquals(8, results.get(1)[0]);
        assertNotNull(results.get(1)[2]);
    }

    @Test
    public void deniedPushDialogShowsAtMostTwice() {
        // The count lives in preferences: a fresh manager allows the dialog, and two calls to
        // onDeniedDialogShown stop it.
        PermissionsPrefsManager prefs = new PermissionsPrefsManager(context);
        assertTrue(prefs.shouldShowDeniedPushDialog());
        prefs.onDeniedDialogShown();
        assertTrue(prefs.shouldShowDeniedPushDialog());
        prefs.onDeniedDialogShown();
        assertTrue(!prefs.shouldShowDeniedPushDialog());
        // A new manager on the same context reads the same stored count, so the limit holds across
        // instances.
        assertTrue(!new PermissionsPrefsManager(context).shouldShowDeniedPushDialog());
    }
}
