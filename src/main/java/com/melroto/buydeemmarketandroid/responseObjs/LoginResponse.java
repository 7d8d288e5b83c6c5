/*
 * Login payload that holds only a type string from the server.
 */
package com.melroto.buydeemmarketandroid.responseObjs;

public class LoginResponse {

    public String type;

}
