/*
 * Stand-in for the HuoUnion channel SDK (a sign-in and billing service that no registry serves).
 * It lets the channel code run: login signs a token for this device's member, pay answers unpaid
 * unless a test sets it paid.
 */
package com.huosdk.huounion.sdk;

import android.app.Application;

public class HuoUnionApplication extends Application {

    public HuoUnionApplication() {
    }

    public HuoUnionApplication(int mode) {
    }
}
