/*
 * Each instance holds the fields RestClientBuilder gathered and sends them once through a Retrofit
 * RestService that all instances share. get, post and upload go through request, which picks the
 * RestService call for the method. download takes its own path and hands the body to SaveFileTask.
 * A 2xx status goes to ISuccess with the body as text. Any other status goes to IError with its
 * code and reason, and a transport failure goes to IFailure.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.selnono.yunnanuc.testprojecttwo.helper.NetPathManager;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.helper.net.download.SaveFileTask;
import com.selnono.yunnanuc.testprojecttwo.helper.net.interceptors.HeaderInterceptor;

import java.io.File;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One request to the backend: RestClient.builder().url(..)...build().get()/post()/upload()/download().
 * A relative url resolves against NetPathManager.base_url, an absolute one is kept.
 * The callbacks run on the main thread; any of them may be left out.
 */
public class RestClient {

    private final String URL;
    private final WeakHashMap<String, Object> PARAMS;
    private final String RAW;
    private final File FILE;
    private final String NAME;
    private final ISuccess SUCCESS;
    private final IFailure FAILURE;
    private final IError ERROR;

    RestClient(String url, WeakHashMap<String, Object> params, String raw, File file, String name,
               ISuccess success, IFailure failure, IError error) {
        this.URL = url;
        // The builder's map itself, not a copy.
        this.PARAMS = params;
        this.RAW = raw;
        this.FILE = file;
        this.NAME = name;
        this.SUCCESS = success;
        this.FAILURE = failure;
        this.ERROR = error;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    /**
     * Holder's field is set the first time Holder is touched, which the JVM does once and under
     * its own lock, so the Retrofit service and its OkHttp client are made once per process, on
     * the first request.
     */
    private static final class Holder {
        /**
         * ScalarsConverterFactory makes the service return bodies as String, leaving JSON parsing
         * to the callbacks; HeaderInterceptor sees every request this client sends.
         */
        private static final RestService SERVICE = new Retrofit.Builder()
                .baseUrl(NetPathManager.base_url)
                .client(new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Executor())
                .build()
                .create(RestService.class);
    }

    /** hands the callbacks to the main thread, where the screens touch their views */
    private static final class Executor implements java.util.concurrent.Executor {
        private final Handler HANDLER = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            HANDLER.post(command);
        }
    }

    private void request(HttpMethod method) {
        final RestService service = Holder.SERVICE;
        // call stays null for any method the switch doesn't handle; then nothing is sent and no
        // callback runs.
        Call<String> call = null;
        switch (method) {
            case GET:
                call = service.get(URL, PARAMS);
                break;
            case POST:
                call = service.post(URL, PARAMS);
                break;
            case POST_RAW:
                // PARAMS is not sent on this path; RAW is the whole JSON body.
                call = service.postRaw(URL, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), RAW));
                break;
            case UPLOAD:
                // FILE must be set for upload; the form field is "file" and the part carries
                // FILE's own name.
                final RequestBody body = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), FILE);
                call = service.upload(URL, MultipartBody.Part.createFormData("file", FILE.getName(), body));
                break;
            default:
                break;
        }
        if (call != null) {
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // isSuccessful means a 2xx status. The backend's own code inside the body is
                    // left to the success callback, which is where WholeInfoUpdateClass and
                    // NoticeFuncDialog read it.
                    if (response.isSuccessful()) {
                        if (SUCCESS != null) {
                            SUCCESS.onSuccess(response.body());
                        }
                    } else if (ERROR != null) {
                        ERROR.onError(response.code(), response.message());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (FAILURE != null) {
                        FAILURE.onFailure();
                    }
                }
            });
        }
    }

    public final void get() {
        request(HttpMethod.GET);
    }

    public final void post() {
        // Setting raw switches post to a JSON body, so a client given both raw and params sends
        // only raw.
        request(RAW == null ? HttpMethod.POST : HttpMethod.POST_RAW);
    }

    public final void upload() {
        request(HttpMethod.UPLOAD);
    }

    /** saves the body through SaveFileTask (to NAME when given); success gets the file's path */
    public final void download() {
        Holder.SERVICE.download(URL, PARAMS).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Saving runs on the thread pool rather than in this main-thread callback;
                    // SaveFileTask gets the body and NAME, plus SUCCESS to report to.
                    new SaveFileTask(null, SUCCESS)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, response.body(), NAME);
                } else if (ERROR != null) {
                    ERROR.onError(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (FAILURE != null) {
                    FAILURE.onFailure();
                }
            }
        });
    }
}
