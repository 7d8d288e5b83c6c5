/*
 * Intent extra keys; JSManager puts the page's login params under keyData.
 */
package com.melroto.buydeemmarketandroid.Managers;

public final class ActivityDataDefines {
    public static String keyAction = "activity_data_define_key_action";
    public static String keyData   = "activity_data_define_key_data";
}
