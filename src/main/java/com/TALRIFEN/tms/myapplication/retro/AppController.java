/*
 * Builds Retrofit service proxies for the app's API. Each call creates a fresh OkHttpClient and
 * Retrofit, which add a bearer token and a JSON Accept header to every request, log full bodies,
 * and map JSON names with underscores.
 */
package com.TALRIFEN.tms.myapplication.retro;

import androidx.multidex.MultiDexApplication;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppController extends MultiDexApplication {

    public static <S> S getRetrofitInstance(Class<S> serviceClass, String Token) {

        // The 60-minute connect and read timeouts set here are replaced below, when the client is
        // built with 120-second connect and read timeouts.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).connectTimeout(60, TimeUnit.MINUTES).readTimeout(60, TimeUnit.MINUTES);

        Retrofit mRetro = null;
        try {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // BODY level prints headers and bodies, so the Authorization header is redacted to
            // keep the bearer token out of logs.
            httpLoggingInterceptor.redactHeader("Authorization");
            // The token is captured in this lambda. A null Token is concatenated as the text
            // "Bearer null".
            httpClient.addInterceptor(chain -> {
                Request request = chain.request().newBuilder()
                        .header("Authorization","Bearer "+Token)
                        .header("Accept", "application/json")
                        .build();
                return chain.proceed(request);
            });
            // The auth interceptor was added before this logging interceptor, so the logs show
            // requests that already carry the headers. The 2-minute callTimeout caps the whole
            // call, even when connect plus read could otherwise run longer.
            OkHttpClient client = httpClient.addInterceptor(httpLoggingInterceptor)
                    .callTimeout(2, TimeUnit.MINUTES)
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            // Field naming maps a Java field such as baseFare to base_fare in JSON. Names already
            // in lower case with underscores stay the same.
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            mRetro = new Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .addConverterFactory(GsonConverterFactory.create(gson)).client(client).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during building is only printed, then surfaces here as a RuntimeException,
        // so callers never receive a null service.
        if (mRetro == null)
            throw new RuntimeException("Retrofit instance creation failed.");
        return mRetro.create(serviceClass);
    }


}
