/*
 * Checks the community tab's session list, NewChatKFFragment, against sessions prepared through
 * ChatTestSupport before the tab is shown. Each test creates sessions with a name and unread
 * count. It then finds a row by rendering every adapter item and matching its title. The tests
 * cover the row's last-message text, unread badge and time label, the intent a tap starts, and,
 * once the test socket is connected, how agent messages and withdrawals change both the row and
 * ServiceConverTwoUtil's overall unread count.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat;

import static com.selnono.yunnanuc.testprojecttwo.home.serviceChat.ChatTestSupport.AGENT;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.CharMainActivity;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools.ServiceConverTwoUtil;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.serviceListCov.NewChatKFFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The community tab's list of property-service sessions. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    private FragmentActivity host;
    private ListView list;

    @Before
    public void checkActivities() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * add plus commitNow attaches the fragment synchronously, so its view and list can be read at
     * once.
     */
    private void showTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewChatKFFragment fragment = new NewChatKFFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.conversation_listview);
    }

    /** the row of the session named name, as the list shows it, or null */
    private View row(String name) {
        ListAdapter adapter = list.getAdapter();
        // Rows are rendered with a null convertView each time rather than read from the laid-out
        // children, so a row exists even before layout; each call gives a fresh view, so later
        // changes must be read through row again.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (name.equals(text(row, R.id.title_one))) {
                // The position is kept in the row's tag, keyed by the list's id, so the caller can
                // click the row at the same position.
                row.setTag(R.id.conversation_listview, i);
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabListsTheSessionsAndATapOpensTheRoom() throws Exception {
        ChatTestSupport chat = new ChatTestSupport();
        // The returned resId is what the tap must pass on; the unread count of 2 given here is the
        // badge value checked below.
        String resId = chat.newSession("一期物业服务", 2);
        showTab();

        await(() -> row("一期物业服务") != null);
        View row = row("一期物业服务");
        // The second line of a row is the sender's name, a colon, then the last message text.
        assertEquals("物业客服小王：m2", text(row, R.id.content_title));
        assertEquals("2", text(row, R.id.unread_label));
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_label).getVisibility());
        assertFalse(text(row, R.id.time_text).isEmpty());

        int position = (int) row.getTag(R.id.conversation_listview);
        list.performItemClick(row, position, position);
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CharMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(resId, started.getStringExtra("resId"));
        assertEquals("一期物业服务", started.getStringExtra("chartName"));
        // A tap from the list passes haveNotice as 0; -1 is the default, returned only if the
        // extra is missing.
        assertEquals(0, started.getIntExtra("haveNotice", -1));
    }

    @Test
    public void aMessageFromTheSameDayOfAnEarlierMonthShowsItsDate() throws Exception {
        ChatTestSupport chat = new ChatTestSupport();
        String resId = chat.newSession("四期物业服务", 1);
        Calendar sent = Calendar.getInstance();
        // Calendar.add keeps the day of month and clamps it when the earlier month is shorter, so
        // the 31st moves to the 30th of a 30-day month; the assertion reads the day back from
        // sent, so it follows the clamping.
        sent.add(Calendar.MONTH, -1);
        // The stub's data is locked while it is changed, since the stub serves it to the
        // fragment's requests on another thread.
        synchronized (chat.stub.data) {
            chat.lastMessage(resId).put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sent.getTime()));
        }
        showTab();

        await(() -> row("四期物业服务") != null);
        String time = text(row("四期物业服务"), R.id.time_text);
        // Only the end of the label, month, day and HH:mm, is fixed; whatever precedes the month
        // number is not checked.
        assertTrue(time, time.endsWith("月" + sent.get(Calendar.DAY_OF_MONTH) + "日 " + new SimpleDateFormat("HH:mm").format(sent.getTime())));
    }

    @Test
    public void messagesAndWithdrawalsArrivingOnTheListChangeTheUnreadCounts() throws Exception {
        ChatTestSupport chat = new ChatTestSupport();
        chat.newSession("二期物业服务", 0);
        String resId = chat.newSession("三期物业服务", 0);
        showTab();
        await(() -> row("三期物业服务") != null);
        // The socket is connected only once the row is shown, so the pushed messages reach a list
        // that already has the session.
        chat.connect(host);
        // The overall unread count may already include other sessions, so the checks compare
        // against this starting value.
        int before = ServiceConverTwoUtil.getInstance().gainCountOfUnread();

        chat.socket.agentSend(resId, AGENT, "停水通知");
        JSONObject second = chat.socket.agentSend(resId, AGENT, "发错了");
        // Two agent messages raise the badge to 2 and the overall count by 2; withdrawing the
        // second drops each by 1 and replaces the last-message text with the withdrawal notice.
        await(() -> "2".equals(text(row("三期物业服务"), R.id.unread_label)));
        assertEquals("物业客服小王：发错了", text(row("三期物业服务"), R.id.content_title));
        assertEquals(before + 2, ServiceConverTwoUtil.getInstance().gainCountOfUnread());

        chat.socket.agentWithdraw(resId, second.getString("seq"), AGENT);
        await(() -> "1".equals(text(row("三期物业服务"), R.id.unread_label)));
        assertEquals("物业客服小王：撤回了一条消息", text(row("三期物业服务"), R.id.content_title));
        assertEquals(before + 1, ServiceConverTwoUtil.getInstance().gainCountOfUnread());
    }
}
