/*
 * Starts the demo app the way a player does: the splash, its consent dialog, then MainActivity
 * built from the Intent the splash started. It returns once the results view shows "初始化". results
 * reads that view's text, and waitForResult waits for a piece of it; the other demo tests use
 * both.
 */
package com.lm.sdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jg.fkdaef01z.xq.R;

import fusion.lm.communal.element.SplashScreenActivity;
import fusion.lm.communal.ui.UserAuthPolicyDesDialog;

import org.robolectric.Robolectric;

import testutil.Ui;

/** Starts the demo app as a player does: the splash, consent, then the demo screen. */
class DemoApp {

    static MainActivity launch() {
        Ui.startServer();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Ui.waitFor(() -> Ui.latestDialog() instanceof UserAuthPolicyDesDialog);
        Dialog consent = Ui.latestDialog();
        consent.findViewById(R.id.fusion_auth_tv_ok).performClick();
        // Robolectric records started activities without launching them, so MainActivity is built
        // here from the recorded Intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitForResult(main, "初始化");
        return main;
    }

    static String results(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_ret)).getText().toString();
    }

    static void waitForResult(MainActivity main, String text) {
        Ui.waitFor(() -> results(main).contains(text));
    }
}
