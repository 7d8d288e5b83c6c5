/*
 * Declares one Retrofit GET, with no parameters and no Cookie header, whose data payload parses as
 * CheckVersionResponse.
 */
package com.melroto.buydeemmarketandroid.Apis;

import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;
import com.melroto.buydeemmarketandroid.responseObjs.CheckVersionResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiCheckVersion {
    @GET("v1/index/appversion")
    Call<BaseResponse<CheckVersionResponse>> doRequestLatestVersionInfo();
}
