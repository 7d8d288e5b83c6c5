/*
 * Four login outcomes: success, phone binding required, cancelled, or failed.
 */
package com.melroto.buydeemmarketandroid.Managers;

public interface LoginResultHandle {
    void didLoginSuccess();

    void didLoginNeedBindPhone();

    void didLoginCancel();

    void didLoginFail();
}
