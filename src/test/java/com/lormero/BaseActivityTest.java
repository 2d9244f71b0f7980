/*
 * Checks the shared header buttons, the offline path of two screens and that the terms screen is
 * declared and shows its text.
 */
package com.lormero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BaseActivityTest extends AppTestCase {

    @Test
    public void headerButtonsGoBackAndHome() {
        MainActivity main = startMain();
        main.findViewById(R.id.history_btn).performClick();
        HistoryActivity history = next(main, HistoryActivity.class);
        history.findViewById(R.id.back_btn).performClick();
        // The back button only finishes the current screen.
        assertTrue(history.isFinishing());

        main.findViewById(R.id.past_btn).performClick();
        PastActivity past = next(main, PastActivity.class);
        past.findViewById(R.id.home_btn).performClick();
        Intent home = shadowOf(past).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the current screen as
        // well.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(past.isFinishing());
    }

    @Test
    public void offlineScreensShowTheAlertAndSendNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes Utility.isOnline false for every screen.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Built directly rather than through startMain, which would wait for a user id that is
        // never saved offline.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.no_connection), alertMessage());
        main.findViewById(R.id.history_btn).performClick();
        next(main, HistoryActivity.class);
        assertEquals(main.getString(R.string.no_connection), alertMessage());
        // Neither screen sent a single request to the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void theTermsScreenIsRegisteredAndShowsTheTerms() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getActivityInfo throws when the activity is not in the manifest, so this line alone
        // checks the registration.
        context.getPackageManager().getActivityInfo(new Intent(context, TermOfUseActivity.class).getComponent(), 0);
        TermOfUseActivity terms = Robolectric.buildActivity(TermOfUseActivity.class).setup().get();
        assertEquals(terms.getString(R.string.term_of_use), text(terms, R.id.term_of_use_txt));
    }
}
