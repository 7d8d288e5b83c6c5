/*
 * Stand-in for Alibaba Baichuan's Taobao sign-in callback (a sign-in service, not served here).
 */
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int loginResult, String openId, String userNick);

    void onFailure(int code, String msg);
}
