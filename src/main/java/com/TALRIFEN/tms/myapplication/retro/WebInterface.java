/*
 * Declares two form-encoded POSTs to the same endpoint, one with and one without fare details.
 * Each returns a raw ResponseBody, so the caller must read and parse the reply itself. Headers and
 * base URL come from the Retrofit instance that creates the proxy.
 */
package com.TALRIFEN.tms.myapplication.retro;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WebInterface {


    /**
     * The nine arguments are sent as application/x-www-form-urlencoded fields under the names
     * shown. Retrofit leaves out any field whose argument is null.
     */
    @POST("api/v2/offline-vehicle-register")
    @FormUrlEncoded
    Call<ResponseBody> sendData(@Field("vehicle")
                                      String vehicle, @Field("name")
                                    String name, @Field("visit")
                                    String visit, @Field("mobile")
                                    String mobile, @Field("base_fare")
                                    String base_fare, @Field("vehicle_name")
                                    String vehicle_name, @Field("ride_id")
                                    String ride_id,@Field("vendor_id")
                                    String vendor_id,@Field("ride_type")
                                    String ride_type);

    @POST("api/v2/offline-vehicle-register")
    @FormUrlEncoded
    Call<ResponseBody> sendData2(@Field("vehicle")
                                        String vehicle, @Field("name")
                                         String name, @Field("visit")
                                         String visit, @Field("mobile")
                                         String mobile, @Field("ride_id")
                                         String ride_id,@Field("vendor_id")
                                         String vendor_id,@Field("ride_type")
                                         String ride_type);


}
