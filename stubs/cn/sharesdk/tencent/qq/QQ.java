/*
 * Stand-in for ShareSDK's QQ platform (a sign-in and sharing service, not served here): its name only.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
