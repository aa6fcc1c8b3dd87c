/*
 * Drives the float ball and the FloatSlideNativeView account panel over a logged-in game activity.
 * setUp clears static SDK state, initialises the SDK for game 10001, registers a fresh user with
 * LmUserApi and gives it a red dot, logs in with that account's session and shows the ball. Tests
 * open the panel with openPanel, tap and type into views by resource name, wait for toasts, and
 * read SMS codes from LmUserApi.codes. openPanel wraps CallbackManager2.sdkCallBack after the ball
 * tap, so each report from a sub-view also lands in calls as id:msg for tests to wait on.
 */
package cn.lm.sdk.ui.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.util.ResourceUtil;

import fusion.lm.communal.CallbackManager2;
import fusion.lm.communal.SdkCallBack;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.LmApi;
import standin.LmUserApi;
import testutil.AccountSdk;
import testutil.Recorder;
import testutil.Ui;

/** The float ball after login and the native account panel it opens, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class FloatPanelTest {
    /**
     * Shared log of the init, login and panel callbacks; a concurrent list so it can be appended
     * to while the test polls it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Activity game;
    /**
     * The account created in setUp; tests read its id and mobile to check what the server holds.
     */
    private LmUserApi.User user;

    @Before
    public void setUp() throws Exception {
        Ui.startServer();
        // FlyingBall's flyingBall and CallbackResultService's redDotTimer are private statics, so
        // they are nulled by reflection to keep a ball or timer from an earlier test out of this
        // one.
        Recorder.resetSingletons(SdkCenterManger.class, ApiClient.class, UserDataBase.class, FloatSlideNativeView.class);
        Field ball = FlyingBall.class.getDeclaredField("flyingBall");
        ball.setAccessible(true);
        ball.set(null, null);
        Field redDotTimer = CallbackResultService.class.getDeclaredField("redDotTimer");
        redDotTimer.setAccessible(true);
        redDotTimer.set(null, null);
        // Clearing these makes the init and login below start from an uninitialised, logged-out
        // state.
        CallbackResultService.isInit = false;
        CallbackResultService.mSession = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkCenterManger sdk = AccountSdk.create(game);
        AccountSdk.init(game, "10001", (code, msg) -> calls.add("init"));
        // Init answers asynchronously; its callback is the first entry in calls.
        Ui.waitFor(() -> !calls.isEmpty());
        // a saved account logs in by itself, then the game shows the ball; the server has news for it
        user = LmUserApi.addUser("ball_" + System.nanoTime() % 100000000, "secret1", "");
        LmApi.RedDot news = new LmApi.RedDot();
        news.redDot = true;
        LmApi.redDots.put(user.id, news);
        // The session is filled in before showLogin, whose code 0 callback is then waited for.
        CallbackResultService.mSession = new Session();
        CallbackResultService.mSession.sessionId = user.id;
        CallbackResultService.mSession.userName = user.userName;
        CallbackResultService.mSession.password = "secret1";
        AccountSdk.showLogin(game, (code, uid, ts, sign, msg, age, rn, visitor) -> calls.add("login:" + code));
        Ui.later(2000);
        Ui.waitFor(() -> calls.contains("login:0"));
        sdk.showFlyingBall(game);
    }

    /** Taps the ball and wraps the panel's callback to record what the sub-views report. */
    private void openPanel() {
        ((View) view("lmsdk_float_ball_icon").getParent()).performClick();
        // The panel's own callback is kept and still invoked, so recording does not change how the
        // panel reacts.
        SdkCallBack panel = CallbackManager2.sdkCallBack;
        CallbackManager2.sdkCallBack = (id, msg) -> {
            calls.add(id + ":" + msg);
            panel.callback(id, msg);
        };
    }

    private View view(String id) {
        return game.findViewById(ResourceUtil.getId(game, id));
    }

    private void tap(String id) {
        view(id).performClick();
        Ui.waitFor(() -> true);
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void toast(String text) {
        // Polls until the latest toast has exactly this text.
        Ui.waitFor(() -> Ui.toastSays(text));
    }

    private String screen() {
        return Ui.text(game.findViewById(android.R.id.content));
    }

    /** Asks for an SMS code and types the one the phone got. */
    private void code(String button, String field, String phone) {
        // The code is read from LmUserApi.codes only after the sent toast shows the request was
        // answered.
        tap(button);
        toast("验证码已发送");
        type(field, LmUserApi.codes.get(phone));
    }

    @Test
    public void ballTapOpensThePanelWithAccountAndPrivacy() {
        assertTrue(view("lmsdk_float_ball_icon").isShown());
        openPanel();
        assertTrue(FloatSlideNativeView.getInstance(game).isShow());
        // Account name and id appear on consecutive lines of the panel's text.
        assertTrue(screen(), screen().contains("账号:" + user.userName + "\nID:" + user.id));
        tap("jg_check_privacyprotol_and_userprotol");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The privacy link opens CommonWebviewActivity with the policy page in its webview_url
        // extra.
        assertTrue(page.getStringExtra("webview_url").endsWith("/page/policy.html"));
    }

    @Test
    public void customerServiceRowAndLinkShowTheGamesHelpLines() {
        // Set on the init result from setUp before the panel opens; the row and the text link must
        // each raise the help dialog, and each is dismissed so the next pass checks a new one.
        CallbackResultService.initResult.setHelpUrl("QQ_10086");
        openPanel();
        for (String row : new String[] {"jg_kefu_center_rl", "jg_kefu_center_tv"}) {
            tap(row);
            assertTrue(Ui.latestDialog().isShowing() && Ui.text(Ui.latestDialog().getWindow().getDecorView()).contains("QQ\n10086"));
            Ui.latestDialog().dismiss();
        }
    }

    @Test
    public void theBallShowsTheRedDotTheServerHasForThePlayer() {
        // The red dot stored in LmApi.redDots for this user in setUp must become visible on the
        // ball.
        Ui.waitFor(() -> view("lmsdk_float_ball_red_dot").isShown());
    }

    @Test
    public void switchAccountSendsTheChangeUserBroadcast() {
        openPanel();
        tap("jg_switch_account");
        Ui.tapText("确定");
        // Confirming sends the change-user broadcast, clears the login flag and removes the ball
        // from the game's views.
        assertEquals("cn.lm.change.user", shadowOf(game).getBroadcastIntents().get(0).getAction());
        assertFalse(CallbackResultService.isLogin);
        assertNull(view("lmsdk_float_ball_icon"));
    }

    @Test
    public void phoneIsBoundAndUnboundBySms() {
        openPanel();
        tap("jg_btn_bind_phone_rl");
        type("jg_bind_phone_number", "2380000001");
        tap("jg_bind_phone_get_code");
        // A ten-digit number starting with 2 is turned down with the format-error toast before any
        // code is requested.
        toast("手机号格式错误");
        type("jg_bind_phone_number", "13900000077");
        code("jg_bind_phone_get_code", "jg_bind_phone_code", "13900000077");
        tap("jg_bind_phone_confirm");
        // After the bind success report, the server's user holds the number and the panel shows it
        // masked, keeping the first 3 and last 4 digits.
        Ui.waitFor(() -> calls.contains("821077481:FloatBindPhoneSuccess"));
        assertEquals("13900000077", user.mobile);
        assertTrue(screen().contains("139****0077"));
        tap("jg_btn_unbind_phone_rl");
        code("jg_unbind_phone_get_code", "jg_unbind_phone_code", "13900000077");
        tap("jg_unbind_phone_confirm");
        Ui.waitFor(() -> calls.contains("821077481:FloatUnBindPhoneSuccess"));
        // Unbinding empties the server's mobile and shows the bind row again.
        assertEquals("", user.mobile);
        assertTrue(view("jg_btn_bind_phone_rl").isShown());
    }

    @Test
    public void realNameIsCheckedAndReported() throws InterruptedException {
        openPanel();
        tap("jg_btn_auth_real_name");
        type("jg_real_name_edit", "张三");
        type("jg_real_name_id_edit", "12345");
        tap("jg_real_name_confirm_btn");
        // A five-digit id number is turned down with a toast before an 18-character one is
        // entered.
        toast("姓名或身份证号码不正确");
        Thread.sleep(1000);
        type("jg_real_name_id_edit", "110101200001011234");
        tap("jg_real_name_confirm_btn");
        Ui.waitFor(() -> calls.contains("821077481:FloatAuthRealNameSuccess"));
        assertEquals(1, CallbackResultService.mSession.realNameStatus);
        tap("jg_btn_real_name");
        // The real-name view then shows the verified and adult status.
        assertTrue(screen().contains("实名状态: 已实名认证\n已成年"));
    }

    @Test
    public void passwordIsChangedByOldPasswordThenBySms() {
        // The mobile is set on both the server's user and the session so the SMS route has a
        // number to send to.
        user.mobile = "13900000088";
        CallbackResultService.mSession.mobile = "13900000088";
        openPanel();
        tap("jg_btn_modify_pwd");
        tap("jg_modify_pwd_by_letter_tv");
        // Moving to the old-password page is reported through the callback with this message.
        assertTrue(calls.contains("821074981:GoFloatModifyPwdByLetterViewBtn"));
        type("jg_modify_pwd_old", "wrong1");
        type("jg_modify_pwd_new", "newpass1");
        tap("jg_modify_pwd_confirm");
        // A wrong old password gives an error toast; the right one saves the new password to the
        // first stored session.
        toast("原密码错误");
        type("jg_modify_pwd_old", "secret1");
        tap("jg_modify_pwd_confirm");
        toast("修改密码成功");
        assertEquals("newpass1", UserDataBase.getInstance(game).getAllSessions()[0].password);
        // back on the SMS page: a code to the bound phone, then the panel logs out
        code("jg_modify_pwd_phone_get_code", "jg_modify_pwd_phone_code", "13900000088");
        type("jg_modify_pwd_phone_new", "newpass2");
        tap("jg_modify_pwd_phone_confirm");
        // The SMS change ends with a broadcast, after which the session holds the second new
        // password and is logged out.
        Ui.waitFor(() -> !shadowOf(game).getBroadcastIntents().isEmpty());
        assertEquals("newpass2", CallbackResultService.mSession.password);
        assertFalse(CallbackResultService.isLogin);
    }

    @Test
    public void panelBridgeAnswersThePageWithoutThePasswordAndDialsTheNumber() throws Exception {
        openPanel();
        // The bridge is built directly with a null second argument and the panel's handler, so its
        // methods are called as plain Java rather than from a page.
        FloatSlideNativeView.SdkJs bridge = new FloatSlideNativeView.SdkJs(game, null, FloatSlideNativeView.getInstance(game).handler);
        JSONObject info = new JSONObject(bridge.getUserInfo()).getJSONObject("user_info");
        assertEquals(user.userName, info.getString("name"));
        assertFalse(info.has("password"));
        bridge.UpdatePassword("newpass3");
        assertEquals("newpass3", UserDataBase.getInstance(game).getAllSessions()[0].password);
        bridge.openThird("com.example.absent", "com.example.absent.GROUP");
        // An app that is not installed starts nothing.
        assertNull(shadowOf(game).getNextStartedActivity());
        bridge.PhoneCallTask("4000000000");
        Ui.waitFor(() -> Ui.latestDialog() != null && Ui.latestDialog().isShowing());
        Ui.tapText("确定");
        assertEquals("tel:4000000000", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void reloadedLogosAreWhereTheBallReadsThem() {
        // Isdisplay is set to 1 before reload; the test passes once a file exists at the light
        // logo path the ball reads.
        CallbackResultService.initResult.setIsdisplay("1");
        FlyingBall.getInstance().reload(game, CallbackResultService.initResult);
        Ui.waitFor(() -> new File(FlyingBall.getInstance().getLightLogoPath()).exists());
    }

    @Test
    public void loginRecordsShowThisDevice() {
        openPanel();
        tap("jg_devices_id_rl");
        // The login records list this device by its model followed by Android.
        Ui.waitFor(() -> screen().contains(Build.MODEL + " Android"));
    }
}
