/*
 * Exercises two web account panels, ActicitySide and FloatSlideView, each built through side() or
 * slide(). panels() builds both and waits until each WebView has loaded a URL. call() then invokes
 * the GAMESDK JavaScript interface by reflection, and the tests assert the effect on
 * CallbackResultService's static session, the saved accounts, preferences, toasts, dialogs and
 * started intents. setUp runs before every test, resetting shared static state and installing a
 * logged-in session whose values the assertions rely on. The last tests cover FloatFragment's
 * QXSDK bridge and how FloatSlideView places itself in the game's content and closes on a tap.
 */
package cn.lm.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.floatView.FloatSlideView;
import cn.lm.sdk.ui.fragment.FloatFragment;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.SpUtils;

import fusion.lm.means.proxy.FusionUserExtraData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LmApi;
import testutil.AccountSdk;
import testutil.Recorder;
import testutil.Ui;

/**
 * The web account panels: ActicitySide (drawer with tabs) and FloatSlideView (sliding panel) load
 * their pages, and their GAMESDK bridge answers as the page calls it, by name.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPanelTest {
    /**
     * Personal centre URL: the side panel loads it exactly, while the slide panel appends a ?time=
     * query to it.
     */
    private static final String PERSONAL = "https://rh-api.demo-sdk.example/user/";
    /**
     * Base for the tab pages: the page name plus .html is appended, e.g. strategy gives PAGES +
     * "strategy.html".
     */
    private static final String PAGES = "https://lm-api.demo-sdk.example/page/";

    /** A panel opened over the game: its WebView, whether it is still open, and the activity. */
    private static class Panel {
        Activity activity;
        WebView webView;
        /**
         * Tells whether the panel is still shown: for the side panel, that its activity is not
         * finishing; for the slide panel, FloatSlideView.isShow.
         */
        Supplier<Boolean> open;

        /**
         * Looked up on the WebView's shadow at each call, so it returns whatever object is
         * currently registered under GAMESDK.
         */
        Object bridge() {
            return shadowOf(webView).getJavascriptInterface("GAMESDK");
        }

        String url() {
            // Null until the WebView has loaded something, which is why panels() and the tests
            // poll on it.
            return shadowOf(webView).getLastLoadedUrl();
        }
    }

    @Before
    public void setUp() throws Exception {
        Ui.startServer();
        // FloatSlideView and UserDataBase are reached through getInstance, so they are reset here
        // to keep one test's panel or saved accounts out of the next.
        Recorder.resetSingletons(FloatSlideView.class, UserDataBase.class);
        // These static fields outlive each test, so every one is set explicitly: no init result,
        // no game callback, and a logged-in session (u42, player1, old-pw, game 1001) that the
        // bridge assertions check against.
        CallbackResultService.initResult = null;
        CallbackResultService.commonCallBack = null;
        CallbackResultService.isLogin = true;
        CallbackResultService.mSession = new Session();
        CallbackResultService.mSession.sessionId = "u42";
        CallbackResultService.mSession.userName = "player1";
        CallbackResultService.mSession.password = "old-pw";
        CallbackResultService.mSession.gameId = "1001";
    }

    private Panel side() {
        Panel panel = new Panel();
        ActicitySide side = Robolectric.buildActivity(ActicitySide.class).setup().get();
        panel.activity = side;
        // The side panel counts as closed once its activity has begun finishing, which is how the
        // phone-call and switch-account tests see it close.
        panel.open = () -> !side.isFinishing();
        panel.webView = side.findViewById(ResourceUtil.getId(side, "lm_account_webview"));
        return panel;
    }

    private Panel slide() {
        Panel panel = new Panel();
        // FloatSlideView needs a host activity, so a plain Activity plays the game.
        panel.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The web layout is set before show(), and the WebView is looked up inside the slide view
        // only after it is shown.
        FloatSlideView view = FloatSlideView.getInstance(panel.activity).setMenuView("lmsdk_float_slide_web");
        view.show();
        panel.open = view::isShow;
        panel.webView = view.findViewById(ResourceUtil.getId(panel.activity, "lm_account_webview"));
        return panel;
    }

    /** Both panels, each with its page loaded. */
    private List<Panel> panels() {
        // Both panels are built before either is waited on, and the tests loop over this list so
        // each bridge behaviour is checked once for every panel.
        List<Panel> panels = new ArrayList<>();
        panels.add(side());
        panels.add(slide());
        for (Panel panel : panels) {
            Ui.waitFor(() -> panel.url() != null);
        }
        return panels;
    }

    /** Calls a bridge method by name, as the page does. */
    private static Object call(Panel panel, String name, Object... args) throws Exception {
        // Matches only on name and argument count and takes the first public method found;
        // parameter types are not compared, so boxed arguments such as Integer 1 or Boolean false
        // are unboxed by Method.invoke to fit the declared types.
        for (Method m : panel.bridge().getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(panel.bridge(), args);
            }
        }
        // Fails the test instead of returning null when the page-facing method does not exist with
        // that number of arguments.
        throw new AssertionError("no bridge method " + name);
    }

    @Test
    public void sidePanelOpensThePersonalCentreAndItsTabsTheConfiguredPages() {
        ActicitySide side = Robolectric.buildActivity(ActicitySide.class).setup().get();
        WebView web = side.findViewById(ResourceUtil.getId(side, "lm_account_webview"));
        // The first URL may be loaded only after setup returns, so it is polled for before being
        // compared.
        Ui.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(PERSONAL, shadowOf(web).getLastLoadedUrl());
        // Each pair is a button id and the page it should load, e.g. pb_btn_libao gives PAGES +
        // "gift.html".
        String[][] tabs = {{"pb_btn_gonglue", "strategy"}, {"pb_btn_libao", "gift"}, {"pb_btn_hot", "hot"}};
        for (String[] tab : tabs) {
            side.findViewById(ResourceUtil.getId(side, tab[0])).performClick();
            // Checked right after the click with no wait, so each tab's page must be loaded within
            // the click itself.
            assertEquals(PAGES + tab[1] + ".html", shadowOf(web).getLastLoadedUrl());
        }
        // The account tab brings back the personal centre, with no ?time= suffix on this panel.
        side.findViewById(ResourceUtil.getId(side, "pb_btn_account")).performClick();
        assertEquals(PERSONAL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void slidePanelOpensThePersonalCentre() {
        Panel panel = slide();
        Ui.waitFor(() -> panel.url() != null);
        // The URL is passed as the failure message so a mismatch shows what was actually loaded.
        assertTrue(panel.url(), panel.url().startsWith(PERSONAL + "?time="));
        assertTrue(panel.open.get());
    }

    @Test
    public void withRedPacketsOnBothPanelsOpenTheRedPacketPage() {
        // The init result must be set before panels() builds the panels; with hongbao at 1, both
        // start on a page under /hb/ instead of the personal centre.
        CallbackResultService.initResult = new InitResult();
        CallbackResultService.initResult.hongbao = 1;
        for (Panel panel : panels()) {
            assertTrue(panel.url(), panel.url().startsWith("https://rh-api.demo-sdk.example/hb/"));
        }
    }

    @Test
    public void userAndRoleInfoAnswerTheSessionAndTheSubmittedRole() throws Exception {
        FusionUserExtraData role = new FusionUserExtraData();
        role.setRoleName("hero");
        role.setServerName("S1");
        role.setRoleLevel(12);
        // Role data is submitted with a null first argument before the panels exist; getRoleInfo
        // must then return its name and level.
        SdkCenterManger.getInstance().submitRoleData(null, role);
        for (Panel panel : panels()) {
            // getUserInfo returns a JSON string with nested user_info, fuse_channel_info and
            // ext_footer objects, and the session password must not appear in user_info.
            JSONObject info = new JSONObject((String) call(panel, "getUserInfo"));
            assertEquals("u42", info.getJSONObject("user_info").getString("user_id"));
            assertEquals("player1", info.getJSONObject("user_info").getString("name"));
            assertFalse(info.getJSONObject("user_info").has("password"));
            assertEquals("1001", info.getJSONObject("fuse_channel_info").getString("game_id"));
            assertEquals("android", info.getJSONObject("ext_footer").getString("platform"));
            JSONObject roleInfo = new JSONObject((String) call(panel, "getRoleInfo"));
            assertEquals("hero", roleInfo.getString("role_name"));
            assertEquals(12, roleInfo.getInt("role_level"));
        }
    }

    @Test
    public void accountUpdatesReachTheSessionAndTheSavedAccount() throws Exception {
        for (Panel panel : panels()) {
            call(panel, "UpdatePassword", "new-pw");
            assertEquals("new-pw", CallbackResultService.mSession.password);
            // The new password must reach the first saved session in UserDataBase as well as the
            // live session.
            assertEquals("new-pw", UserDataBase.getInstance(panel.activity).getAllSessions()[0].password);
            call(panel, "UpdateMobile", "13800000000");
            assertEquals("13800000000", CallbackResultService.mSession.mobile);
            // The string false clears the mobile to an empty string instead of being stored as
            // text.
            call(panel, "UpdateMobile", "false");
            assertEquals("", CallbackResultService.mSession.mobile);
            // Ints and booleans are passed boxed and unboxed by Method.invoke inside call().
            call(panel, "updateAttentionHavePrizeStatus", 1);
            assertEquals(1, CallbackResultService.mSession.attentionHavePrizeStatus);
            call(panel, "updaterealNameStatus", 2);
            assertEquals(2, CallbackResultService.mSession.realNameStatus);
            // Writing false and then true shows NOTICE_STATE is rewritten on each call, not only
            // set once.
            call(panel, "updateNotice", false);
            assertFalse(SpUtils.getBooleanValue(panel.activity, PhoneInfoUtil.NOTICE_STATE));
            call(panel, "updateNotice", true);
            assertTrue(SpUtils.getBooleanValue(panel.activity, PhoneInfoUtil.NOTICE_STATE));
        }
    }

    @Test
    public void realNameFromThePageReachesTheSessionAndTheGame() throws Exception {
        List<String> game = new ArrayList<>();
        // The game callback only appends, so the number and order of messages can be checked after
        // both panels.
        CallbackResultService.commonCallBack = game::add;
        for (Panel panel : panels()) {
            // An empty string is sent before the JSON one; the final count of 2 (one per panel)
            // shows the empty one reaches neither the game nor the session, while the JSON text is
            // passed on unchanged.
            call(panel, "updaterealName", "");
            call(panel, "updaterealName", "{\"real_name_status\":1,\"age\":20}");
            assertEquals(1, CallbackResultService.mSession.realNameStatus);
            assertEquals(20, CallbackResultService.mSession.age);
        }
        assertEquals(2, game.size());
        assertEquals("{\"real_name_status\":1,\"age\":20}", game.get(0));
    }

    @Test
    public void customerServiceShowsTheHelpOrAToastWithoutInit() throws Exception {
        // helpUrl is set on LmApi's game 10001 before init so the init result carries it, then
        // cleared once init is done so later tests find it empty.
        LmApi.Game settings = LmApi.games.get("10001");
        settings.helpUrl = "QQ_10086";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AccountSdk.create(game);
        AccountSdk.init(game, "10001", (code, msg) -> { });
        // Init finishes asynchronously, with its result landing in
        // CallbackResultService.initResult.
        Ui.waitFor(() -> CallbackResultService.initResult != null);
        settings.helpUrl = "";
        InitResult inited = CallbackResultService.initResult;
        for (Panel panel : panels()) {
            // With no init result the bridge can only show the failure toast; with the result
            // restored, a dialog shows the help text, the underscore in helpUrl appearing as a
            // line break.
            CallbackResultService.initResult = null;
            call(panel, "Services");
            assertEquals("获取客服信息失败！", ShadowToast.getTextOfLatestToast());
            CallbackResultService.initResult = inited;
            call(panel, "Services");
            assertTrue(Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("QQ\n10086"));
        }
    }

    @Test
    public void phoneCallDialsAfterConfirmOnlyAndClosesThePanel() throws Exception {
        for (Panel panel : panels()) {
            call(panel, "PhoneCallTask", "4000000000");
            Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // Cancelling must start no activity; the dialog is then raised again to try the
            // confirm path.
            Ui.tapText("取消");
            assertNull(shadowOf(panel.activity).getNextStartedActivity());
            call(panel, "PhoneCallTask", "4000000000");
            Ui.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
            Ui.tapText("确定");
            // Confirming starts an ACTION_DIAL intent with a tel: URI, not a direct call, and also
            // closes the panel.
            Intent dial = shadowOf(panel.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:4000000000", dial.getDataString());
            assertFalse(panel.open.get());
        }
    }

    @Test
    public void switchAccountLogsOutBroadcastsAndClosesThePanel() throws Exception {
        for (Panel panel : panels()) {
            List<String> broadcasts = new ArrayList<>();
            // A fresh list and receiver are made for each panel, so the single-element check below
            // counts only this panel's broadcast.
            panel.activity.registerReceiver(new android.content.BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcasts.add(intent.getAction());
                }
            }, new IntentFilter("cn.lm.change.user"), Context.RECEIVER_NOT_EXPORTED);
            // Forced back to true each pass, because the first panel's confirm clears it.
            CallbackResultService.isLogin = true;
            call(panel, "showloginView");
            Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Ui.tapText("确定");
            assertFalse(CallbackResultService.isLogin);
            assertEquals("[cn.lm.change.user]", broadcasts.toString());
            assertFalse(panel.open.get());
        }
    }

    @Test
    public void openThirdStartsTheInstalledAppsPage() throws Exception {
        // Used only for its action when the launcher filter is built below.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.qq");
        for (Panel panel : panels()) {
            // The package manager knows the app only once an activity and a launcher filter are
            // added; IfNotPresent keeps the second panel's pass from adding the activity twice.
            shadowOf(panel.activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.qq", "com.example.qq.Main"));
            shadowOf(panel.activity.getPackageManager()).addIntentFilterForActivity(
                    new ComponentName("com.example.qq", "com.example.qq.Main"), new IntentFilter(launcher.getAction()) {{
                        addCategory(Intent.CATEGORY_LAUNCHER);
                    }});
            // openThird starts the package's launcher activity with the given string as the intent
            // action.
            call(panel, "openThird", "com.example.qq", "com.example.qq.GROUP");
            Intent opened = shadowOf(panel.activity).getNextStartedActivity();
            assertEquals("com.example.qq.GROUP", opened.getAction());
            assertEquals("com.example.qq.Main", opened.getComponent().getClassName());
            // A package with no launcher activity makes openThird start nothing.
            call(panel, "openThird", "com.example.absent", "com.example.absent.GROUP");
            assertNull(shadowOf(panel.activity).getNextStartedActivity());
        }
    }

    @Test
    public void floatMenuPageGetsTheUserWithoutPasswordAndDialsTheNumber() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FloatFragment menu = FloatFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its WebView can be found on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        WebView web = host.findViewById(ResourceUtil.getId(host, "pb_account_webview"));
        // This page's bridge is registered as QXSDK, not GAMESDK, and its methods are looked up by
        // exact signature.
        Object bridge = shadowOf(web).getJavascriptInterface("QXSDK");
        JSONObject user = new JSONObject((String) bridge.getClass().getMethod("getUserInfo").invoke(bridge))
                .getJSONObject("user_info");
        assertEquals("player1", user.getString("name"));
        assertFalse(user.has("password"));
        bridge.getClass().getMethod("PhoneCallTask", String.class).invoke(bridge, "4000000000");
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Ui.tapText("确定");
        assertEquals("tel:4000000000", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void slidePanelOpenedAgainReplacesTheEarlierOneAndKeepsTheGamesViews() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The content frame gets one child here; the first slide view is then shown and dismissed,
        // and the game adds its own view.
        game.setContentView(new FrameLayout(game));
        ViewGroup content = game.findViewById(android.R.id.content);
        FloatSlideView.getInstance(game).setMenuView("lmsdk_float_slide_web").show();
        FloatSlideView.getInstance(game).dismiss();
        View ball = new View(game);
        content.addView(ball);
        // getInstance with setMenuView, without show, already places the new slide view in the
        // content frame.
        FloatSlideView again = FloatSlideView.getInstance(game).setMenuView("lmsdk_float_slide_web");
        // Three children (the game's frame, the game's view, the new slide view) mean the
        // dismissed view was removed and the new one went after the game's view rather than before
        // it.
        assertEquals(3, content.getChildCount());
        assertEquals(ball, content.getChildAt(1));
        assertEquals(again, content.getChildAt(2));
    }

    @Test
    public void stillTapOnTheSlidePanelsOverlayClosesIt() {
        Panel panel = slide();
        View overlay = ((View) panel.webView.getRootView()).findViewById(ResourceUtil.getId(panel.activity, "mongolian"));
        // the overlay starts 200 px below the screen's top: screen y 300 is its y 100
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down, move and up all use the same coordinates, so the overlay sees a tap with no
            // movement.
            MotionEvent event = MotionEvent.obtain(0, 0, action, 100, 300, 0);
            event.setLocation(100, 100);
            // onTouchEvent is called on the overlay directly, without going through view dispatch.
            overlay.onTouchEvent(event);
        }
        assertFalse(panel.open.get());
    }
}
