/*
 * Stand-in for ShareSDK's Alipay platform (a sign-in and sharing service, not served here): its name only.
 */
package cn.sharesdk.alipay.friends;

public class Alipay {
    public static final String NAME = "Alipay";
}
