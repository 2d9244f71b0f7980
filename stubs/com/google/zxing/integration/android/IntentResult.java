// Stand-in for the zxing IntentIntegrator API that the app calls (in no served version): the
// contents of a scan, null when it was cancelled.
package com.google.zxing.integration.android;

public class IntentResult {
    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
