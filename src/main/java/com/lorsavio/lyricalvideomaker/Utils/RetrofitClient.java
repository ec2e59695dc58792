/*
 * Builds the Retrofit instance that APIClientSwag turns into ApiInterface: base URL from a system
 * property, JSON bodies through Gson.
 */
package com.lorsavio.lyricalvideomaker.Utils;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * The server's base URL: the system property "server.url", read at each call.
     */
    public static String getBaseUrl() {
        return System.getProperty("server.url", "https://media-host.example/");
    }

    /**
     * Built on each call, so a changed server.url takes effect. Answers arrive on the main thread,
     * as the screens expect. The exception is declared because callers catch it.
     */
    public static Retrofit getClient() throws UnsupportedEncodingException {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
