// Stand-in for JVerification's AuthPageEventListener (carrier one-tap sign-in): events of the one-tap sign-in page.
package cn.jiguang.verifysdk.api;

public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
