// Stand-in for the Facebook SDK (a sign-in service, not served here): only what the app calls.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
