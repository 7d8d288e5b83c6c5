/*
 * Stand-in for the Taobao sign-in session of Alibaba Baichuan (a sign-in service, not served here).
 */
package com.ali.auth.third.core.model;

public class Session {
    public String openId;
    public String nick;
    public String avatarUrl;
}
