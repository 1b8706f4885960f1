/*
 * Checks that WXEntryActivity.onResp tells WeChat's share replies apart from its auth replies. A
 * successful SendMessageToWX.Resp only finishes the activity and broadcasts nothing, while a
 * successful SendAuth.Resp broadcasts WXLOG_RESULT carrying "success" and the auth code. Each
 * reply is handed to a freshly created activity, with no WeChat app involved.
 */
package com.selnono.yunnanuc.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** WeChat hands both its share and its sign-in (auth) replies to WXEntryActivity: only the latter is a sign-in result. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void aShareReplyIsNoSignInReply() {
        Application app = RuntimeEnvironment.getApplication();
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = 0;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(shared);
        assertTrue(entry.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = 0;
        auth.code = "wxauth-1001";
        entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(auth);
        // The application's record spans both replies and was empty after the share, so index 0 is
        // the auth reply's broadcast.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.selnono.yunnanuc.WXLOG_RESULT", sent.get(0).getAction());
        assertEquals("success", sent.get(0).getStringExtra("result"));
        assertEquals("wxauth-1001", sent.get(0).getStringExtra("code"));
    }
}
