/*
 * Drives CharMainActivity under Robolectric against the data of BackendStub and the ChatSocketStub
 * gateway, and checks what the room shows and what it sends. Each test first builds its own
 * session through ChatTestSupport, then opens the room through open(). It then acts on the views
 * and uses await to poll until the rows, the stored messages or the socket's open sessions change.
 * rows() and texts() flatten each adapter row into its visible texts joined by "|", so rows
 * compare as strings such as "物业客服小王|m35", and rowOf, rowView and longPressMenu all build on that.
 * A test must assign chat before calling open(), since open() connects through it.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat;

import static com.selnono.yunnanuc.testprojecttwo.home.serviceChat.ChatTestSupport.AGENT;
import static com.selnono.yunnanuc.testprojecttwo.home.serviceChat.ChatTestSupport.USER;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.CharMainActivity;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools.ServiceConverTwoUtil;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.otherSettingView.GroupInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The chat room with the property service. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    private ChatTestSupport chat;
    private CharMainActivity room;
    private ListView list;

    /**
     * checkActivities(true) makes Robolectric fail when an activity is started that the manifest
     * does not declare, so starting CharMainActivity or GroupInfoActivity also checks that they
     * are registered.
     */
    @Before
    public void checkActivities() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** opens a room as the community tab does, with the socket already registered as after sign-in */
    private void open(String resId, String name, int haveNotice) throws Exception {
        // The socket is linked from a bare Activity before the room is built, and connect returns
        // only once the gateway holds that socket under USER, so the room starts with a registered
        // link.
        chat.connect(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CharMainActivity.class)
                .putExtra("resId", resId).putExtra("chartName", name).putExtra("haveNotice", haveNotice);
        // setup() runs create, start and resume, so the room's first load may still be in flight
        // when open returns; tests await rows instead of reading them at once.
        room = Robolectric.buildActivity(CharMainActivity.class, intent).setup().get();
        list = room.findViewById(R.id.conversation_listview);
    }

    /** the texts each row of the room shows */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // getView with a null convertView inflates a fresh row for each position, so the texts
        // follow the adapter's data even for rows the ListView has not laid out.
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /**
     * Depth-first walk: a TextView gives its text only when its own visibility is VISIBLE, a
     * ViewGroup joins its children's non-empty results with "|", and any other view gives "". For
     * example, a row with a visible name "物业客服小王", a visible bubble "m35" and a hidden label gives
     * "物业客服小王|m35".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String one = texts(((ViewGroup) view).getChildAt(i));
                if (!one.isEmpty()) {
                    // The separator is added only between non-empty pieces, so hidden or empty
                    // TextViews leave no doubled or leading "|".
                    all.append(all.length() == 0 ? "" : "|").append(one);
                }
            }
        }
        return all.toString();
    }

    /**
     * Scans from the last row backwards, so the newest row containing text wins; -1 means that no
     * row contains it, which tests use to assert that something is absent. The match is by
     * contains, so "m1" would also match "m10".
     */
    private int rowOf(String text) {
        List<String> rows = rows();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Callers await rowOf(text) >= 0 first, so the position passed to getView is a real row.
     */
    private View rowView(String text) {
        return list.getAdapter().getView(rowOf(text), null, list);
    }

    /** long-presses the bubble of the row showing text, and taps the menu button id */
    private void longPressMenu(String text, int id) {
        rowView(text).findViewById(R.id.custom_view).performLongClick();
        // The long press on custom_view shows the message menu as a PopupWindow, and
        // getLatestPopupWindow returns the one just shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(id).performClick();
    }

    private EditText input() {
        return room.findViewById(R.id.edit_textview);
    }

    /**
     * With 35 agent texts m1..m35, the first page must reach the newest text back to at least m6,
     * and only the scroll brings m1. Opening must mark the room read, open it on the socket and
     * drop its pending notice.
     */
    @Test
    public void openingARoomShowsTheNewestPageMarksItReadAndLoadsOlderPagesOnScroll() throws Exception {
        chat = new ChatTestSupport();
        String resId = chat.newSession("历史消息", 35);
        synchronized (chat.stub.data) {
            // Seeds a pending notice for this session under USER, matching haveNotice 1 in the
            // intent; the room is expected to remove it again.
            chat.stub.data.getJSONObject("chatNotices").put(USER, new JSONArray().fluentAdd(resId));
        }
        open(resId, "历史消息", 1);

        await(() -> rows().contains("物业客服小王|m35"));
        assertEquals("历史消息", ((TextView) room.findViewById(R.id.top_title)).getText().toString());
        assertTrue(rows().contains("物业客服小王|m6"));
        // newSession gives message i the seq resId + "-" + i, so resId-35 is the newest seq,
        // meaning the user has read up to the last text.
        await(() -> (resId + "-35").equals(chat.stub.data.getJSONObject("chatReads").getJSONObject(USER).getString(resId)));
        await(() -> chat.socket.openSessions.values().stream().anyMatch(open -> open.contains(resId)));
        await(() -> !chat.stub.data.getJSONObject("chatNotices").getJSONArray(USER).contains(resId));

        // Moves the list to the top and idles the main looper so the selection is applied.
        // onScroll is then called directly with a first visible item of 0, as a user scrolling to
        // the top would cause, to trigger the load of the older page.
        list.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getChildCount(), list.getCount());
        await(() -> rows().contains("物业客服小王|m1"));
        assertEquals("物业客服小王|m1", rows().get(1));
        // Once everything is loaded, no row offering to load more may remain.
        assertEquals(-1, rowOf("加载更多消息…"));

        // Leaving through the back button must close the session on the socket, so no socket still
        // lists resId.
        room.findViewById(R.id.back_bt).performClick();
        await(() -> chat.socket.openSessions.values().stream().noneMatch(open -> open.contains(resId)));
    }

    /**
     * Typing "@" opens a member picker, and the chosen name is inserted with a trailing space. The
     * send clears the input and stores the text with noticePersons set to the picked agent. The
     * quote item of the long-press menu then attaches m1 to the next send as quoteMsg.
     */
    @Test
    public void sendingATextWithAMentionAndAQuote() throws Exception {
        chat = new ChatTestSupport();
        String resId = chat.newSession("发消息", 1);
        open(resId, "发消息", 0);
        await(() -> rowOf("m1") >= 0);

        input().setText("请问@");
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView members = picker.findViewById(R.id.notice_listview);
        // The session has three members, and the picker lists two of them; its first row is the
        // one that yields "物业客服小王".
        await(() -> members.getAdapter().getCount() == 2);
        View first = members.getAdapter().getView(0, null, members);
        members.performItemClick(first, 0, 0);
        picker.findViewById(R.id.sure_bt).performClick();
        assertEquals("请问@物业客服小王 ", input().getText().toString());
        room.findViewById(R.id.send_bt).performClick();
        await(() -> rowOf("请问@物业客服小王") >= 0);
        assertEquals("", input().getText().toString());
        JSONObject sent = chat.lastMessage(resId);
        assertEquals("请问@物业客服小王 ", sent.getString("content"));
        assertEquals(AGENT, sent.getString("noticePersons"));
        assertEquals(USER, sent.getString("fromId"));

        // view15 is the menu's quote item; the label then shows "name：content" of the quoted text.
        longPressMenu("m1", R.id.view15);
        assertEquals("物业客服小王：m1", ((TextView) room.findViewById(R.id.yinyong_label)).getText().toString());
        input().setText("收到");
        room.findViewById(R.id.send_bt).performClick();
        await(() -> rowOf("收到") >= 0);
        assertTrue(rows().get(rowOf("收到")).contains("物业客服小王：m1"));
        assertEquals("m1", chat.lastMessage(resId).getJSONObject("quoteMsg").getString("content"));
        // After the quoted reply is sent, the quote bar is hidden again, so the next text carries
        // no quote.
        assertEquals(View.GONE, room.findViewById(R.id.yinyong_view).getVisibility());
    }

    @Test
    public void withdrawingAnOwnTextAndEditingItAgain() throws Exception {
        chat = new ChatTestSupport();
        String resId = chat.newSession("撤回", 0);
        // an own text of ten minutes ago can no longer be withdrawn
        chat.messages(resId).add(new JSONObject().fluentPut("resId", resId).fluentPut("fromId", USER).fluentPut("fromName", "张三")
                .fluentPut("fromAvatar", "").fluentPut("messageType", 1).fluentPut("content", "早先的话").fluentPut("url", "")
                .fluentPut("fileData", "").fluentPut("business", 1).fluentPut("status", "1").fluentPut("seq", resId + "-old")
                .fluentPut("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 600000))));
        open(resId, "撤回", 0);
        await(() -> rowOf("早先的话") >= 0);
        rowView("早先的话").findViewById(R.id.custom_view).performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // view3 is the withdraw item, which is hidden in the menu for the ten-minute-old own text.
        assertEquals(View.GONE, menu.findViewById(R.id.view3).getVisibility());

        input().setText("说错了");
        room.findViewById(R.id.send_bt).performClick();
        await(() -> rowOf("说错了") >= 0);

        // Withdrawing the fresh text replaces its row with a notice offering re-editing, and the
        // backend copy gets status "0".
        longPressMenu("说错了", R.id.view3);
        assertTrue(rows().get(rowOf("你撤回了一条消息")).contains("重新编辑"));
        await(() -> "0".equals(chat.lastMessage(resId).getString("status")));

        // reedit_bt puts the withdrawn text back into the input for editing.
        rowView("你撤回了一条消息").findViewById(R.id.reedit_bt).performClick();
        assertEquals("说错了", input().getText().toString());
    }

    @Test
    public void anEmptyTextIsNotSent() throws Exception {
        chat = new ChatTestSupport();
        String resId = chat.newSession("空消息", 0);
        open(resId, "空消息", 0);
        room.findViewById(R.id.send_bt).performClick();
        // There is nothing to await when nothing should happen, so the sleep gives any request
        // time to be made, and idling runs anything posted to the main thread before checking that
        // neither the backend nor the list gained a message.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, chat.messages(resId).size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void anAgentsMessageAndItsWithdrawalShowLiveInTheRoom() throws Exception {
        chat = new ChatTestSupport();
        String resId = chat.newSession("实时", 0);
        // the community tab has loaded the session list before the room is opened
        ServiceConverTwoUtil.getInstance().gainNetData();
        // currentDataAry is the session list held by the ServiceConverTwoUtil singleton; the test
        // waits until it contains this session so that the unread count below has a row to read.
        await(() -> ServiceConverTwoUtil.getInstance().currentDataAry.stream().anyMatch(row -> resId.equals(row.get("resId"))));
        open(resId, "实时", 0);
        await(() -> chat.socket.openSessions.values().stream().anyMatch(open -> open.contains(resId)));
        // agentSend pushes a text from AGENT through the gateway and returns the message, whose
        // seq is needed to withdraw it later.
        JSONObject message = chat.socket.agentSend(resId, AGENT, "电梯检修中");
        await(() -> rowOf("电梯检修中") >= 0);
        assertTrue(rows().get(rowOf("电梯检修中")).contains("物业客服小王"));
        // what arrives in the open room is read: the session list counts nothing for it
        assertEquals(0, ServiceConverTwoUtil.getInstance().currentDataAry.stream()
                .filter(row -> resId.equals(row.get("resId"))).findFirst().get().get("unreadCount"));

        // The withdrawal must replace the text in the open room with a notice that quotes the
        // agent's name, so the original text is no longer found.
        chat.socket.agentWithdraw(resId, message.getString("seq"), AGENT);
        await(() -> rowOf("\"物业客服小王\"撤回了一条消息") >= 0);
        assertEquals(-1, rowOf("电梯检修中"));
    }

    @Test
    public void theMoreButtonShowsTheGroupMembers() throws Exception {
        chat = new ChatTestSupport();
        String resId = chat.newSession("群成员", 0);
        open(resId, "群成员", 0);
        room.findViewById(R.id.more_bt).performClick();
        // getNextStartedActivity consumes the intent that more_bt started, which is then used to
        // build GroupInfoActivity as the system would.
        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), started.getComponent().getClassName());

        Activity members = Robolectric.buildActivity(GroupInfoActivity.class, started).setup().get();
        GridView grid = members.findViewById(R.id.newhome_view_three);
        // The grid is filled after a fetch, so the test waits for the adapter and at least one
        // cell per member of the three-member session.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(texts(grid.getAdapter().getView(i, null, grid)));
        }
        assertTrue(names.toString(), names.contains("物业客服小王") && names.contains("物业管家老李") && names.contains("张三"));
        assertEquals("群成员", ((TextView) members.findViewById(R.id.group_name)).getText().toString());
    }
}
