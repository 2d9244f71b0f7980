// Stand-in for the Twitter SDK (a sign-in service, not served here): verifyCredentials answers
// with the account that TwitterAuthClient signed in, or fails when none has.
package com.twitter.sdk.android.core;

import android.content.Context;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterApiClient {

    public AccountService getAccountService() {
        return new AccountService();
    }

    public static class AccountService {
        public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<User> callback) {
            String account = Fabric.getContext()
                    .getSharedPreferences(TwitterAuthClient.PREFS, Context.MODE_PRIVATE)
                    .getString(TwitterAuthClient.PREF_ACCOUNT, null);
            if (account == null) {
                callback.failure(new TwitterException("No account has signed in"));
                return;
            }
            try {
                callback.success(new Result<>(new User(new JSONObject(account))));
            } catch (JSONException e) {
                callback.failure(new TwitterException(e.getMessage()));
            }
        }
    }
}
