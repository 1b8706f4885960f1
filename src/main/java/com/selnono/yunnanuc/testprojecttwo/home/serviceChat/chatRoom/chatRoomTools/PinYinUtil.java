package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools;

import java.nio.charset.Charset;

/**
 * Initials of Chinese text, for the A-Z index of the contact list.
 */
public class PinYinUtil {

    /** first GB2312 code of each initial's characters (level-1 characters are ordered by pinyin) */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA};
    private static final char[] INITIALS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
            'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /**
     * The initial of each character: a letter for a Latin letter or a level-1 Chinese character, "#" for anything
     * else. Example: "张三" gives "zs".
     */
    public static String converterToFirstSpell(String chines) {
        StringBuilder result = new StringBuilder();
        for (char c : chines.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                result.append(c);
                continue;
            }
            char initial = '#';
            byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
            if (bytes.length == 2) {
                int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
                for (int i = 0; i < INITIALS.length; i++) {
                    if (code >= STARTS[i] && code < STARTS[i + 1]) {
                        initial = INITIALS[i];
                        break;
                    }
                }
            }
            result.append(initial);
        }
        return result.toString();
    }
}
