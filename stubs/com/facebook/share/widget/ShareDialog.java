// Stand-in for the Facebook SDK (a sign-in service, not served here): show starts the Facebook
// app's share Intent (caption and photo) for a result; its answer reaches the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final int REQUEST_CODE = 1002;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, new CallbackManager.Answer<Sharer.Result>() {
            @Override
            public Sharer.Result read(Intent data) {
                return new Sharer.Result();
            }
        });
    }

    public void show(SharePhotoContent content) {
        SharePhoto photo = content.getPhotos().get(0);
        final Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra(Intent.EXTRA_TEXT, photo.getCaption());
        intent.putExtra(Intent.EXTRA_STREAM, photo.getBitmap());
        // The app may call this from a worker thread; activities are started from the main one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }
}
