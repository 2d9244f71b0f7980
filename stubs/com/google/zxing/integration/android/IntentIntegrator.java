// Stand-in for the zxing IntentIntegrator API that the app calls (in no served version): it starts
// the scanner app's SCAN Intent for a result and reads the SCAN_RESULT that the scanner answers.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;

public class IntentIntegrator {
    public static final int REQUEST_CODE = 1004;
    public static final Collection<String> QR_CODE_TYPES = Collections.singletonList("QR_CODE");

    private final Activity activity;
    private final Intent intent = new Intent("com.google.zxing.client.android.SCAN");

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public void setCaptureLayout(int layoutResId) {
        intent.putExtra("CAPTURE_LAYOUT", layoutResId);
    }

    public void setDesiredBarcodeFormats(Collection<String> formats) {
        intent.putExtra("SCAN_FORMATS", TextUtils.join(",", formats));
    }

    public void autoWide() {
        intent.putExtra("AUTO_WIDE", true);
    }

    public void setOrientation(int orientation) {
        intent.putExtra("ORIENTATION", orientation);
    }

    public void initiateScan() {
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new IntentResult(null);
        }
        return new IntentResult(intent.getStringExtra("SCAN_RESULT"));
    }
}
