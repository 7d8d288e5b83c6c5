/*
 * Declares the form-encoded bind-phone calls, each sending the Cookie header, together with the
 * absolute address of the image code.
 */
package com.melroto.buydeemmarketandroid.Apis;

import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiLoginBindPhone {
    /**
     * An absolute URL held as a constant, so no Retrofit base URL is applied to it; interface
     * fields are implicitly public static final.
     */
    String IMAGE_CODE_URL = "https://appapi.market.example/v1/login/get-image-code";

    @FormUrlEncoded
    @POST("v1/login/third-bind-mobile")
    Call<BaseResponse> doBindPhone(@Header("Cookie") String cookie, @Field(value = "mobile") String phone, @Field(value = "code") String smsCode);

    @FormUrlEncoded
    @POST("v1/login/send-bind-code")
    Call<BaseResponse> doRequestBindPhoneSmsCode(@Header("Cookie") String cookie, @Field(value = "mobile") String phone, @Field(value = "yzmcode") String imageCode);
}
