// Stand-in for JVerification's VerifyListener (carrier one-tap sign-in): the outcome of one-tap sign-in (6000 and a token when it worked).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
