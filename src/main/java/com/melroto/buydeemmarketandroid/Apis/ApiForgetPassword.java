/*
 * Declares an empty interface that holds no request methods.
 */
package com.melroto.buydeemmarketandroid.Apis;

public interface ApiForgetPassword {
}
