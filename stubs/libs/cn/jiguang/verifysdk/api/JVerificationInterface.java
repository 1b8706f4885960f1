// Stand-in for JVerification (carrier one-tap sign-in). The service starts, but this machine has no
// SIM carrier, so one-tap sign-in is unavailable: checkVerifyEnable is false, and preLogin and
// loginAuth report failure (6001, no token), which sends the app to its phone + SMS code sign-in.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {

    /** Code of a failed sign-in or number fetch: no token could be had. */
    private static final int CODE_NO_TOKEN = 6001;
    /** Code of a dismiss request when no sign-in page is open. */
    private static final int CODE_NO_AUTH_PAGE = 2;
    private static final String NO_CARRIER = "no SIM carrier: one-tap sign-in is unavailable";

    private static boolean initSuccess;
    private static boolean debugMode;

    public static void init(Context context) {
        initSuccess = true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * Whether this phone's network allows one-tap sign-in; never here.
     */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_NO_TOKEN, NO_CARRIER);
            }
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    /**
     * No sign-in page opens; the listener hears the failure code with no token.
     */
    public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_NO_TOKEN, NO_CARRIER, null);
            }
        });
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, final RequestCallback<String> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(CODE_NO_AUTH_PAGE, "no sign-in page is open");
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
