package com.lormero;

import org.junit.Test;

/**
 * The app's start (see README): the home screen under Robolectric, against the server stand-in
 * on 127.0.0.1. It prints what the home screen shows.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        MainActivity main = startMain();
        System.out.println("Version: " + text(main, R.id.app_version_txt));
        System.out.println("User id: " + userId(main));
    }
}
