// Stand-in for the Facebook SDK (a sign-in service, not served here): only what the app calls.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
