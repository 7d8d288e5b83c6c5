/*
 * Stand-in for Umeng push's alias tracking types (SDK not served here).
 */
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
