package com.selnono.yunnanuc.testprojecttwo.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.sign.SignHandler;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.AuthApi;
import stub.BackendStub;

/** What the home area's tests share: a signed-in user as the sign-in leaves it, and waiting for answers. */
public class HomeTestSupport {

    /** signs the seed user in at the stand-in and stores the token and profile as the sign-in does */
    public static void signIn(BackendStub stub, String userId) {
        String token = "home-test-" + userId;
        JSONObject answer;
        synchronized (stub.data) {
            stub.data.getJSONObject("tokens").put(token, userId);
            JSONObject user = null;
            for (Object one : stub.data.getJSONArray("users")) {
                if (userId.equals(((JSONObject) one).getString("userId"))) {
                    user = (JSONObject) one;
                }
            }
            answer = AuthApi.reply(0, "登录成功").fluentPut("data", AuthApi.userData(stub, user).fluentPut("token", token));
        }
        Application app = RuntimeEnvironment.getApplication();
        SignHandler.onSignUp(answer.toJSONString(), app);
        SpUtils.setValue(app, "ifSignIn", "true");
    }

    /** a user at the stand-in with no house bound yet (a new user) */
    public static String newUser(BackendStub stub) {
        synchronized (stub.data) {
            String userId = "1900" + stub.data.getJSONArray("users").size();
            stub.data.getJSONArray("users").add(new JSONObject()
                    .fluentPut("userId", userId).fluentPut("phone", "139" + userId + "0000")
                    .fluentPut("nickname", "新用户").fluentPut("avatar", "").fluentPut("sex", "0").fluentPut("birthday", "")
                    .fluentPut("userType", "").fluentPut("identity", "").fluentPut("houseId", "")
                    .fluentPut("noreadnum", 0).fluentPut("jpushId", "")
                    .fluentPut("houses", new com.alibaba.fastjson.JSONArray())
                    .fluentPut("payList", new com.alibaba.fastjson.JSONArray()));
            return userId;
        }
    }

    /** runs the main looper until the condition holds (10 s at most) */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
