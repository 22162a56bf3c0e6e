/*
 * Launches MainActivity under Robolectric against a local backend server and a registered social
 * account, then captures what the first screen shows. It registers the account and sets a current
 * token with the same user id, builds the activity and runs the main looper until some visible
 * text appears. Then it lays the window out at 480x800, prints every shown text, draws it into a
 * PNG and stops the server.
 */
package com.galsatia.moments.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookAccounts;
import com.galsatia.moments.android.frontend.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import example.service.streams.StreamsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, with the stand-ins: starts the backend stand-in and points
 * the app at it, signs a Facebook account in to the Facebook stand-in (the host's part), launches
 * the activity, prints the texts on the screen and writes a PNG of it (target/start.png). It is
 * not a test; README tells how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentsStart {

    @Test
    public void start() throws Exception {
        StreamsServer server = TestBackend.server();

        // The token's user id matches the registered id, so Graph requests for "me" resolve to
        // this account.
        FacebookAccounts.register(new JSONObject().put("id", "100001").put("name", "Ada Lovelace")
                .put("first_name", "Ada").put("last_name", "Lovelace").put("location", new JSONObject().put("name", "London")));
        AccessToken.setCurrentAccessToken(new AccessToken("start-token", "100001"));

        // setup takes the activity through create, start and resume, so its first requests go out
        // before the loop below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Graph answers and other work are posted to the main looper, so it is idled up to 300
        // times with 10 ms pauses until a text shows or the rounds run out.
        for (int i = 0; i < 300 && !hasText(screen); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Gives the view tree an exact size that matches the bitmap, so the drawing fills the
        // whole image.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        printTexts(screen);

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; the target directory must exist
        // there or opening the stream fails.
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        // Stops the server started at the top.
        server.stop();
    }

    /**
     * Checks depth first whether any shown, non-empty text is on screen; radio buttons never count
     * as such text.
     */
    private static boolean hasText(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0
                && !(view instanceof android.widget.RadioButton)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prints every shown TextView, radio buttons and empty texts included, in depth-first order.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
