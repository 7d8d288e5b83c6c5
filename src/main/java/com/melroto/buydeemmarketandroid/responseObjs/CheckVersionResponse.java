/*
 * Version-check reply holding the base fields plus version code, version string, description and
 * download URL.
 */
package com.melroto.buydeemmarketandroid.responseObjs;

public class CheckVersionResponse extends BaseResponse
{
    public String desc;
    public int versioncode;
    public String versionstring;
    public String downloadurl;
}
