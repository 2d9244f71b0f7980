// Stand-in for the Facebook SDK (a sign-in service, not served here): the token of a login,
// carrying the profile JSON that the Facebook app returned.
package com.facebook;

public class AccessToken {
    private final String profile;

    public AccessToken(String profile) {
        this.profile = profile;
    }

    String getProfile() {
        return profile;
    }
}
