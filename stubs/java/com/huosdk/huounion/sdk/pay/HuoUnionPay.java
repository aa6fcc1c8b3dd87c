/*
 * Stand-in for the HuoUnion channel SDK (a sign-in and billing service that no registry serves).
 * It lets the channel code run: login signs a token for this device's member, pay answers unpaid
 * unless a test sets it paid.
 */
package com.huosdk.huounion.sdk.pay;

import com.huosdk.huounion.sdk.HuoUnionHelper;

public class HuoUnionPay {
    private static final HuoUnionPay instance = new HuoUnionPay();
    private boolean paid;
    private Order lastOrder;

    public static HuoUnionPay getInstance() {
        return instance;
    }

    /** Only a test calls this: the next payments succeed (true) or stay unpaid (false). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The order last handed to pay, for a test to inspect. */
    public Order getLastOrder() {
        return lastOrder;
    }

    public void pay(Order order) {
        lastOrder = order;
        HuoUnionHelper.getInstance().payResult(paid);
    }
}
