/*
 * Declares one form-encoded POST that reports a referrer URL, a referrer and the app version.
 */
package com.melroto.buydeemmarketandroid.Apis;

import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The only call here without a Cookie header.
 */
public interface ApiSendJumpInfo {
    /**
     * The path begins with api/, unlike the v1/ paths used by the other interfaces.
     */
    @FormUrlEncoded
    @POST("api/app-jump")
    Call<BaseResponse> doSendJumpInfo(@Field(value = "referer_url") String refererUrl, @Field(value = "referer") String referer, @Field(value = "app_version") String version);
}
