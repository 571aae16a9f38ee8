// Stand-in for the JVerification one-key sign-in service (cn.jiguang.verifysdk.api.JVerificationInterface):
// no carrier service is reachable here, so it reports that this network does not support one-key login.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {

    /** Error code the service gives when the current network cannot do one-key login. */
    private static final int CODE_NETWORK_NOT_SUPPORTED = 2016;
    private static final String MSG_NETWORK_NOT_SUPPORTED = "当前网络环境不支持认证";

    /** Whether the current network supports one-key login: never, here. */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    /** The auth page is never shown, so its look is not kept. */
    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    /** Opens no auth page; the listener gets the "network not supported" error on the main thread. */
    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_NETWORK_NOT_SUPPORTED, MSG_NETWORK_NOT_SUPPORTED, "");
            }
        });
    }

    /** No auth page is ever open, so there is nothing to close. */
    public static void dismissLoginAuthActivity() {
    }
}
