/*
 * An OkHttp interceptor that reads the stored token on every request and, if the token is
 * non-empty, adds it as an "Access_Token" header.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.net.interceptors;

import android.util.Log;

import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private static final String TAG = HeaderInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = SpUtils.getToken();
        // An empty token sends the original request unchanged, so no blank header is attached.
        if(!token.isEmpty()){
            Request request1 = chain.request().newBuilder()
                    .addHeader("Access_Token", token)
                    .build();
            Log.d(TAG, "token拿到了");
            return chain.proceed(request1);
        }else{
            Request request1 = chain.request();
            Log.d(TAG, "token没有取到");
            return chain.proceed(request1);
        }


    }
}
