package com.selnono.yunnanuc.testprojecttwo.utils.doorOpen;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The door lock's password and the plain ("明文") hex command written to it.
 *
 * The rule, as the callers show it (the comment in BluetoothOperaterClassOne: the lock password is
 * the first 12 characters of the Bluetooth name, encrypted):
 * - password = AES/ECB/PKCS5Padding over the UTF-8 bytes of the name's first 12 characters (the
 *   whole name when shorter), written as lower-case hex (one 16-byte block, 32 characters);
 * - the AES key is the key text's UTF-8 bytes, cut or padded with zero bytes to 16 (AES-128);
 * - a command template (codeOper) becomes the plain command by putting the password in place of
 *   every "," (as the newer screens do with getMingwStr); a template without "," is sent as it is.
 * The code leaves the cipher, mode and key length open: the above is the plainest choice. The
 * key of getMingwStr, which takes none, is the text the older door engine passes (KEY).
 */
public class EntrancePwdUtil {

    public static final String KEY = "ENTRANCE_KEY_PLACEHOLDER";

    /**
     * The plain command: codeOper with every "," replaced by the password of name under key.
     */
    public static String getCodeOper(String name, String key, String codeOper) {
        return codeOper.replace(",", gainPwd(name, key.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The password put in place of "," in the newer command templates.
     */
    public static String getMingwStr(String scanName) {
        return gainPwd(scanName, KEY.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The password of a name under a key text, taken as getCodeOper takes it.
     */
    public static String getCodeOperTest(String name, String key) {
        return gainPwd(name, key.getBytes(StandardCharsets.UTF_8));
    }

    private static String gainPwd(String name, byte[] key) {
        String name12 = name.length() > 12 ? name.substring(0, 12) : name;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            byte[] bytes = cipher.doFinal(name12.getBytes(StandardCharsets.UTF_8));
            StringBuilder buf = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                buf.append(String.format("%02x", b & 0xff));
            }
            return buf.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
