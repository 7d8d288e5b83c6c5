/*
 * Callbacks for the outcome of binding a third-party account, with a failure message.
 */
package com.melroto.buydeemmarketandroid.Managers;

public interface BindThirdPlatformResultHandle {
    void didBindThirdCancel();
    void didBindThirdSuccess();
    void didBindThirdFail(String msg);
}
