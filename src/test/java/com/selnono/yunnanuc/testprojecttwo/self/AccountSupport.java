package com.selnono.yunnanuc.testprojecttwo.self;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.sign.SignHandler;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import stub.BackendStub;

/** What the tests share: waiting for the main thread, signing a user in on the stand-in, reading what shows, the page's calls. */
public final class AccountSupport {

    private AccountSupport() {
    }

    /** runs the main looper until the condition holds, 15 s at most (the first chat connection also starts the gateway) */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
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

    /** one reply of a raw POST (or an empty form POST when json is null) through the app's RestClient */
    public static JSONObject post(String url, String json) {
        List<String> replies = new ArrayList<>();
        RestClient.builder().url(url).raw(json).success(replies::add).build().post();
        await(() -> !replies.isEmpty());
        return JSON.parseObject(replies.get(0));
    }

    /** signs the phone's user in as the SMS sign-in does, and keeps the session as NewLoginManager does; the sign-in reply */
    public static String signIn(String phone) {
        BackendStub stub;
        try {
            stub = BackendStub.shared();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Context context = RuntimeEnvironment.getApplication();
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("mobile", phone);
        params.put("smsType", "AUTH");
        post("ownerApi/smVerify/getSmsVerify", JSONObject.toJSONString(params));
        params.clear();
        params.put("mobile", phone);
        params.put("loginWay", "captcha_login");
        params.put("captcha", stub.data.getJSONObject("smsCodes").getString(phone));
        JSONObject reply = post("ownerApi/justAuthLogin", JSONObject.toJSONString(params));
        SignHandler.onSignUp(reply.toJSONString(), context);
        SpUtils.setValue(context, "ifSignIn", "true");
        return reply.toJSONString();
    }

    /** the text of the top banner (MessageAlertManager) last shown */
    public static String banner() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        return ((TextView) popup.getContentView().findViewById(R.id.message_text)).getText().toString();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** clicks the view showing exactly this text inside root */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the next screen started from activity, waited for */
    public static Intent nextStarted(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** FileProvider keeps the storage roots it resolved in a static cache, which would still hold an earlier test's folders */
    public static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** the page calls window.messageHandlers.<name>(args) */
    public static void pageCalls(WebView webView, String name, String... args) throws Exception {
        Object handlers = shadowOf(webView).getJavascriptInterface("messageHandlers");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method = handlers.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(handlers, (Object[]) args);
    }
}
