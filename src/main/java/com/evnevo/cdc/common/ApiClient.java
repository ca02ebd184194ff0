/*
 * Lazily builds one shared Retrofit instance and returns it on every later call. Its base URL
 * comes from the cdc.backend system property, falling back to a fixed default, and responses are
 * mapped with a Gson that also writes null fields. Every request goes through AuthInterceptor,
 * which checks the device's active network and throws IOException before sending when there is
 * none.
 */
package com.evnevo.cdc.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evnevo.cdc.main.MyApplication;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Null until the first getClient call; later calls reuse it, so property changes made
     * afterwards have no effect.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            Gson gson;
            gson = new GsonBuilder().serializeNulls().create();
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(System.getProperty("cdc.backend", "https://api.mealservice.example"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(new AuthInterceptor());
            // A 5-second connect limit fails unreachable hosts quickly, while the one-minute read
            // and write limits allow slow transfers.
            httpClient.connectTimeout(5, TimeUnit.SECONDS).writeTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES);
            httpClient.protocols(Collections.singletonList(Protocol.HTTP_1_1)).build();
            retrofit = builder.client(httpClient.build()).build();
        }
        return retrofit;
    }

    private static class AuthInterceptor implements Interceptor {
        /**
         * Read when the interceptor is constructed inside getClient, so MyApplication.context must
         * be set before the first getClient call.
         */
        final ConnectivityManager connectivityManager=(ConnectivityManager) MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        public AuthInterceptor() {}

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();

            // Fail fast when there is no network connection
            if (isConnected()) {
                Request.Builder requestBuilder = original.newBuilder();

                Request request = requestBuilder.build();
                return chain.proceed(request);
            } else {
                // Thrown from the interceptor, this reaches the caller as an ordinary I/O failure
                // of the Call.
                throw new IOException("No network available, please check your WiFi or Data connection");
            }
        }

        protected boolean isConnected() {
            NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        }
    }

}
