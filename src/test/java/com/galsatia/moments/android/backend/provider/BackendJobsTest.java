/*
 * Runs the app's network providers end to end against the test server. It covers sign-in and
 * sign-out, a stream's states, likes, comments and views, per-user stream lists and deletion, the
 * leader board, the discover feed and its failure, friends, photo sharing, and the Facebook
 * provider. The server and its data are shared by all tests, and each test signs in its own
 * Facebook ids, so the assertions look at what that test created.
 */
package com.galsatia.moments.android.backend.provider;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.FacebookRequestError;
import com.galsatia.moments.android.TestBackend;
import com.galsatia.moments.android.backend.ProfileManager;
import com.galsatia.moments.android.backend.model.DiscoverFeed;
import com.galsatia.moments.android.backend.model.FriendsList;
import com.galsatia.moments.android.backend.model.HlsStreamList;
import com.galsatia.moments.android.backend.model.Location;
import com.galsatia.moments.android.backend.model.StreamLike;
import com.galsatia.moments.android.backend.model.StreamMetadata;
import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.backend.model.request.LoginFbUserRequest;
import com.galsatia.moments.android.backend.model.response.FacebookProfileResponse;
import com.galsatia.moments.android.backend.model.response.IFacebookProfile;
import com.galsatia.moments.android.backend.model.response.LeaderBoardResponse;
import com.galsatia.moments.android.backend.model.response.SharePhotoResponse;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import io.lanbevio.sdk.api.json.HlsStream;
import io.lanbevio.sdk.api.json.Stream;

import static com.galsatia.moments.android.TestBackend.error;
import static com.galsatia.moments.android.TestBackend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each backend job through the app's providers, against the backend and Facebook stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    private IStreamProvider streams;
    private IUserProvider users;
    private IFriendsProvider friends;

    /**
     * Runs before each test: it makes sure the server and endpoints are set, then builds the
     * providers and calls listen on each before any request is made.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.server();
        NetworkProviderFactory factory = new NetworkProviderFactory();
        streams = factory.getStreamProvider();
        users = factory.getUserProvider();
        friends = factory.getFriendsProvider();
        streams.listen();
        users.listen();
        friends.listen();
    }

    /**
     * Starts a stream through the provider and waits for the server's HlsStream; the privacy flag
     * becomes visibility 0 or 1 on the way.
     */
    private HlsStream startStream(String title, boolean isPrivate) throws Exception {
        Stream stream = new Stream();
        stream.setTitle(title);
        stream.setPrivate(isPrivate);
        return result((r, e) -> streams.startStream(stream, r, e));
    }

    @Test
    public void signInThenSignOut() throws Exception {
        // Signing in fills the profile that ProfileManager then holds, with the Facebook id as a
        // string.
        User user = TestBackend.signIn(2001L, "Grace Hopper", "Arlington");
        assertNotNull(user.getServerId());
        assertEquals("2001", user.getFacebookID());
        assertEquals(user.getServerId(), ProfileManager.getInstance().getProfile().getServerId());

        // signing in again finds the same user
        assertEquals(user.getServerId(), TestBackend.signIn(2001L, "Grace Hopper", "Arlington").getServerId());

        // Log-out goes through the provider and must also clear ProfileManager's profile.
        result((r, e) -> users.logoutUser(r, e));
        assertNull(ProfileManager.getInstance().getProfile());
        // with no profile, an authenticated call ends in onError
        assertEquals("can't retrieve token", error((r, e) -> users.getUserProfile(user.getServerId(), r, e)).getMessage());

        // a sign-in the server refuses ends in onError, and no profile is kept
        TestBackend.signIn(2001L, "Grace Hopper", "Arlington");
        // Only the id is present in the JSON, so Gson leaves every other profile field unset.
        IFacebookProfile facebook = new Gson().fromJson("{\"id\":\"2001\"}", FacebookProfileResponse.class);
        error((r, e) -> users.createNewUser(new LoginFbUserRequest(facebook, new AccessToken("", "2001"), null), r, e));
        assertNull(ProfileManager.getInstance().getProfile());
    }

    @Test
    public void streamLifecycleLikesCommentsAndViews() throws Exception {
        TestBackend.signIn(2002L, "Alan Turing", "Wilmslow");
        // A stream that was just started is in state 0 and already has its S3 bucket.
        HlsStream stream = startStream("Bletchley", false);
        assertEquals(0, stream.getStreamState());
        assertNotNull(stream.getAwsS3Bucket());

        // Moves the stream to 1 and then 2; each call returns the server's copy with the new
        // state.
        assertEquals(1, TestBackend.<HlsStream>result((r, e) -> streams.updateStreamState(stream, 1, r, e)).getStreamState());
        assertEquals(2, TestBackend.<HlsStream>result((r, e) -> streams.updateStreamState(stream, 2, r, e)).getStreamState());
        // The signed-in user's stream, as ProfileManager holds it, follows the state change as
        // well.
        assertEquals(2, ProfileManager.getInstance().getUser().getStream().getStreamState());

        // The location is set locally and then sent with setStreamInfo, and the copy that comes
        // back carries it.
        stream.setLocation(new Location(52.0, -0.7));
        HlsStream withInfo = result((r, e) -> streams.setStreamInfo(stream, r, e));
        assertEquals(52.0, withInfo.getLocation().getLatitude(), 0);

        // Each like adds one heart, so two likes give 1 and then 2.
        StreamLike likes = result((r, e) -> streams.likeStream(stream.getStreamId(), "heart", r, e));
        assertEquals(1, likes.hearts());
        assertEquals(2, TestBackend.<StreamLike>result((r, e) -> streams.likeStream(stream.getStreamId(), "heart", r, e)).hearts());

        StreamMetadata afterComment = result((r, e) -> streams.addCommentToStream(stream.getStreamId(), "first", r, e));
        assertEquals("first", afterComment.getComments().get(0).getText());
        // Timestamp 0 asks for all comments, and the same metadata reflects the two hearts and
        // state 2.
        StreamMetadata metadata = result((r, e) -> streams.getStreamMetadata(stream.getStreamId(), 0, r, e));
        assertEquals(2, metadata.getLikes().hearts());
        assertEquals(1, metadata.getComments().size());
        assertEquals(2, metadata.getStreamState());
        // with a timestamp only later comments come
        assertTrue(TestBackend.<StreamMetadata>result((r, e) -> streams.getStreamMetadata(stream.getStreamId(), Long.MAX_VALUE / 2, r, e)).getComments().isEmpty());

        // One watcher joins and leaves, and the stopped stream counts that as one view.
        result((r, e) -> streams.notifyWatcherJoinedStream(stream.getStreamId(), r, e));
        result((r, e) -> streams.notifyWatcherLeftStream(stream.getStreamId(), r, e));

        // Stopping moves the stream to state 3, the replay state, and returns the final counts.
        HlsStream stopped = result((r, e) -> streams.stopStream(stream, r, e));
        assertEquals(3, stopped.getStreamState());
        assertEquals(1, stopped.getViewsCount());
    }

    @Test
    public void momentsOwnAndOthersAndDelete() throws Exception {
        // The first user starts one public and one private stream; a second user then signs in and
        // becomes the current user.
        User other = TestBackend.signIn(2003L, "Edsger Dijkstra", "Nuenen");
        startStream("public one", false);
        startStream("private one", true);
        User me = TestBackend.signIn(2004L, "Barbara Liskov", "Boston");
        HlsStream mine = startStream("mine", true);

        // The owner's list includes the private stream, while another user's list shows only the
        // public one of that user's two streams.
        HlsStreamList own = result((r, e) -> streams.getUserStreams(me.getServerId(), r, e));
        assertEquals(1, own.getStreams().size());
        HlsStreamList others = result((r, e) -> streams.getUserStreams(other.getServerId(), r, e));
        assertEquals(1, others.getStreams().size());
        assertEquals("public one", others.getStreams().get(0).getTitle());

        // After deletion the owner's list is empty.
        result((r, e) -> streams.deleteStream(mine.getStreamId(), r, e));
        assertTrue(TestBackend.<HlsStreamList>result((r, e) -> streams.getUserStreams(me.getServerId(), r, e)).getStreams().isEmpty());

        // Another user's profile can be read by server id and carries the name given at sign-in.
        User profile = result((r, e) -> users.getUserProfile(other.getServerId(), r, e));
        assertEquals("Edsger Dijkstra", profile.getUserName());
    }

    @Test
    public void leaderBoardRanksByTheFilterReactionInPages() throws Exception {
        // The first user's stream gets three kiss likes; the user who signs in next has none.
        User first = TestBackend.signIn(2005L, "Ken Thompson", "New Orleans");
        HlsStream stream = startStream("unix", false);
        for (int i = 0; i < 3; i++) {
            result((r, e) -> streams.likeStream(stream.getStreamId(), "kiss", r, e));
        }
        TestBackend.signIn(2006L, "Dennis Ritchie", "Bronxville");

        // With one entry per page, page 0 for the kiss filter holds the user with 3 kisses.
        LeaderBoardResponse board = result((r, e) -> users.getLeaderBoard(1, 0, "kiss", r, e));
        assertEquals("kiss", board.getFilterType());
        assertEquals(1, board.getUsers().size());
        assertEquals(first.getServerId(), board.getUsers().get(0).getServerId());
        assertEquals(3, board.getUsers().get(0).getLikes().kisses());

        // Page 1 holds the next ranked user, who has 0 kisses.
        LeaderBoardResponse secondPage = result((r, e) -> users.getLeaderBoard(1, 1, "kiss", r, e));
        assertEquals(1, secondPage.getUsers().size());
        assertEquals(0, secondPage.getUsers().get(0).getLikes().kisses());
    }

    @Test
    public void discoverFeedListsLiveAndReplaysOlderThanTheirTimestamps() throws Exception {
        TestBackend.signIn(2007L, "John Backus", "Philadelphia");
        // The live stream goes through states 1 and 2, while the replay stream is stopped straight
        // from state 0.
        HlsStream live = startStream("live now", false);
        result((r, e) -> streams.updateStreamState(live, 1, r, e));
        result((r, e) -> streams.updateStreamState(live, 2, r, e));
        HlsStream replay = startStream("replay", false);
        result((r, e) -> streams.stopStream(replay, r, e));

        // Timestamps of 0 and a null reaction ask for the first page of both lists; index 0 of
        // each list is expected to be this test's stream.
        DiscoverFeed feed = result((r, e) -> streams.getDiscoverFeed(0, 0, null, r, e));
        assertEquals(live.getStreamId(), feed.getLiveStreams().get(0).getStream().getStreamId());
        assertEquals(replay.getStreamId(), feed.getReplayStreams().get(0).getStream().getStreamId());
        assertEquals("John Backus", feed.getReplayStreams().get(0).getUserName());

        // the next page starts below the last timestamps
        DiscoverFeed next = result((r, e) -> streams.getDiscoverFeed(feed.getLastLiveTimestamp(), feed.getLastReplayTimestamp(), "like", r, e));
        // Neither of this test's streams comes back on the next page.
        assertTrue(next.getLiveStreams().stream().noneMatch(s -> s.getStream().getStreamId().equals(live.getStreamId())));
        assertTrue(next.getReplayStreams().stream().noneMatch(s -> s.getStream().getStreamId().equals(replay.getStreamId())));
    }

    @Test
    public void discoverFeedFailsWholeWhenOneRequestFails() throws Exception {
        TestBackend.signIn(2008L, "Niklaus Wirth", "Zurich");
        // an unknown reaction is refused by the server for both lists; the main thread is busy
        // until both requests are done, as it may be on a device
        AtomicReference<Object> outcome = new AtomicReference<>();
        // get() waits for the returned work on the test's thread, and await then lets the main
        // looper deliver the outcome.
        streams.getDiscoverFeed(0, 0, "nonsense", outcome::set, outcome::set).get();
        TestBackend.await(() -> outcome.get() != null);
        assertTrue("expected an error, got " + outcome.get(), outcome.get() instanceof Exception);
    }

    @Test
    public void friendsListCountAndSharedPhoto() throws Exception {
        TestBackend.signIn(2009L, "Donald Knuth", "Stanford");
        // The second sign-in makes that user current; the friends list must leave this user out
        // and include the first user, matched by Facebook id.
        User me = TestBackend.signIn(2010L, "Frances Allen", "Peru");
        FriendsList list = result((r, e) -> friends.getFriendsList(r, e));
        assertTrue(list.getFriendsList().stream().noneMatch(f -> f.getServerId().equals(me.getServerId())));
        assertTrue(list.getFriendsList().stream().anyMatch(f -> "2009".equals(f.getFacebookID())));
        // The count call must agree with the length of the list.
        Integer count = result((r, e) -> friends.getFriendsCount(r, e));
        assertEquals(list.getFriendsList().size(), count.intValue());

        // A three-byte file in the app's files directory is enough for the upload.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ISharingProvider sharing = new NetworkProviderFactory().getSharingProvider();
        sharing.listen();
        // Sharing returns a page URL under the test server's /shared/ path.
        SharePhotoResponse shared = result((r, e) -> sharing.postSharingImage(photo, r, e));
        assertTrue(shared.getPageUrl().startsWith(TestBackend.server().getBaseUrl() + "/shared/"));
    }

    @Test
    public void facebookProfilesAndWallPost() throws Exception {
        TestBackend.signIn(2011L, "Margaret Hamilton", "Paoli");
        TestBackend.signIn(2012L, "Katherine Johnson", "Hampton");
        // Facebook calls here go through their own provider factory, using the current token,
        // which belongs to the second account signed in.
        IFacebookProvider facebook = new FacebookProviderFactory().getFacebookProvider();

        AtomicReference<IFacebookProfile> me = new AtomicReference<>();
        facebook.getCurrentUserProfile(me::set, null);
        TestBackend.await(() -> me.get() != null);
        // The current profile is the last account signed in, and its location string is the city
        // passed to signIn.
        assertEquals(2012L, me.get().getFacebookId());
        assertEquals("Hampton", me.get().getLocationString());

        AtomicReference<IFacebookProfile> other = new AtomicReference<>();
        facebook.getUserProfile(2011L, other::set, null);
        TestBackend.await(() -> other.get() != null);
        assertEquals("Margaret Hamilton", other.get().getDisplayName());

        AtomicReference<FacebookRequestError> unknown = new AtomicReference<>();
        // An id that was never registered must end in the error callback.
        facebook.getUserProfile(999L, p -> { }, unknown::set);
        TestBackend.await(() -> unknown.get() != null);

        AtomicReference<Object> shared = new AtomicReference<>();
        // Both callbacks fill one slot, so this only waits for the share to end; the feed read
        // below checks what was posted.
        facebook.shareProfileToWall("https://example.org/page/1", shared::set, shared::set);
        TestBackend.await(() -> shared.get() != null);
        AtomicReference<GraphResponse> wall = new AtomicReference<>();
        // Reads the current user's feed with a plain Graph request; the first post must carry the
        // link that was shared.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/feed", new Bundle(), HttpMethod.GET, wall::set).executeAsync();
        TestBackend.await(() -> wall.get() != null);
        JSONObject post = new JSONObject(wall.get().getRawResponse()).getJSONArray("data").getJSONObject(0);
        assertEquals("https://example.org/page/1", post.getString("link"));
    }
}
