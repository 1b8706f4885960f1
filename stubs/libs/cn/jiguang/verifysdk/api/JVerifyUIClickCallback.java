// Stand-in for JVerification's JVerifyUIClickCallback (carrier one-tap sign-in): a click on a view added to the one-tap sign-in page.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
