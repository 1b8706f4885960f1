/*
 * Tests the message centre for signed-in owner 1001 against the shared BackendStub. The test
 * checks the category rows, then opens the bills category and one of its messages. It checks that
 * both the backend's unread count and the row badge fall, and that an empty category shows a popup
 * instead of opening. unreadOf reads the owner's count straight from the stub's data.
 */
package com.selnono.yunnanuc.testprojecttwo.home.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.WebCommonActivity;
import com.selnono.yunnanuc.testprojecttwo.self.AccountSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.BackendStub;

/** Job 5: the message centre - categories with unread counts, a category's messages, a message's page. */
@RunWith(RobolectricTestRunner.class)
public class HomeMessageActivityTest {

    @Before
    public void checkActivities() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int unreadOf(BackendStub stub, String userId) {
        // Holds the lock on stub.data while scanning, so the read cannot interleave with code that
        // updates the data under the same lock.
        synchronized (stub.data) {
            for (Object one : stub.data.getJSONArray("users")) {
                if (userId.equals(((JSONObject) one).getString("userId"))) {
                    return ((JSONObject) one).getIntValue("noreadnum");
                }
            }
        }
        // -1 for an unknown user, which never equals a real count, so an await on it keeps
        // waiting.
        return -1;
    }

    @Test
    public void readingACategoryLowersItsCountAndOpensItsMessages() throws Exception {
        BackendStub stub = BackendStub.shared();
        AccountSupport.signIn("13800000001");
        ActivityController<HomeMessageActivity> controller = Robolectric.buildActivity(HomeMessageActivity.class).setup();
        HomeMessageActivity centre = controller.get();
        // The not-signed-in placeholder turns invisible once the centre has loaded for the
        // signed-in owner.
        AccountSupport.await(() -> centre.findViewById(R.id.emty_unloginview).getVisibility() == View.INVISIBLE);
        ListView categories = centre.findViewById(R.id.msg_list);
        assertEquals(3, categories.getAdapter().getCount());
        View bills = row(categories, 1);
        assertEquals("缴费通知", text(bills, R.id.msg_title));
        assertEquals("您有一笔物业费待缴纳", text(bills, R.id.msg_content));
        assertEquals("1", text(bills, R.id.msg_count));
        // Read before the tap; the await below expects the count to be exactly one lower after the
        // category is opened.
        int unreadBefore = unreadOf(stub, "1001");

        categories.performItemClick(bills, 1, 1);
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(MessageSecondActivity.class.getName(), open.getComponent().getClassName());
        // The row at position 1 carries category id "2".
        assertEquals("2", open.getStringExtra("categoryId"));
        AccountSupport.await(() -> unreadOf(stub, "1001") == unreadBefore - 1);

        MessageSecondActivity messages = Robolectric.buildActivity(MessageSecondActivity.class, open).setup().get();
        ListView list = messages.findViewById(R.id.msg_list);
        AccountSupport.await(() -> list.getAdapter() != null);
        assertEquals("2026-12-12 10:00:00", text(row(list, 0), R.id.msg_time));
        list.performItemClick(row(list, 0), 0, 0);
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebCommonActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/message/detail?id=201", page.getStringExtra("pathUrl"));
        // ifTotallUrl false marks the page address as a path, not a full URL.
        assertFalse(page.getBooleanExtra("ifTotallUrl", true));

        // back in the centre, the category is read
        controller.pause().stop().restart().start().resume();
        AccountSupport.await(() -> row(categories, 1).findViewById(R.id.msg_count).getVisibility() == View.INVISIBLE);

        // a category with no message says so instead of opening
        View notices = row(categories, 2);
        assertEquals("暂无消息", text(notices, R.id.msg_content));
        categories.performItemClick(notices, 2, 2);
        // The empty category opens nothing; the app shows a popup with "暂无消息！" instead.
        PopupWindow alert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("暂无消息！", ((TextView) alert.getContentView().findViewById(R.id.message_text)).getText().toString());
    }
}
