package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools;

import java.util.HashMap;
import java.util.Map;

/**
 * The older name of the unread count; it hears the counts of ServiceConverTwoUtil.
 */
public class ServiceConverUtil {

    private static final ServiceConverUtil INSTANCE = new ServiceConverUtil();

    public interface IOnMainUnreadListener {
        void onUnread(Map<String, Object> dic);
    }

    private ServiceConverUtil() {
    }

    public static ServiceConverUtil getInstance() {
        return INSTANCE;
    }

    /** the listener hears {"action": "unreadCount", "unreadCount": total as a String} */
    public void changeUnreadCountListener(IOnMainUnreadListener listener) {
        ServiceConverTwoUtil.getInstance().unreadCountChangeListener(dic -> {
            Map<String, Object> unread = new HashMap<>();
            unread.put("action", "unreadCount");
            unread.put("unreadCount", String.valueOf(dic.get("unreadCount")));
            listener.onUnread(unread);
        });
    }
}
