package com.selnono.yunnanuc.testprojecttwo.home.serviceChat;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;

import android.app.Activity;
import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.socketIoManager.SocketIoManager;
import com.selnono.yunnanuc.testprojecttwo.self.AccountSupport;

import io.socket.client.Socket;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import java.text.SimpleDateFormat;
import java.util.Date;

import stub.BackendStub;
import stub.ChatSocketStub;

/** Signs the seeded owner 1001 in, gives each test its own chat session, and waits for the app. */
final class ChatTestSupport {

    static final String USER = "1001";
    static final String AGENT = "kf2001";

    final BackendStub stub;
    final ChatSocketStub socket;

    ChatTestSupport() throws Exception {
        stub = BackendStub.shared();
        socket = ChatSocketStub.shared();
        AccountSupport.signIn("13800000001");
        // the host as on a phone: the public folders lie on the external storage, which the FileProvider's
        // external-path names; and no FileProvider root kept from an earlier test's folders
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        AccountSupport.forgetFileProviderRoots();
    }

    /** a session of the owner and the agents, with n agent texts "m1".."mn" a minute apart, the last one now */
    String newSession(String name, int n) {
        String resId = "test-" + System.nanoTime();
        synchronized (stub.data) {
            stub.data.getJSONArray("chatSessions").add(new JSONObject()
                    .fluentPut("resId", resId).fluentPut("sessionName", name).fluentPut("sessionAvatar", "")
                    .fluentPut("projectId", "test").fluentPut("master", AGENT)
                    .fluentPut("members", new JSONArray().fluentAdd(AGENT).fluentAdd("kf2002").fluentAdd(USER))
                    .fluentPut("createTime", "2026-12-01 09:00:00"));
            JSONArray messages = new JSONArray();
            for (int i = 1; i <= n; i++) {
                messages.add(new JSONObject().fluentPut("resId", resId).fluentPut("fromId", AGENT).fluentPut("fromName", "物业客服小王")
                        .fluentPut("fromAvatar", "").fluentPut("fromType", 2).fluentPut("messageType", 1).fluentPut("content", "m" + i)
                        .fluentPut("url", "").fluentPut("fileData", "").fluentPut("noticePersons", "").fluentPut("business", 1)
                        .fluentPut("status", "1").fluentPut("seq", resId + "-" + i)
                        .fluentPut("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - (n - i) * 60000L))));
            }
            stub.data.getJSONObject("chatMessages").put(resId, messages);
        }
        return resId;
    }

    JSONArray messages(String resId) {
        synchronized (stub.data) {
            return stub.data.getJSONObject("chatMessages").getJSONArray(resId);
        }
    }

    JSONObject lastMessage(String resId) {
        JSONArray all = messages(resId);
        return all.getJSONObject(all.size() - 1);
    }

    /** the bytes the backend stand-in serves at url (an upload's absolute_path) */
    byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** opens the chat socket as the app does once signed in, and waits until the gateway has registered it */
    void connect(Activity activity) throws Exception {
        SocketIoManager.getInstance().registSocketLink(activity);
        // the app's socket, not one an earlier test left reconnecting: the gateway knows it by its id
        Field field = SocketIoManager.class.getDeclaredField("mSocket");
        field.setAccessible(true);
        Socket client = (Socket) field.get(SocketIoManager.getInstance());
        await(() -> socket.users.entrySet().stream()
                .anyMatch(e -> e.getKey().getId().equals(client.id()) && USER.equals(e.getValue())));
    }
}
