/*
 * Starts the home screen twice and checks that the second start keeps the user id saved by the
 * first.
 */
package com.lormero;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    @Test
    public void registersTheDeviceOnceAndShowsTheVersion() {
        MainActivity main = startMain();
        assertEquals("1.0", text(main, R.id.app_version_txt));
        String userId = userId(main);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two requests in all and a closed progress dialog mark the end of the second start's
        // request.
        waitFor(() -> server.getRequestCount() == 2 && !again.progress.isShowing());
        assertEquals(userId, userId(again));
    }
}
