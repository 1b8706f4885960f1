// Stand-in for JVerification's PreLoginListener (carrier one-tap sign-in): the outcome of fetching the carrier's number ahead of sign-in.
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String content);
}
