package com.selnono.yunnanuc.testprojecttwo.sign.signAndRegist;

import android.app.Activity;
import android.view.View;

import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.NewLoginManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

/**
 * The screens' way into signing in, and the keeper of the sign-in state the tabs refresh on.
 * showSignInWindow opens the current login flow (NewLoginManager); changeUpdateStatus marks the
 * home, order and community tabs for a refresh: "1" after a sign-in, "2" after a sign-out. Each tab
 * reloads on "1" or "2" and puts its flag back to "0".
 */
public class SignRegistStateManager {

    private static final class Holder {
        private static final SignRegistStateManager INSTANCE = new SignRegistStateManager();
    }

    private SignRegistStateManager() {
    }

    public static SignRegistStateManager getInstance() {
        return Holder.INSTANCE;
    }

    public void showSignInWindow(Activity activity, View view, NewLoginManager.ISignRegistResultListenerTwo resultListener) {
        NewLoginManager.getInstance().showLoginView(activity, resultListener, view);
    }

    public void changeUpdateStatus(String status) {
        SpUtils.setValue(Yncce.getApplicationContext(), "homeUpdate", status);
        SpUtils.setValue(Yncce.getApplicationContext(), "OrderUpdate", status);
        SpUtils.setValue(Yncce.getApplicationContext(), "linliUpdate", status);
    }
}
