// Stand-in for the MSA OAID SDK's entry point (com.bun.miitmdid.core.MdidSdkHelper): this device offers no
// advertising id, so it reports "not supported" at once.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    /** Result code: the device does not support the identifier service. */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /** Calls {@code listener.OnSupport(false, null)} synchronously and returns the "not supported" code. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
