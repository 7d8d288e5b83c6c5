/*
 * Declares the profile fetch, whose data parses as UserInfoResponse, and a form-encoded post of a
 * facility ID; both send the Cookie header.
 */
package com.melroto.buydeemmarketandroid.Apis;

import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;
import com.melroto.buydeemmarketandroid.responseObjs.UserInfoResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiUserInfo {
    @GET("v1/users/profile")
    Call<BaseResponse<UserInfoResponse>> doRequestUserInfo(@Header("Cookie") String cookie);

    /**
     * Posts facility_id to send-discount, and the reply has no typed data payload.
     */
    @FormUrlEncoded
    @POST("v1/users/send-discount")
    Call<BaseResponse> doCheckAppCouponsStatus(@Header("Cookie") String cookie, @Field(value = "facility_id") String facilityID);
}
