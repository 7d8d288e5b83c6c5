/*
 * Stand-in for a ShareSDK platform (a third-party sign-in service, not served here). No client
 * app is installed and nobody can sign in, so showUser answers onCancel. Its own call,
 * signInWith, names the account that a user would sign in with; tests use it, the app never does.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private static final PlatformDb SIGNED_OUT = new PlatformDb(null, null, null, null, null);

    private final String name;
    private PlatformDb db = SIGNED_OUT;
    private PlatformDb account;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount(boolean removeCookie) {
        db = SIGNED_OUT;
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void showUser(String account) {
        if (this.account == null) {
            listener.onCancel(this, ACTION_USER_INFOR);
        } else {
            db = this.account;
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
        }
    }

    public void signInWith(PlatformDb account) {
        this.account = account;
    }
}
