/*
 * Stand-in for Alibaba Baichuan's trade SDK init callback (a service whose SDK is not served here).
 */
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
