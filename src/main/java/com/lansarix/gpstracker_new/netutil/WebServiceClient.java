package com.lansarix.gpstracker_new.netutil;

import android.content.Context;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WebServiceClient {
    /**
     * One client is shared by every instance, so requests reuse its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .hostnameVerifier(new MyHostnameVerifier())
            .build();

    public WebServiceClient(Context context) {
    }

    /**
     * Posts the body to url and returns the reply text; a failed connection or an HTTP error
     * status throws.
     */
    public String sendDataToServerNew(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        // try-with-resources closes the response and frees its connection on every path, including
        // the throw.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // Reads the whole body as text: the Content-Type charset if given, otherwise UTF-8.
            return response.body().string();
        }
    }
}
