/*
 * Stand-in for Alibaba Baichuan's Taobao sign-in (a sign-in service, not served here). Nobody can
 * sign in here, so showLogin answers onFailure. Its own call, setSession, names the session that a
 * user would sign in with; tests use it, the app never does.
 */
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();

    private Session session;

    public static AlibcLogin getInstance() {
        return instance;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (session == null) {
            callback.onFailure(-1, "no Taobao sign-in here");
        } else {
            callback.onSuccess(0, session.openId, session.nick);
        }
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
