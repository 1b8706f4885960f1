/*
 * Drives one sign-in from end to end under Robolectric. The signed-out SettingActivity starts
 * PhoneVerifyFirstActivity, and that screen starts PhoneVerifySecondActivity. Robolectric launches
 * none of them itself, so each screen is built by hand from the Intent the previous one started.
 * The backend is the shared BackendStub, and the test reads its data to learn the SMS code and to
 * check the stored session. Before each test, starting an activity missing from the manifest is
 * made to throw; after it, the shared CommonTimer countdown is run out so the next test finds it
 * idle.
 */
package com.selnono.yunnanuc.testprojecttwo.sign;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.banner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.self.setting.SettingActivity;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.PhoneVerifyFirstActivity;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.PhoneVerifySecondActivity;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.newTools.CommonTimer;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.BackendStub;

/** Job 1: signing in from the signed-out Settings screen; one-tap is unavailable here, so phone + SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Box order matters: typeCode puts character i of the code into BOXES[i].
     */
    private static final int[] BOXES = {R.id.number_one, R.id.number_two, R.id.number_three,
            R.id.number_four, R.id.number_five, R.id.number_sixe};

    @Before
    public void checkActivities() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Needs a code of at least six characters, or substring throws; "042917" puts "0" in
     * number_one and "7" in number_sixe. No submit button is pressed afterwards, so the test only
     * waits for the screen's own reaction.
     */
    private static void typeCode(Activity screen, String code) {
        for (int i = 0; i < 6; i++) {
            ((EditText) screen.findViewById(BOXES[i])).setText(code.substring(i, i + 1));
        }
    }

    /** the 60 s SMS wait runs out, as it does while a sign-in screen shows, so the next test finds it idle */
    @After
    public void letTheSmsWaitRunOut() {
        // Starting the countdown and then idling the main looper for 60 s of fake time lets it
        // finish inside this test, as the code screen's label shows it doing mid-test.
        CommonTimer.getInstance().startBackCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    @Test
    public void theSmsCodeSignsInAndTheWaitingScreensRefresh() throws Exception {
        BackendStub stub = BackendStub.shared();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("response", "");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        TextView mainButton = settings.findViewById(R.id.main_btn);
        assertEquals("登 录", mainButton.getText().toString());

        mainButton.performClick();
        // getNextStartedActivity also removes the Intent from the queue, so a later call sees only
        // newer starts.
        Intent first = shadowOf(settings).getNextStartedActivity();
        assertEquals(PhoneVerifyFirstActivity.class.getName(), first.getComponent().getClassName());
        PhoneVerifyFirstActivity phoneScreen = Robolectric.buildActivity(PhoneVerifyFirstActivity.class, first).setup().get();
        EditText phone = phoneScreen.findViewById(R.id.phone_typein_edit);
        TextView send = phoneScreen.findViewById(R.id.phone_bt_two);
        phoneScreen.findViewById(R.id.select_box).performClick();

        // harmless mistakes: no number, then a malformed one; neither opens the code screen
        send.performClick();
        await(() -> "请完善手机号码！".equals(banner()));
        phone.setText("1390000");
        send.performClick();
        await(() -> "手机号格式不正确".equals(banner()));
        // null means neither refused attempt started the code screen.
        assertNull(shadowOf(phoneScreen).getNextStartedActivity());

        phone.setText("13900000001");
        send.performClick();
        // peek leaves the Intent queued, so the next line can still take it.
        await(() -> shadowOf(phoneScreen).peekNextStartedActivity() != null);
        Intent second = shadowOf(phoneScreen).getNextStartedActivity();
        assertEquals("13900000001", second.getStringExtra("phoneNumber"));
        String code = stub.data.getJSONObject("smsCodes").getString("13900000001");
        PhoneVerifySecondActivity codeScreen = Robolectric.buildActivity(PhoneVerifySecondActivity.class, second).setup().get();
        // the code may be asked for again once the 60 s countdown started by the send is over
        TextView resend = codeScreen.findViewById(R.id.reget_label);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s后可重新获取", resend.getText().toString());
        // 1 s plus 60 s is past the 60 s countdown, so the label switches to the resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送短信验证码", resend.getText().toString());

        // a wrong code is refused and the boxes are cleared
        typeCode(codeScreen, code.equals("000000") ? "111111" : "000000");
        await(() -> "验证码错误".equals(banner()));
        assertEquals("", ((EditText) codeScreen.findViewById(R.id.number_one)).getText().toString());
        assertEquals("", SpUtils.getToken());

        typeCode(codeScreen, code);
        await(codeScreen::isFinishing);
        // Robolectric passes no result between activities by itself, so the code screen's result
        // Intent is handed to the phone screen, which then finishes.
        shadowOf(phoneScreen).receiveResult(second, Activity.RESULT_OK, shadowOf(codeScreen).getResultIntent());
        assertTrue(phoneScreen.isFinishing());

        // the token and the profile are stored, and the screens waiting for the sign-in refresh
        String token = SpUtils.getToken();
        assertEquals(stub.data.getJSONObject("tokens").getString(token), findUserId(stub, "13900000001"));
        assertTrue(DatabaseManager.getInstance().getDao().load("12345").getSignDataStr().contains(token));
        assertEquals("true", SpUtils.getValue("ifSignIn"));
        assertEquals("1", SpUtils.getValue("homeUpdate"));
        assertEquals("退出登录", mainButton.getText().toString());
        assertEquals("当前账号(13900000001)", ((TextView) settings.findViewById(R.id.content_thtee)).getText().toString());
    }

    /**
     * Returns the first user with that phone, or null when there is none, which makes the
     * assertion above fail.
     */
    private static String findUserId(BackendStub stub, String phone) {
        for (Object one : stub.data.getJSONArray("users")) {
            if (phone.equals(((com.alibaba.fastjson.JSONObject) one).getString("phone"))) {
                return ((com.alibaba.fastjson.JSONObject) one).getString("userId");
            }
        }
        return null;
    }
}
