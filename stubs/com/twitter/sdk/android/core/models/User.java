// Stand-in for the Twitter SDK (a sign-in service, not served here): the signed-in account, read
// from the JSON that the Twitter app returned at login.
package com.twitter.sdk.android.core.models;

import org.json.JSONObject;

public class User {
    public final String email;
    public final String name;
    public final String description;
    public final String profileImageUrl;
    public final String location;

    public User(JSONObject account) {
        email = account.optString("email", null);
        name = account.optString("name", null);
        description = account.optString("description", null);
        profileImageUrl = account.optString("profileImageUrl", null);
        location = account.optString("location", null);
    }
}
