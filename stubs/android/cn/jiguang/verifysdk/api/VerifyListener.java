// Stand-in for JVerification's result callback (cn.jiguang.verifysdk.api.VerifyListener):
// code 6000 carries a login token in content; any other code is an error with its message.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
