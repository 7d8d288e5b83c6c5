/*
 * Request codes for startActivityForResult; Homepage has no initializer, so it is 0.
 */
package com.melroto.buydeemmarketandroid.Managers;

public final class ActivityCodeDefines {
    public static int Login                     = 1;
    public static int Webview                   = 2;
    public static int ScanQR                    = 3;
    public static int Homepage                  ;
}
