/*
 * Stand-in for MobSDK's set-up (the SDK of a sharing and sign-in service, not served here).
 */
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
    private static boolean policyGranted;

    public static void init(Context context) {
        Log.i("MobSDK", "init " + context.getPackageName());
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
        Log.i("MobSDK", "privacy policy granted: " + policyGranted);
    }
}
