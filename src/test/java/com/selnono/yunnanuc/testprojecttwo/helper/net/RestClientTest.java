/*
 * Tests RestClient against the shared BackendStub, using three routes that setUp registers. The
 * echo route returns the method, parameters, JSON body, content type and token it received; the
 * upload route returns the file part; the file route returns fixed bytes. Every callback appends
 * to results, and next waits for and parses the oldest entry. The success callback also asserts it
 * runs on the main looper. GET, raw and form POSTs, a 404, upload, download and an unreachable
 * absolute URL are each checked through these entries.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.net;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    /**
     * Filled by callbacks in arrival order and drained from the front, so each assertion reads the
     * response to one request.
     */
    private final List<String> results = new ArrayList<>();
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = BackendStub.shared();
        // echoes what arrived, so the test sees how the client sent it
        stub.route("test/echo", req -> new JSONObject()
                .fluentPut("method", req.method).fluentPut("params", req.params).fluentPut("json", req.json)
                .fluentPut("type", req.headers.get("content-type")).fluentPut("token", req.token()));
        stub.route("test/upload", req -> new JSONObject()
                .fluentPut("fileName", req.files.get("file").fileName)
                .fluentPut("text", new String(req.files.get("file").bytes, StandardCharsets.UTF_8)));
        stub.route("test/file", req -> "apk bytes".getBytes(StandardCharsets.UTF_8));
        // commit writes the token before the first request is built; the echo returns it, so the
        // test can check that the client sends "t-42".
        RuntimeEnvironment.getApplication().getSharedPreferences("baseData", Context.MODE_PRIVATE)
                .edit().putString("token", "t-42").commit();
    }

    private ISuccess success() {
        return response -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            results.add(response);
        };
    }

    private IError error() {
        // Only the code is kept, so an unknown route shows up as "error 404".
        return (code, msg) -> results.add("error " + code);
    }

    private IFailure failure() {
        return () -> results.add("failure");
    }

    private JSONObject next() throws InterruptedException {
        await(() -> !results.isEmpty());
        // Removes what it returns, so consecutive calls read consecutive responses; an entry that
        // is not JSON makes parseObject fail.
        return JSON.parseObject(results.remove(0));
    }

    @Test
    public void getPostsAndErrorsReachTheBackendOnTheMainThread() throws Exception {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("outTradeNo", "A1");
        RestClient.builder().url("test/echo").params(params).success(success()).failure(failure()).error(error()).build().get();
        JSONObject get = next();
        assertEquals("GET", get.getString("method"));
        assertEquals("A1", get.getJSONObject("params").getString("outTradeNo"));
        assertEquals("t-42", get.getString("token"));

        // A raw body is sent as JSON, which the echo reports both as the parsed json field and as
        // an application/json content type.
        RestClient.builder().url("test/echo").raw("{\"mobile\":\"13800000009\"}").success(success()).build().post();
        JSONObject raw = next();
        assertEquals("POST", raw.getString("method"));
        assertEquals("13800000009", raw.getJSONObject("json").getString("mobile"));
        assertTrue(raw.getString("type").startsWith("application/json"));

        // A POST with neither raw body nor parameters still goes as a form-urlencoded request.
        RestClient.builder().url("test/echo").success(success()).failure(failure()).error(error()).build().post();
        JSONObject form = next();
        assertEquals("POST", form.getString("method"));
        assertTrue(form.getString("type").startsWith("application/x-www-form-urlencoded"));

        // a chain without error/failure must not crash; the next one sees the HTTP code
        RestClient.builder().url("test/none").success(success()).build().get();
        // test/none has no route, so this chain gets a 404. The previous chain, lacking error and
        // failure handlers, added nothing, so "error 404" is the only entry.
        RestClient.builder().url("test/none").success(success()).failure(failure()).error(error()).build().get();
        await(() -> !results.isEmpty());
        assertEquals("error 404", results.remove(0));
    }

    @Test
    public void uploadSendsTheFileAndDownloadSavesTheBody() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        // The query stays on the upload URL, and the file goes in the part named "file", which the
        // route reads.
        RestClient.builder().url("test/upload?bizPath=owner/chat/image").file(file).success(success()).failure(failure()).error(error()).build().upload();
        JSONObject upload = next();
        assertEquals("photo.jpg", upload.getString("fileName"));
        assertEquals("jpeg", upload.getString("text"));

        RestClient.builder().url("test/file").success(success()).failure(failure()).error(error()).name("app.apk").build().download();
        await(() -> !results.isEmpty());
        // Download success hands back the saved file's path; the file takes the name given to
        // name().
        File saved = new File(results.remove(0));
        assertEquals("app.apk", saved.getName());
        assertArrayEquals("apk bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void anAbsoluteUrlWhereNothingListensEndsInFailure() throws Exception {
        int port;
        // Port 0 asks the OS for a free port, and the socket closes at once, so nothing listens
        // there and the request ends in failure, not in error.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        RestClient.builder().url("http://127.0.0.1:" + port + "/proprietor/test/echo").success(success()).failure(failure()).error(error()).build().get();
        await(() -> !results.isEmpty());
        assertEquals("failure", results.get(0));
    }
}
