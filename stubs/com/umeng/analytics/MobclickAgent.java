/*
 * Stand-in for Umeng analytics (a cloud service whose SDK is not served here): each call logs
 * what it got under the tag MobclickAgent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onResume(Context context) {
        Log.i("MobclickAgent", "resume " + name(context));
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "pause " + name(context));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> properties) {
        Log.i("MobclickAgent", "event " + eventId + " " + properties + " in " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "no screen" : context.getClass().getSimpleName();
    }
}
