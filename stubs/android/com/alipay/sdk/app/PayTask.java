// Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk.app.PayTask), a billing service:
// no payment can be made here, so every payment ends unpaid, as if the user cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's result status for "the user cancelled the payment". */
    private static final String RESULT_STATUS_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Runs the payment for {@code orderInfo}. Always answers cancelled:
     * resultStatus "6001", memo "用户取消", result "".
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_STATUS_CANCELLED);
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
