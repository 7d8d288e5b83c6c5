/*
 * Stand-in for Umeng push (a cloud push service whose SDK is not served here). There is no push
 * service to register with, so register answers onFailure. Aliases are kept by type in memory.
 * Its own call, notificationTapped, hands a tapped notification to the kept click handler, as
 * the push service would; the app never calls it.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {
    private static PushAgent instance;

    private final Map<String, Set<String>> aliases = new HashMap<>();
    private UmengNotificationClickHandler clickHandler;
    private String resourcePackageName;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service here for " + resourcePackageName);
    }

    public void onAppStart() {
        Log.i("PushAgent", "app start");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        Set<String> kept = aliases.get(type);
        if (kept == null) {
            kept = new HashSet<>();
            aliases.put(type, kept);
        }
        kept.add(alias);
        callback.onMessage(true, alias);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        Set<String> kept = aliases.get(type);
        callback.onMessage(kept != null && kept.remove(alias), alias);
    }

    public void notificationTapped(Context context, UMessage msg) {
        if (clickHandler != null) {
            clickHandler.launchApp(context, msg);
        }
    }
}
