/*
 * Checks that sharing a scanned code on Facebook or Twitter ends in the promotion code that the
 * server returns. Each sign-in and share app is answered by the test through Robolectric instead
 * of by a real app. The Facebook and Twitter SDK classes start Intents with fixed actions and read
 * fixed extras from the answers, and answer() supplies those in the order the app starts them.
 * Both tests begin from ScanTest.scanCreatedCode, so they need a running server whose base URL is
 * in api.base_url.
 */
package com.lormero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestCase {
    /**
     * Goes in the "profile" extra of the Facebook login answer. GraphRequest parses it back into
     * the JSONObject the app receives from its "me" request.
     */
    static final String FACEBOOK_PROFILE = "{\"id\":\"fb7\",\"name\":\"Ann Lee\",\"username\":\"ann\","
            + "\"email\":\"ann@example.com\",\"gender\":\"female\",\"birthday\":\"05/20/1990\"}";
    /**
     * Goes in the "account" extra of the Twitter login answer. Its keys are the ones User reads,
     * and TwitterAuthClient keeps the string in shared preferences as the signed-in account.
     */
    static final String TWITTER_ACCOUNT = "{\"name\":\"Bob Ray\",\"email\":\"bob@example.com\","
            + "\"description\":\"Coffee\",\"profileImageUrl\":\"http://example.com/bob.png\",\"location\":\"Leeds\"}";

    /** Waits for the activity to start an Intent with this action, and answers it. */
    static void answer(Activity activity, String action, int resultCode, Intent data) {
        // peekNextStartedActivity leaves the Intent in the queue, so the test can wait for it.
        // This matters because some Intents are started later, as ShareDialog.show posts its start
        // to the UI thread.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Taking the Intents one at a time and checking each action makes the test fail if the app
        // starts its steps in another order.
        assertEquals(action, intent.getAction());
        shadowOf(activity).receiveResult(intent, resultCode, data);
    }

    /** facebook_btn, then the Facebook app logs the profile in and shares the photo. */
    static void shareOnFacebook(ScanDetailActivity detail) {
        detail.findViewById(R.id.facebook_btn).performClick();
        answer(detail, "com.facebook.LOGIN", Activity.RESULT_OK, new Intent().putExtra("profile", FACEBOOK_PROFILE));
        // An empty Intent with RESULT_OK carries no error extra, so CallbackManager reports a
        // successful share to the app's callback.
        answer(detail, "com.facebook.SHARE", Activity.RESULT_OK, new Intent());
    }

    /** With the Twitter app: twitter_btn, then the Twitter app signs in and sends the photo. */
    static void shareOnTwitter(ScanDetailActivity detail) {
        installTwitterApp(detail);
        detail.findViewById(R.id.twitter_btn).performClick();
        answer(detail, "com.twitter.LOGIN", Activity.RESULT_OK, new Intent().putExtra("account", TWITTER_ACCOUNT));
        // The chooser is answered with RESULT_OK and no data, so nothing from the answer itself is
        // checked by the app here.
        answer(detail, Intent.ACTION_CHOOSER, Activity.RESULT_OK, null);
    }

    /**
     * Registers a launcher activity for the com.twitter.android package, with a MAIN/LAUNCHER
     * filter, in Robolectric's package manager. From then on, package manager queries for that
     * package or for launchable activities find it.
     */
    static void installTwitterApp(Activity activity) {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName launcher = new ComponentName("com.twitter.android", "com.twitter.android.StartActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void facebookShareShowsThePromotionCodeOnceForAnAccount() throws Exception {
        ScanDetailActivity detail = ScanTest.scanCreatedCode("Menu", "http://example.com/menu");
        shareOnFacebook(detail);
        // The first share by this profile is recorded by the server, and the alert must show the
        // expected promotion code.
        waitFor(() -> "1FB1".equals(alertMessage()));

        shareOnFacebook(detail);
        // ApiServer.share keeps one share per code, network and account, so the same profile
        // sharing the same code again gets this message instead of a code.
        waitFor(() -> "This account has already shared this code.".equals(alertMessage()));
    }

    @Test
    public void twitterShareNeedsTheTwitterAppAndShowsThePromotionCode() throws Exception {
        ScanDetailActivity detail = ScanTest.scanCreatedCode("Menu", "http://example.com/menu");
        // Without the Twitter app installed, the login still runs and must end in the "No accounts
        // found!" toast instead of a share.
        detail.findViewById(R.id.twitter_btn).performClick();
        answer(detail, "com.twitter.LOGIN", Activity.RESULT_OK, new Intent().putExtra("account", TWITTER_ACCOUNT));
        waitFor(() -> "No accounts found!".equals(ShadowToast.getTextOfLatestToast()));

        installTwitterApp(detail);
        // The account signed in above is still kept in shared preferences, and this second tap is
        // answered with the chooser alone, with no second login Intent.
        detail.findViewById(R.id.twitter_btn).performClick();
        answer(detail, Intent.ACTION_CHOOSER, Activity.RESULT_OK, null);
        waitFor(() -> "1TW1".equals(alertMessage()));
    }
}
