package com.dx.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import cn.lm.sdk.util.ResourceUtil;

import com.evtalix.sdk.GameJSInterface;
import com.evtalix.sdk.view.X5WebView;

import org.robolectric.Robolectric;

import testutil.Ui;

/** Starts the H5 shell and plays its page: bridge calls in, jsBridge answers out. */
class H5Shell {

    static MainActivity launch() {
        Ui.startServer();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The system WebView the X5 stand-in shows the page in. */
    static WebView web(MainActivity main) {
        return (WebView) ((X5WebView) main.findViewById(ResourceUtil.getId(main, "lm_webview"))).getView();
    }

    static String loadedUrl(MainActivity main) {
        return shadowOf(web(main)).getLastLoadedUrl();
    }

    /** The bridge as the page calls it (window.GameSdk). */
    static GameJSInterface page(MainActivity main) {
        return (GameJSInterface) shadowOf(web(main)).getJavascriptInterface(GameJSInterface.NAME);
    }

    /** The last answer run in the page, e.g. jsBridge({"callback":1,"token":"t1","param":"…"}). */
    static String answer(MainActivity main) {
        return String.valueOf(shadowOf(web(main)).getLastEvaluatedJavascript());
    }

    /** The page has loaded and called init with token "t8". */
    static MainActivity ready() {
        MainActivity main = launch();
        Ui.waitTicking(() -> loadedUrl(main) != null);
        page(main).init("t8");
        Ui.waitTicking(() -> answer(main).contains("\"token\":\"t8\""));
        return main;
    }

    /** The page asks for login ("t1") and the channel's login screen shows. */
    static MainActivity askLogin() {
        MainActivity main = ready();
        page(main).login("t1");
        Ui.waitTicking(() -> Ui.latestDialog() instanceof AlertDialog && Ui.latestDialog().isShowing());
        return main;
    }

    static MainActivity loggedIn() {
        MainActivity main = askLogin();
        Ui.tapAlert(DialogInterface.BUTTON_POSITIVE);
        Ui.waitTicking(() -> answer(main).contains("\"callback\":1"));
        return main;
    }
}
