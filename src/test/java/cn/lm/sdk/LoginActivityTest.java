package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.ui.floatView.FloatBallService;
import cn.lm.sdk.ui.fragment.AccountLoginFragment;
import cn.lm.sdk.ui.fragment.AccountSavePswFragment;
import cn.lm.sdk.ui.fragment.LoginForgetPswByCodeFragment;
import cn.lm.sdk.ui.fragment.LoginModifyPswFragment;
import cn.lm.sdk.ui.fragment.PhoneLoginFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.UserFileUtil;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.LmUserApi;
import testutil.LocalServices;
import testutil.Recorder;
import testutil.Ui;

/** The login, register, password and real-name screens in LoginActivity, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final List<String> logins = new CopyOnWriteArrayList<>();
    private Activity game;
    private LoginActivity screen;
    private String lastTapId;
    private long lastTap;

    @Before
    public void setUp() throws Exception {
        Ui.startServer();
        Recorder.resetSingletons(SdkCenterManger.class, ApiClient.class, UserDataBase.class);
        CallbackResultService.isInit = false;
        CallbackResultService.isLogin = false;
        CallbackResultService.mSession = null;
        CallbackResultService.initResult = null;
        LmUserApi.loginRealNameCfg = 0;
        new File(FileUtil.INFO_DIR + "USER.DAT").delete();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkCenterManger sdk = SdkCenterManger.getInstance();
        sdk.onAppCreate(game.getApplication());
        LocalServices.bindable(game.getApplication(), FloatBallService.class);
        LongMaoinitInfo info = new LongMaoinitInfo();
        info.setFromId("10001");
        info.setGameId("1001");
        List<Integer> init = new CopyOnWriteArrayList<>();
        sdk.init(game, info, (code, msg) -> init.add(code));
        Ui.waitFor(() -> !init.isEmpty());
        CallbackResultService.initResult.setRegUiCfg(0);
    }

    @After
    public void tearDown() {
        // the SMS countdowns are shared by the screens: let them run out
        later(61000);
    }

    private void open() {
        SdkCenterManger.getInstance().showloginView(game, (code, uid, ts, sign, msg, age, rn, visitor) ->
                logins.add(code + ":" + uid + ":" + msg));
        screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Ui.waitFor(() -> true);
    }

    /** The screen on show. */
    private Fragment shown() {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** Waits for the condition; on a time-out tells the last toast and the screen. */
    private void until(BooleanSupplier condition) {
        try {
            Ui.waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast() + ", screen: " + shown());
        }
    }

    private void waitScreen(Class<?> cls) {
        until(() -> cls.isInstance(shown()));
    }

    private View view(String id) {
        return shown().getView().findViewById(ResourceUtil.getId(screen, id));
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Taps; the same button again only after a second (the screens drop quicker repeats, by the wall clock). */
    private void tap(String id) throws InterruptedException {
        long wait = lastTap + 1050 - System.currentTimeMillis();
        if (id.equals(lastTapId) && wait > 0) {
            Thread.sleep(wait);
        }
        later(1100);
        view(id).performClick();
        lastTapId = id;
        lastTap = System.currentTimeMillis();
        Ui.waitFor(() -> true);
    }

    private void agree() {
        ((CheckBox) view("pb_login_acceptAgreement")).setChecked(true);
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void toast(String text) {
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    /** Looks the user up once the login has answered: the server may add it only then. */
    private void loggedIn(String userName) {
        until(() -> !logins.isEmpty());
        loggedIn(LmUserApi.users.get(userName));
    }

    private void loggedIn(LmUserApi.User user) {
        until(() -> !logins.isEmpty());
        assertEquals("0:" + user.id + ":登录成功", logins.get(0));
        assertTrue(CallbackResultService.isLogin);
        assertTrue(screen.isFinishing());
    }

    /** From the first screen (SMS login when nothing is saved) to account login. */
    private void toAccountLogin() throws InterruptedException {
        open();
        waitScreen(PhoneLoginFragment.class);
        tap("tv_pb_switch_register");
        waitScreen(AccountLoginFragment.class);
    }

    @Test
    public void savedAccountLogsInByItselfAndIsSavedAgain() throws InterruptedException {
        LmUserApi.User user = LmUserApi.addUser("auto_hero", "secret1", "");
        cn.lm.sdk.entry.Session saved = new cn.lm.sdk.entry.Session();
        saved.userName = "auto_hero";
        saved.password = "secret1";
        UserDataBase.getInstance(game).update(saved);
        CallbackResultService.autoLoadUser(game);
        open();
        assertTrue(Ui.text(shown().getView()).contains("正在登录：auto_hero"));
        later(2000);
        loggedIn(user);
        assertEquals("auto_hero", UserFileUtil.getInstance(FileUtil.INFO_DIR + "USER.DAT").getUsers().get(0).getUserName());
    }

    @Test
    public void failedAutoLoginOpensAccountLogin() throws InterruptedException {
        LmUserApi.addUser("auto_gone", "secret1", "");
        cn.lm.sdk.entry.Session saved = new cn.lm.sdk.entry.Session();
        saved.userName = "auto_gone";
        saved.password = "changed";
        CallbackResultService.mSession = saved;
        open();
        later(2000);
        waitScreen(AccountLoginFragment.class);
        toast("账号或密码错误");
    }

    @Test
    public void accountLoginChecksItsRules() throws InterruptedException {
        LmUserApi.User user = LmUserApi.addUser("acct_hero", "secret1", "");
        toAccountLogin();
        type("pb_login_account_username", "acct_hero");
        type("pb_login_account_password", "secret1");
        tap("pb_login_account_login");
        toast("请阅读并勾选同意");
        agree();
        type("pb_login_account_username", "");
        tap("pb_login_account_login");
        toast("账号不能为空");
        type("pb_login_account_username", "acct_hero");
        type("pb_login_account_password", "");
        tap("pb_login_account_login");
        toast("密码不能为空");
        type("pb_login_account_password", "wrong1");
        tap("pb_login_account_login");
        toast("账号或密码错误");
        type("pb_login_account_password", "secret1");
        tap("pb_login_account_login");
        loggedIn(user);
    }

    @Test
    public void smsLoginChecksPhoneAndCode() throws InterruptedException {
        LmUserApi.User user = LmUserApi.addUser("phone_hero", "secret1", "13800000011");
        open();
        waitScreen(PhoneLoginFragment.class);
        type("pb_login_phone_number", "2380000001");
        tap("jg_bing_phone_sms_code");
        toast("手机号格式错误");
        type("pb_login_phone_number", "13800000011");
        tap("jg_bing_phone_sms_code");
        Ui.waitFor(() -> LmUserApi.codes.containsKey("13800000011"));
        agree();
        type("pb_login_phone_code", "12345");
        tap("pb_login_phone_btn");
        toast("必须6位");
        String code = LmUserApi.codes.get("13800000011");
        type("pb_login_phone_code", code.equals("000000") ? "111111" : "000000");
        tap("pb_login_phone_btn");
        toast("验证码错误");
        type("pb_login_phone_code", code);
        tap("pb_login_phone_btn");
        loggedIn(user);
    }

    @Test
    public void newAccountSavesItsPasswordAndLogsIn() throws InterruptedException {
        toAccountLogin();
        tap("tv_pb_switch_register");
        type("pb_register_account_username", "new_hero");
        type("pb_register_account_password", "abc");
        tap("pb_register_account_register");
        toast("请阅读并勾选同意");
        agree();
        tap("pb_register_account_register");
        toast("密码必须为长度6-20");
        type("pb_register_account_password", "secret1");
        tap("pb_register_account_register");
        waitScreen(AccountSavePswFragment.class);
        assertTrue(Ui.text(shown().getView()).contains("new_hero"));
        tap("pb_save_account_register");
        loggedIn("new_hero");
        assertEquals("new_hero", UserDataBase.getInstance(game).getAllSessions()[0].userName);
    }

    @Test
    public void forgottenPasswordIsResetBySms() throws InterruptedException {
        LmUserApi.addUser("lost_hero", "oldpass1", "13800000022");
        toAccountLogin();
        tap("pb_login_account_help");
        type("pb_login_account_username", "nobody_here");
        tap("pb_comfirm_btn");
        toast("账号不存在");
        type("pb_login_account_username", "lost_hero");
        tap("pb_comfirm_btn");
        waitScreen(LoginForgetPswByCodeFragment.class);
        type("pb_login_account_username", "13800000022");
        tap("jg_bind_phone_sms_code_tv");
        Ui.waitFor(() -> LmUserApi.codes.containsKey("13800000022"));
        String code = LmUserApi.codes.get("13800000022");
        type("jg_bind_phone_sms_code_et", code);
        type("pb_new_psw", "newpass1");
        type("pb_confirm_psw", "newpass2");
        tap("pb_comfirm_btn");
        toast("输入密码不一致");
        type("pb_new_psw", "short");
        type("pb_confirm_psw", "short");
        tap("pb_comfirm_btn");
        toast("密码必须为长度6-20");
        type("pb_new_psw", "newpass1");
        type("pb_confirm_psw", "newpass1");
        type("jg_bind_phone_sms_code_et", code.equals("000000") ? "111111" : "000000");
        tap("pb_comfirm_btn");
        toast("验证码错误");
        type("jg_bind_phone_sms_code_et", code);
        tap("pb_comfirm_btn");
        waitScreen(AccountLoginFragment.class);
        assertEquals("newpass1", ((TextView) view("pb_login_account_password")).getText().toString());
        agree();
        type("pb_login_account_username", "lost_hero");
        type("pb_login_account_password", "oldpass1");
        tap("pb_login_account_login");
        toast("账号或密码错误");
        type("pb_login_account_password", "newpass1");
        tap("pb_login_account_login");
        loggedIn("lost_hero");
    }

    @Test
    public void passwordIsChangedBySms() throws InterruptedException {
        LmUserApi.addUser("sms_hero", "oldpass1", "13800000033");
        toAccountLogin();
        screen.jump(LoginModifyPswFragment.class, null);
        waitScreen(LoginModifyPswFragment.class);
        type("pb_register_account_phone_number", "13800000033");
        tap("pb_modify_psw_get_code");
        Ui.waitFor(() -> LmUserApi.codes.containsKey("13800000033"));
        type("pb_modify_psw_phone_code", LmUserApi.codes.get("13800000033"));
        type("pb_login_account_password", "newpass1");
        tap("pb_modify_pwd_confirm_btn");
        waitScreen(AccountLoginFragment.class);
        agree();
        type("pb_login_account_username", "sms_hero");
        type("pb_login_account_password", "newpass1");
        tap("pb_login_account_login");
        loggedIn("sms_hero");
    }

    @Test
    public void loginAsksForRealNameWhenTheGameWantsIt() throws InterruptedException {
        LmUserApi.User user = LmUserApi.addUser("rn_hero", "secret1", "");
        LmUserApi.loginRealNameCfg = 1;
        toAccountLogin();
        agree();
        type("pb_login_account_username", "rn_hero");
        type("pb_login_account_password", "secret1");
        tap("pb_login_account_login");
        waitScreen(RealNameFragment.class);
        assertTrue(logins.isEmpty());
        type("pb_real_name_add_name", "张三");
        type("pb_real_name_add_id_number", "110101200001011234");
        tap("pb_real_name_add_commit");
        loggedIn(user);
        assertEquals(1, CallbackResultService.mSession.realNameStatus);
        assertFalse(CallbackResultService.mSession.age < 18);
    }
}
