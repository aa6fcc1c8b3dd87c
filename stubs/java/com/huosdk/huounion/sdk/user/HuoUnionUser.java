/*
 * Stand-in for the HuoUnion channel SDK (a sign-in and billing service that no registry serves).
 * It lets the channel code run: login signs a token for this device's member, pay answers unpaid
 * unless a test sets it paid.
 */
package com.huosdk.huounion.sdk.user;

import com.huosdk.huounion.sdk.HuoUnionHelper;

import java.util.ArrayList;
import java.util.List;

public class HuoUnionUser {
    private static final HuoUnionUser instance = new HuoUnionUser();
    private final List<HuoUnionUserInfo> events = new ArrayList<>();

    public static HuoUnionUser getInstance() {
        return instance;
    }

    /** The role events reported so far, for a test to inspect. */
    public List<HuoUnionUserInfo> getEvents() {
        return events;
    }

    public void submitRoleEvent(HuoUnionUserInfo info) {
        events.add(info);
        HuoUnionHelper.getInstance().roleEventResult(info.getEvent());
    }
}
