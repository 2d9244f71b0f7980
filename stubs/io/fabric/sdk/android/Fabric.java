// Stand-in for Fabric (the kit host of the Twitter SDK, a sign-in service not served here): it
// keeps the application context that the kits store their state in.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Context context;

    public static void with(Context context, Object... kits) {
        Fabric.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Fabric.with was not called");
        }
        return context;
    }
}
