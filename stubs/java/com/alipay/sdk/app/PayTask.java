// Stand-in for the Alipay client SDK's PayTask (billing, not to be had here): answers unpaid unless a test calls setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PayTask {
    private static boolean paid;
    private static String lastOrderInfo;
    /** The out_trade_no of every payment that went through, as the billing service records it. */
    private static final Set<String> paidTrades = ConcurrentHashMap.newKeySet();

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

    /** Whether the billing service recorded this trade as paid (what the merchant's server asks it). */
    public static boolean isPaid(String outTradeNo) {
        return outTradeNo != null && paidTrades.contains(outTradeNo);
    }

    /** resultStatus "9000" paid, "6001" not paid (the user left the cashier). */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        if (paid) {
            for (String pair : orderInfo.split("&")) {
                if (pair.startsWith("out_trade_no=")) {
                    paidTrades.add(URLDecoder.decode(pair.substring("out_trade_no=".length()), StandardCharsets.UTF_8));
                }
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
