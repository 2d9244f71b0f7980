// Stand-in for the Twitter SDK (a sign-in service, not served here): authorize starts the Twitter
// app's login Intent for a result; a RESULT_OK answer carries the account JSON under
// EXTRA_ACCOUNT, which is kept as the signed-in account.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterAuthClient {
    public static final String ACTION_LOGIN = "com.twitter.LOGIN";
    public static final String EXTRA_ACCOUNT = "account";
    public static final int REQUEST_CODE = 1003;
    public static final String PREFS = "twitter_session";
    public static final String PREF_ACCOUNT = "account";

    private Activity activity;
    private Callback<User> callback;

    /**
     * Unlike the Twitter SDK, whose authorize gives its callback a TwitterSession, this stub
     * passes a User read from the login answer's JSON.
     */
    public void authorize(Activity activity, Callback<User> callback) {
        this.activity = activity;
        this.callback = callback;
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        String account = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (resultCode != Activity.RESULT_OK || account == null) {
            callback.failure(new TwitterException("Authorization failed"));
            return;
        }
        try {
            User user = new User(new JSONObject(account));
            activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit().putString(PREF_ACCOUNT, account).apply();
            callback.success(new Result<>(user));
        } catch (JSONException e) {
            callback.failure(new TwitterException(e.getMessage()));
        }
    }
}
