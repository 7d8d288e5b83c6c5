/*
 * Stand-in for Alibaba Baichuan's trade SDK (a service whose SDK is not served here). There is
 * nothing to set up, so it answers onSuccess.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }
}
