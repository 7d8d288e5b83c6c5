/*
 * Declares Retrofit calls for checking a phone by SMS code, binding a phone and changing the
 * password. Each call sends the session Cookie header, posts form-encoded fields and parses the
 * reply into an untyped BaseResponse.
 */
package com.melroto.buydeemmarketandroid.Apis;

import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiCheckPhone {
    /**
     * The yzmcode field carries the image code typed by the user, and type is sent as given.
     */
    @FormUrlEncoded
    @POST("v1/merge-user/send-mobile-code")
    Call<BaseResponse> doRequestCheckPhoneSendSmsCode(@Header("Cookie") String cookie, @Field("yzmcode") String imgCode, @Field("mobile") String phone, @Field("type") String type);

    @FormUrlEncoded
    @POST("v1/merge-user/check-mobile-code")
    Call<BaseResponse> doRequestCheckPhone(@Header("Cookie") String cookie, @Field("code") String code);

    /**
     * Posts to the same path as ApiLoginBindPhone.doRequestBindPhoneSmsCode but takes the image
     * code before the phone, so callers must order the arguments to match the interface they use.
     */
    @FormUrlEncoded
    @POST("v1/login/send-bind-code")
    Call<BaseResponse> doRequestBindPhoneSendSmsCode(@Header("Cookie") String cookie, @Field("yzmcode") String imgCode, @Field("mobile") String phone);

    @FormUrlEncoded
    @POST("v1/login/third-bind-mobile")
    Call<BaseResponse> doRequestBindPhone(@Header("Cookie") String cookie, @Field("mobile") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("v1/login/update-password")
    Call<BaseResponse> doRequestResetPassword(@Header("Cookie") String cookie, @Field("pwd") String pwd1, @Field("again_pwd") String pwd2);
}
