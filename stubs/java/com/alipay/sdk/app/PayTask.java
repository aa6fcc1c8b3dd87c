// Stand-in for the Alipay client SDK's PayTask (billing, not to be had here): answers unpaid unless a test calls setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Only a test calls this: the next payments succeed (true) or stay unpaid (false). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** The order string last handed to payV2, for a test to inspect. */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /** resultStatus "9000" paid, "6001" not paid (the user left the cashier). */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
