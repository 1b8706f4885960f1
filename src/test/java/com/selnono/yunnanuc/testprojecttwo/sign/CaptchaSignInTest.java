package com.selnono.yunnanuc.testprojecttwo.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.helper.getUerInforFromRespone.GetUserInfoFromRespone;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import stub.BackendStub;

/** The SMS sign-in as PhoneVerifyFirst/SecondActivity and NewLoginManager chain it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaSignInTest {

    private final List<String> replies = new ArrayList<>();

    private JSONObject post(String url, WeakHashMap<String, Object> params) throws InterruptedException {
        RestClient.builder().url(url).raw(params == null ? null : JSONObject.toJSONString(params))
                .success(replies::add).failure(() -> replies.add("failure")).error((code, msg) -> replies.add("error " + code))
                .build().post();
        long end = System.currentTimeMillis() + 10000;
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return JSON.parseObject(replies.remove(0));
    }

    private JSONObject login(String mobile, String captcha) throws InterruptedException {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("mobile", mobile);
        params.put("loginWay", "captcha_login");
        params.put("captcha", captcha);
        params.put("appVersion", "android-1.0");
        return post("ownerApi/justAuthLogin", params);
    }

    @Test
    public void theSmsCodeSignsInAndUserInfoAnswersForItsToken() throws Exception {
        BackendStub stub = BackendStub.shared();
        Context context = RuntimeEnvironment.getApplication();
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("mobile", "13800000002");
        params.put("smsType", "AUTH");
        assertEquals(0, (int) post("ownerApi/smVerify/getSmsVerify", params).getInteger("code"));
        String code = stub.data.getJSONObject("smsCodes").getString("13800000002");

        String wrong = code.equals("000000") ? "111111" : "000000";
        JSONObject refused = login("13800000002", wrong);
        assertTrue(refused.getInteger("code") != 0);
        assertEquals(700, (int) post("ownerApi/userInfo", null).getInteger("code"));

        JSONObject signedIn = login("13800000002", code);
        assertEquals(0, (int) signedIn.getInteger("code"));
        SignHandler.onSignUp(signedIn.toJSONString(), context);

        JSONObject userInfo = post("ownerApi/userInfo", null);
        assertEquals(0, (int) userInfo.getInteger("code"));
        assertEquals("13800000002", userInfo.getJSONObject("data").getJSONObject("tbUser").getString("username"));
        // the house of this user is still under review
        assertEquals(2, GetUserInfoFromRespone.getInstance().getUserHouseStatus(userInfo.toJSONString()));
        // the code is spent
        assertTrue(login("13800000002", code).getInteger("code") != 0);
    }
}
