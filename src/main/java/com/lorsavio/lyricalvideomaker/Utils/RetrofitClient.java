package com.lorsavio.lyricalvideomaker.Utils;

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
     * Built on each call, so a changed server.url takes effect. The exception is declared because
     * callers catch it.
     */
    public static Retrofit getClient() throws UnsupportedEncodingException {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
