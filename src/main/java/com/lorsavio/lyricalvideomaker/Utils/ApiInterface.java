/*
 * Retrofit endpoints, all POST and relative to RetrofitClient's base URL: the ad config request
 * takes a raw body, and the two video lists take a JSON object and both answer with a
 * VideoResponce.
 */
package com.lorsavio.lyricalvideomaker.Utils;

import com.google.gson.JsonObject;
import com.lorsavio.lyricalvideomaker.model.VideoResponce;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiInterface {

    @POST("addmob_admin/ads.php")
    Call<AdConfig> getAds(@Body RequestBody body);

    @POST("api/videos/category")
    Call<VideoResponce> getCatVideo(@Body JsonObject body);

    @POST("api/videos/search")
    Call<VideoResponce> getSearchedVideo(@Body JsonObject body);
}
