/*
 * Base of the Robolectric tests. Before each test it starts an ApiServer and sets the api.base_url
 * property that ApiClient reads, and after each test it stops the server and clears Picasso. Its
 * helpers start activities from recorded intents, poll the main looper until a condition holds,
 * and read texts, the stored user id and the latest alert.
 */
package com.lormero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;
import tools.ShareTools;
import utils.Constants;

/** Runs each test against a fresh server stand-in on a free port of 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and getBaseUrl reports the address actually
        // bound.
        server = new ApiServer(0);
        // ApiClient reads this property on every apiCall, so it must be set before any activity
        // sends a request.
        System.setProperty("api.base_url", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the static singleton before shutting the instance down makes the next test's
        // Picasso.with build a new one rather than reuse this stopped one.
        Picasso picasso = ReflectionHelpers.getStaticField(Picasso.class, "singleton");
        if (picasso != null) {
            ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
            picasso.shutdown();
        }
    }

    /** Runs the main looper, for ten seconds at most, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Each round advances the Robolectric clock 20 ms and also sleeps 20 ms of real time for
        // the network threads, so 500 rounds come to about ten seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition still false after the last round fails
        // the test.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Starts the home screen and waits until createUser has saved the user id. */
    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty user id marks the end of the home screen's first request.
        waitFor(() -> !userId(main).isEmpty());
        return main;
    }

    public static String userId(BaseActivity activity) {
        return ShareTools.get(activity.sharepref, Constants.USER_ID, "");
    }

    /** Creates the activity that {@code from} started last, which must be of the given type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null while no dialog has been shown.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
