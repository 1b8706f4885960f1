/*
 * Gathers one request's settings through chained setters, each of which returns the builder.
 * build() passes them all to RestClient's package-private constructor. Which fields matter depends
 * on the method later called on the client: raw switches post to a JSON body, upload reads file
 * and download reads name.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.net;

import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;

import java.io.File;
import java.util.WeakHashMap;

public class RestClientBuilder {

    private String mUrl;
    /**
     * Starts empty rather than null, so a request without params still sends an empty map.
     */
    private WeakHashMap<String, Object> mParams = new WeakHashMap<>();
    private String mRaw;
    private File mFile;
    private String mName;
    private ISuccess mSuccess;
    private IFailure mFailure;
    private IError mError;

    /**
     * Package-private: clients start from RestClient.builder().
     */
    RestClientBuilder() {
    }

    public final RestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    public final RestClientBuilder params(WeakHashMap<String, Object> params) {
        // Merges into the map instead of replacing it, so several calls add up and a later key
        // overwrites an earlier one.
        this.mParams.putAll(params);
        return this;
    }

    public final RestClientBuilder raw(String raw) {
        this.mRaw = raw;
        return this;
    }

    public final RestClientBuilder file(File file) {
        this.mFile = file;
        return this;
    }

    public final RestClientBuilder name(String name) {
        this.mName = name;
        return this;
    }

    public final RestClientBuilder success(ISuccess success) {
        this.mSuccess = success;
        return this;
    }

    public final RestClientBuilder failure(IFailure failure) {
        this.mFailure = failure;
        return this;
    }

    public final RestClientBuilder error(IError error) {
        this.mError = error;
        return this;
    }

    public final RestClient build() {
        // The map is passed without a copy, so changes made through this builder after build()
        // show in the built client.
        return new RestClient(mUrl, mParams, mRaw, mFile, mName, mSuccess, mFailure, mError);
    }
}
