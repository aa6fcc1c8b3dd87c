/*
 * Drives the H5 shell's MainActivity, with BaseApplication as the application, through the H5Shell
 * helpers: launch loads the game page, ready, askLogin and loggedIn move the page forward step by
 * step, page() calls the bridge as the page would, and answer() reads the last jsBridge script run
 * in the page. Each test follows one job from a bridge call to its outcome: the answer, a toast, a
 * dialog, or a record in H5Api or PolymerApi. Tests that remove a game from those static maps put
 * it back in finally so later tests still find it.
 */
package com.dx.sdk;

import static com.dx.sdk.H5Shell.answer;
import static com.dx.sdk.H5Shell.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Ui.waitTicking;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import cn.lm.sdk.util.ResourceUtil;

import com.evtalix.sdk.BaseApplication;
import com.game.base.lib.SdkInterfaceImpl;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.H5Api;
import standin.PolymerApi;
import testutil.Ui;

/** The H5 shell's jobs, each from the page's bridge call to the answer the page receives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class H5ShellTest {

    private static boolean toast(String text) {
        // Written as text.equals, so it returns false instead of throwing while no toast has been
        // shown.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGameUrlLoadsAndTheImageHidesWhenThePageHasLoaded() {
        MainActivity main = H5Shell.launch();
        waitTicking(() -> H5Shell.loadedUrl(main) != null);
        // The game URL carries shell_id 100 and sdk_ver 1.0 as its query.
        assertEquals(H5Api.PAGE + "?shell_id=100&sdk_ver=1.0", H5Shell.loadedUrl(main));
        View image = main.findViewById(ResourceUtil.getId(main, "lm_bg_iv"));
        assertEquals(View.VISIBLE, image.getVisibility());
        // onPageFinished is called directly on the registered client; the background image must
        // then become GONE.
        shadowOf(H5Shell.web(main)).getWebViewClient().onPageFinished(H5Shell.web(main), H5Shell.loadedUrl(main));
        waitTicking(() -> image.getVisibility() == View.GONE);
    }

    @Test
    public void aReplyWithoutAGameUrlShowsItsMessage() {
        // Without this game the reply has no game URL: its message is shown as a toast and no URL
        // is loaded.
        H5Api.Game game = H5Api.games.remove("daqian_h5");
        try {
            MainActivity main = H5Shell.launch();
            waitTicking(() -> toast("游戏未上线"));
            assertNull(H5Shell.loadedUrl(main));
        } finally {
            H5Api.games.put("daqian_h5", game);
        }
    }

    @Test
    public void aWindowThePageOpensLoadsInTheGameView() {
        MainActivity main = H5Shell.launch();
        waitTicking(() -> H5Shell.loadedUrl(main) != null);
        WebView web = H5Shell.web(main);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, H5Api.PAGE + "#tapped"));
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message opened = Message.obtain(new Handler(Looper.getMainLooper()));
        opened.obj = transport;
        // onCreateWindow must accept the request and hand back a new WebView through the transport
        // in the message; a URL that window is asked to open must then load in the game's own
        // WebView.
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, false, opened));
        waitTicking(() -> transport.getWebView() != null);
        WebView window = transport.getWebView();
        // A minimal GET main-frame request for the page with ?news=1.
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(H5Api.PAGE + "?news=1"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
        assertEquals(H5Api.PAGE + "?news=1", H5Shell.loadedUrl(main));
    }

    @Test
    public void anAppWithoutMetaDataLoadsTheDefaultSdk() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.nometa";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        SdkInterfaceImpl sdk = new SdkInterfaceImpl();
        // The wrapper reports a package installed with no meta-data, so loadModule finds no SDK
        // configured for it.
        sdk.loadModule(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.nometa";
            }
        });
        assertNull(sdk.getChannelName()); // DefaultSdkInterface's, not the "game" of no SDK at all
    }

    @Test
    public void initFromThePageIsAnsweredWithItsToken() {
        // Init is answered with callback 8 and the token the page sent.
        assertTrue(answer(H5Shell.ready()).startsWith("jsBridge({\"callback\":8,\"token\":\"t8\""));
    }

    @Test
    public void initFailureIsShownAndNotAnsweredAsSuccess() {
        // With the package's game removed, init fails with a toast and no callback 8 answer
        // reaches the page.
        PolymerApi.Game game = PolymerApi.games.remove("com.jg.fkdaef01z.xq");
        try {
            MainActivity main = H5Shell.launch();
            waitTicking(() -> H5Shell.loadedUrl(main) != null);
            page(main).init("t8");
            waitTicking(() -> toast("游戏未接入"));
            assertFalse(answer(main).contains("\"callback\":8"));
        } finally {
            PolymerApi.games.put("com.jg.fkdaef01z.xq", game);
        }
    }

    @Test
    public void loginFromThePageIsAnsweredWithTheUser() {
        String answer = answer(H5Shell.loggedIn());
        assertTrue(answer, answer.contains("\"token\":\"t1\""));
        assertTrue(answer.contains("user_id"));
    }

    @Test
    public void aFailedLoginReachesThePageAsAFailure() {
        MainActivity main = H5Shell.askLogin();
        // The negative button on the login dialog makes the login fail: a cancel toast and no
        // callback 1 answer.
        Ui.tapAlert(DialogInterface.BUTTON_NEGATIVE);
        waitTicking(() -> toast("取消登录"));
        assertFalse(answer(main).contains("\"callback\":1"));
    }

    @Test
    public void logoutFromThePageIsAnswered() {
        MainActivity main = H5Shell.loggedIn();
        page(main).logout("t2");
        waitTicking(() -> answer(main).startsWith("jsBridge({\"callback\":2,\"token\":\"t2\""));
    }

    @Test
    public void payFromThePageTakesAnOrderAndIsAnsweredUnpaid() {
        MainActivity main = H5Shell.loggedIn();
        // The order is object text with unquoted keys and single quotes, as a page would pass it;
        // the answer's param reports it unpaid while the server records the cp order id.
        page(main).pay("t3", "{productId:'6',productName:'元宝',totalPrice:600,per_price:600,buyNum:1,orderId:'cp-h5',"
                + "extension:'x',callBackUrl:'http://api.pay-demo.example/ok.php',roleId:'r1',roleName:'hero',"
                + "serverId:'100',serverName:'S1'}");
        waitTicking(() -> answer(main).equals("jsBridge({\"callback\":3,\"token\":\"t3\",\"param\":\"未支付\"})"));
        assertTrue(PolymerApi.orders.values().stream().anyMatch(o -> "cp-h5".equals(o.get("cp_order_id"))));
    }

    @Test
    public void roleDataFromThePageReachesTheServer() {
        MainActivity main = H5Shell.loggedIn();
        // The report must reach PolymerApi.roleReports with role_id r-h5.
        page(main).submitData("{dataType:3,serverId:100,serverName:'S1',roleId:'r-h5',roleName:'hero',roleLevel:2}");
        waitTicking(() -> PolymerApi.roleReports.stream().anyMatch(r -> "r-h5".equals(r.get("role_id"))));
    }

    @Test
    public void realNameFromThePageIsAnswered() {
        MainActivity main = H5Shell.loggedIn();
        page(main).getRealNameInfo("t4");
        waitTicking(() -> answer(main).startsWith("jsBridge({\"callback\":4,\"token\":\"t4\""));
    }

    @Test
    public void exitFromThePageOpensTheChannelsExitScreen() {
        MainActivity main = H5Shell.ready();
        page(main).exit();
        waitTicking(() -> Ui.latestDialog() != null && Ui.latestDialog().isShowing());
        // Choosing the negative button on the exit dialog leaves the activity running.
        Ui.tapAlert(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
    }
}
