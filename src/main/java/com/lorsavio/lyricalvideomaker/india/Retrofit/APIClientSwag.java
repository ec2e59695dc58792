/*
 * Hands out the ApiInterface that the screens call the server through.
 */
package com.lorsavio.lyricalvideomaker.india.Retrofit;

import com.lorsavio.lyricalvideomaker.Utils.ApiInterface;
import com.lorsavio.lyricalvideomaker.Utils.RetrofitClient;

import java.io.UnsupportedEncodingException;

public class APIClientSwag {

    public static ApiInterface getInterface() {
        try {
            return RetrofitClient.getClient().create(ApiInterface.class);
        } catch (UnsupportedEncodingException e) {
            // Rethrown unchecked so callers need no try block; the cause is kept.
            throw new IllegalStateException(e);
        }
    }
}
