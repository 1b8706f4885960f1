package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools;

import java.util.Map;

/**
 * Reads values out of a message map.
 */
public class ConversationDealUtil {

    private static final ConversationDealUtil INSTANCE = new ConversationDealUtil();

    private ConversationDealUtil() {
    }

    public static ConversationDealUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The value under key as a String; "" when the map has none.
     */
    public String backDicStr(Map map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
