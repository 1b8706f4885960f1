// Stand-in for JVerification's RequestCallback (carrier one-tap sign-in): the outcome of a request.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
