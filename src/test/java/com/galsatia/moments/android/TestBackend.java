/*
 * Provides shared helpers for the Robolectric tests. server() starts one backend on first use and
 * points the app's API endpoints and the SDK's S3 endpoint at it. signIn registers a Facebook
 * account and token, gives the profile to ProfileManager, and creates the backend user through the
 * UserProvider. await runs the main looper until a condition holds, and result and error turn
 * callback-style provider calls into a returned value or a failure.
 */
package com.galsatia.moments.android;

import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookAccounts;
import com.galsatia.moments.android.backend.Constants;
import com.galsatia.moments.android.backend.ProfileManager;
import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.backend.model.request.LoginFbUserRequest;
import com.galsatia.moments.android.backend.model.response.FacebookProfileResponse;
import com.galsatia.moments.android.backend.model.response.IFacebookProfile;
import com.galsatia.moments.android.backend.provider.IUserProvider;
import com.galsatia.moments.android.backend.provider.NetworkProviderFactory;
import com.galsatia.moments.android.backend.provider.OnError;
import com.galsatia.moments.android.backend.provider.OnProviderResult;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import example.service.streams.StreamsServer;
import io.lanbevio.sdk.Lanbevio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The test's host: one backend stand-in for the whole run, with the app's settings pointed at it
 * before any provider class loads, and Facebook accounts signed in as a user would.
 */
public final class TestBackend {

    /**
     * Kept for the whole JVM run, so every test reuses the first server started and the data it
     * holds.
     */
    private static StreamsServer server;

    /**
     * Synchronized so that two callers cannot both see null and start two servers; the endpoints
     * are set once, right after the start.
     */
    public static synchronized StreamsServer server() throws Exception {
        if (server == null) {
            server = StreamsServer.start();
            Constants.SERVER_AUTH_API_ENDPOINT = server.getBaseUrl() + "/api/auth/v1";
            Constants.SERVER_AUTH_API_ENDPOINT_v2 = server.getBaseUrl() + "/api/auth/v2";
            Constants.SERVER_NOAUTH_API_ENDPOINT = server.getBaseUrl() + "/api/noauth/v1";
            Lanbevio.S3_ENDPOINT = server.getS3Url();
        }
        return server;
    }

    /**
     * Registers the Facebook account, makes its token the current one and signs it in to the
     * backend through the app's UserProvider; the profile is then ProfileManager's.
     */
    public static User signIn(long facebookId, String name, String city) throws Exception {
        // Makes sure the endpoints point at the server before the provider below is built.
        server();
        // The first name is the text before the first space and the last name is the rest, so a
        // name "A B C" gives first "A" and last "B C". A name with no space gives the whole name
        // for both.
        JSONObject graphUser = new JSONObject().put("id", String.valueOf(facebookId)).put("name", name)
                .put("first_name", name.split(" ")[0]).put("last_name", name.substring(name.indexOf(' ') + 1))
                .put("location", new JSONObject().put("name", city));
        FacebookAccounts.register(graphUser);
        AccessToken.setCurrentAccessToken(new AccessToken("token-" + facebookId, String.valueOf(facebookId)));
        IFacebookProfile profile = new Gson().fromJson(graphUser.toString(), FacebookProfileResponse.class);
        ProfileManager.getInstance().updateFacebookProfile(profile);

        AtomicReference<User> user = new AtomicReference<>();
        IUserProvider userProvider = new NetworkProviderFactory().getUserProvider();
        userProvider.listen();
        // On failure the error is only printed, and the await below then fails with "timed out".
        userProvider.createNewUser(new LoginFbUserRequest(profile, AccessToken.getCurrentAccessToken(), null), user::set, Throwable::printStackTrace);
        await(() -> user.get() != null);
        userProvider.stopListening();
        return user.get();
    }

    /**
     * Runs the main looper until the condition holds, for at most thirty seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass advances the main looper by 20 ms so that posted callbacks run, then
            // sleeps briefly so work on other threads can go on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // One more idle runs callbacks posted just as the condition became true, before the final
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Makes the call and waits for its result; an error fails the test.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T result(BiConsumer<OnProviderResult, OnError> call) throws Exception {
        // Success and error write into one slot, so a successful result that is itself an
        // Exception would be treated as a failure.
        Object outcome = outcome(call);
        if (outcome instanceof Exception) {
            throw new AssertionError("call failed", (Exception) outcome);
        }
        return (T) outcome;
    }

    @SuppressWarnings("rawtypes")
    public static Exception error(BiConsumer<OnProviderResult, OnError> call) throws Exception {
        Object outcome = outcome(call);
        assertTrue("expected an error, got " + outcome, outcome instanceof Exception);
        return (Exception) outcome;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object outcome(BiConsumer<OnProviderResult, OnError> call) throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // Whichever callback fires fills the slot; a null result would leave the slot empty and
        // end in a timeout.
        call.accept(outcome::set, outcome::set);
        TestBackend.await(() -> outcome.get() != null);
        return outcome.get();
    }
}
