// Stand-in for the Facebook SDK (a sign-in service, not served here): hands the answer of the
// Facebook app, started for a result, to the callback registered for that request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    /** Extra of an answer that reports an error, with its message. */
    public static final String EXTRA_ERROR = "error";

    /** Reads what a successful answer gives the callback. */
    public interface Answer<RESULT> {
        RESULT read(Intent data);
    }

    private final Map<Integer, Registration<?>> registrations = new HashMap<>();

    public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback, Answer<RESULT> answer) {
        registrations.put(requestCode, new Registration<>(callback, answer));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.deliver(resultCode, data);
        return true;
    }

    private static class Registration<RESULT> {
        final FacebookCallback<RESULT> callback;
        final Answer<RESULT> answer;

        Registration(FacebookCallback<RESULT> callback, Answer<RESULT> answer) {
            this.callback = callback;
            this.answer = answer;
        }

        void deliver(int resultCode, Intent data) {
            if (data != null && data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(answer.read(data));
            } else {
                callback.onCancel();
            }
        }
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
