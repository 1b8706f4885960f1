/*
 * Edits a signed-in user's profile through UserInfoEditActivity and checks both the screen and the
 * user record in BackendStub's data. The editor screens are built from the intents the profile
 * screen starts. Their result intents are handed back with receiveResult, since each editor is
 * built separately from the profile screen. The birthday goes through the date picker dialog, and
 * the avatar through the WeChat choice, which only toasts here.
 */
package com.selnono.yunnanuc.testprojecttwo.self;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.self.userInfoEdit.NameEditActivity;
import com.selnono.yunnanuc.testprojecttwo.self.userInfoEdit.SexEditActivity;
import com.selnono.yunnanuc.testprojecttwo.self.userInfoEdit.UserInfoEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.BackendStub;

/** Job 3: editing the profile: nickname, sex, birthday, and the WeChat avatar (no WeChat app here). */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Before
    public void checkActivities() {
        // Every screen the profile starts must be declared in the manifest, or starting it fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Finds the user record by phone in the backend's users array; returns null when no entry
     * matches, so a caller then fails on the field read.
     */
    private static JSONObject user(String phone) throws Exception {
        for (Object one : BackendStub.shared().data.getJSONArray("users")) {
            if (phone.equals(((JSONObject) one).getString("phone"))) {
                return (JSONObject) one;
            }
        }
        return null;
    }

    @Test
    public void changesAreSavedOnTheServerAndShown() throws Exception {
        AccountSupport.signIn("13900000011");
        // The userInfo reply fetched after sign-in is what the screen reads its fields from,
        // through the response extra.
        String userInfo = AccountSupport.post("ownerApi/userInfo", null).toJSONString();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity.class).putExtra("response", userInfo);
        UserInfoEditActivity profile = Robolectric.buildActivity(UserInfoEditActivity.class, open).setup().get();
        TextView nickname = profile.findViewById(R.id.user_nickname);
        // The nickname may be filled only after a reply, so it is polled for rather than read
        // once.
        await(() -> "用户0011".contentEquals(nickname.getText()));
        assertEquals("保密", ((TextView) profile.findViewById(R.id.usersex_str)).getText().toString());

        // nickname: the editor's answer goes to the server, and the server's reply is shown
        profile.findViewById(R.id.useredit_viewtwo).performClick();
        // The click only records the started intent; the editor is then built from it.
        Intent nameIntent = shadowOf(profile).getNextStartedActivity();
        NameEditActivity nameEditor = Robolectric.buildActivity(NameEditActivity.class, nameIntent).setup().get();
        ((EditText) nameEditor.findViewById(R.id.name_edit_view)).setText("小王");
        ((YncceTitleBarLayout) nameEditor.findViewById(R.id.nameedit_title)).getRightGroup().performClick();
        // Feeding the editor's result to the profile screen triggers the update request whose
        // reply sets the label.
        shadowOf(profile).receiveResult(nameIntent, Activity.RESULT_OK, shadowOf(nameEditor).getResultIntent());
        await(() -> "小王".contentEquals(nickname.getText()));
        // The backend record changed too, not only the label.
        assertEquals("小王", user("13900000011").getString("nickname"));

        // sex
        profile.findViewById(R.id.useredit_viewthree).performClick();
        Intent sexIntent = shadowOf(profile).getNextStartedActivity();
        SexEditActivity sexEditor = Robolectric.buildActivity(SexEditActivity.class, sexIntent).setup().get();
        // sex_viewtwo picks 女; saving through the title bar's right group sets the result intent
        // read next.
        sexEditor.findViewById(R.id.sex_viewtwo).performClick();
        ((YncceTitleBarLayout) sexEditor.findViewById(R.id.sexchang_title)).getRightGroup().performClick();
        shadowOf(profile).receiveResult(sexIntent, Activity.RESULT_OK, shadowOf(sexEditor).getResultIntent());
        await(() -> "女".contentEquals(((TextView) profile.findViewById(R.id.usersex_str)).getText()));

        // birthday from the date picker
        profile.findViewById(R.id.useredit_viewfour).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // Months are zero-based here, so 4 means May: the label reads 1990年05月12日 and the stored
        // birthday 1990-05-12.
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "1990年05月12日".contentEquals(((TextView) profile.findViewById(R.id.user_brthday)).getText()));
        assertEquals("1990-05-12", user("13900000011").getString("birthday"));

        // the WeChat avatar: no WeChat app on this device
        profile.findViewById(R.id.useredit_viewone).performClick();
        // view_bt_one is the WeChat choice in the avatar dialog; with no WeChat client it only
        // toasts.
        latestDialog().findViewById(R.id.view_bt_one).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
