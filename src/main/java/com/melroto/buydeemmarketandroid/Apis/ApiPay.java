/*
 * Declares the two form-encoded payment calls, one fetching a signature for an order and one
 * querying that order's status, each sending the Cookie header.
 */
package com.melroto.buydeemmarketandroid.Apis;

import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;
import com.melroto.buydeemmarketandroid.responseObjs.PayResultResponse;
import com.melroto.buydeemmarketandroid.responseObjs.PaySignResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiPay {
    /**
     * order_type and object_id together name the order, and checkPayResult sends the same pair;
     * extra_data is a string passed through as given.
     */
    @FormUrlEncoded
    @POST("v1/app-pay/pay-sign")
    Call<BaseResponse<PaySignResponse>> getPaySign(@Header("Cookie") String cookie, @Field(value = "order_type") String orderType, @Field(value = "object_id") String orderId, @Field(value = "pay_type") String payType, @Field(value = "extra_data") String jsonData);

    @FormUrlEncoded
    @POST("v1/app-pay/pay-status")
    Call<BaseResponse<PayResultResponse>> checkPayResult(@Header("Cookie") String cookie, @Field(value = "order_type") String orderType, @Field(value = "object_id") String orderId);
}
