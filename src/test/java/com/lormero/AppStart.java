package com.lormero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * The app's start (see README): the home screen under Robolectric, against the server stand-in
 * on 127.0.0.1. It prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(0);
        System.setProperty("api.base_url", server.getBaseUrl());
        MainActivity main = AppTestCase.startMain();
        System.out.println("Version: " + AppTestCase.text(main, R.id.app_version_txt));
        System.out.println("User id: " + AppTestCase.userId(main));
        server.stop();
    }
}
