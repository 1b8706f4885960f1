/*
 * Runs the settings screen for signed-in and signed-out users against BackendStub. open signs a
 * phone in, fetches userInfo and passes it as the response extra, which the screen reads its
 * account line from. Confirmations go through the latest dialog by clicking the view whose text is
 * 确认. After signing out or deleting the account, the main button becomes the sign-in button, and
 * the backend data shows the token or the user gone.
 */
package com.selnono.yunnanuc.testprojecttwo.self;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.banner;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.clickText;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.others.splash.privacyDialog.PrivacyTwoActivity;
import com.selnono.yunnanuc.testprojecttwo.self.setting.SettingActivity;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.BackendStub;

/** Job 4: Settings of a signed-in owner: account, cache, version, privacy pages, sign out, delete the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void checkActivities() {
        // Every page opened from settings must be a declared activity, or starting it fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Sign-in must come first, because the userInfo request is made with the session it stores.
     */
    private static SettingActivity open(String phone) throws Exception {
        AccountSupport.signIn(phone);
        String userInfo = AccountSupport.post("ownerApi/userInfo", null).toJSONString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("response", userInfo);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Reads a label's current text; labels that change are read again after each action rather
     * than held.
     */
    private static String text(SettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountClearsTheCacheAndSignsOut() throws Exception {
        // A 4096-byte file in the cache folder makes the cache size label non-zero before
        // clearing.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
        Files.write(cached.toPath(), new byte[4096]);
        SettingActivity settings = open("13900000021");
        assertEquals("当前账号(13900000021)", text(settings, R.id.content_thtee));
        assertEquals("V 1.0.0", text(settings, R.id.content_five));
        // Kept to show that clearing changed the label, whatever unit the size is shown in.
        String sizeBefore = text(settings, R.id.content_four);

        settings.findViewById(R.id.setting_view_four).performClick();
        clickText(latestDialog().getWindow().getDecorView(), "确认");
        // Confirming the clear removes the file itself, not only the label.
        assertFalse(cached.exists());
        assertFalse(sizeBefore.equals(text(settings, R.id.content_four)));

        // the agreement link opens the user agreement
        Spanned links = (Spanned) ((TextView) settings.findViewById(R.id.privcy_text)).getText();
        // Characters 9 to 15 of the privacy text carry the user-agreement link; its span's onClick
        // starts PrivacyTwoActivity.
        links.getSpans(9, 15, ClickableSpan.class)[0].onClick(settings.findViewById(R.id.privcy_text));
        Intent agreement = shadowOf(settings).getNextStartedActivity();
        PrivacyTwoActivity page = Robolectric.buildActivity(PrivacyTwoActivity.class, agreement).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.privacy_title)).getText().toString());

        // Taken before signing out, so the backend's tokens map can be checked for it afterwards.
        String token = SpUtils.getToken();
        settings.findViewById(R.id.main_btn).performClick();
        clickText(latestDialog().getWindow().getDecorView(), "确认");
        // Sign-out waits on a backend reply; the button changes back to 登 录 when it is done.
        await(() -> "登 录".equals(text(settings, R.id.main_btn)));
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("false", SpUtils.getValue("ifSignIn"));
        assertEquals("2", SpUtils.getValue("homeUpdate"));
        // The backend has dropped the session, so the token maps to nothing.
        assertNull(BackendStub.shared().data.getJSONObject("tokens").get(token));
    }

    @Test
    public void signedOutTheSettingsOpenWithTheSignInButton() {
        // Opened with no response extra, the screen shows the sign-in button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("登 录", text(settings, R.id.main_btn));
    }

    @Test
    public void deletingTheAccountRemovesTheUser() throws Exception {
        SettingActivity settings = open("13900000022");
        // Deleting takes two confirmations: the first dialog's 确认, then 确认注销 in the next one.
        settings.findViewById(R.id.setting_delete_acount).performClick();
        clickText(latestDialog().getWindow().getDecorView(), "确认");
        clickText(latestDialog().getWindow().getDecorView(), "确认注销");
        // Success is announced in the top banner popup rather than in a toast.
        await(() -> "已成功注销！".equals(banner()));
        assertEquals("登 录", text(settings, R.id.main_btn));
        assertTrue(BackendStub.shared().data.getJSONArray("users").stream()
                .noneMatch(user -> "13900000022".equals(((com.alibaba.fastjson.JSONObject) user).getString("phone"))));
        // A userInfo request after deletion answers with code 700 instead of user data.
        assertEquals(700, (int) AccountSupport.post("ownerApi/userInfo", null).getInteger("code"));
    }
}
