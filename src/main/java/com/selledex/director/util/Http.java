/*
 * Blocking HTTP calls of the organisation service through okhttp: post a form, get the reply text.
 */
package com.selledex.director.util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Http {

    public static final OkHttpClient client = new OkHttpClient();

    public static String post(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
