package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.floatView.FloatBallService;
import cn.lm.sdk.ui.fragment.AccountLoginFragment;
import cn.lm.sdk.ui.fragment.AccountRealNameRegisterFragment;
import cn.lm.sdk.ui.fragment.AccountRegisterFragment3;
import cn.lm.sdk.ui.fragment.AccountSavePswFragment3;
import cn.lm.sdk.ui.fragment.FastLoginFragment;
import cn.lm.sdk.ui.fragment.LoginFragment;
import cn.lm.sdk.ui.fragment.PhoneLoginFragment;
import cn.lm.sdk.ui.fragment.PhoneRealNameRegisterFragment;
import cn.lm.sdk.ui.fragment.PhoneRegisterFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.ResourceUtil;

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

import standin.LmApi;
import standin.LmUserApi;
import testutil.LocalServices;
import testutil.Recorder;
import testutil.Ui;

/** One-key phone login, the landing chooser, the register screens and real-name's switch account, in LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreensTest {
    private static final String SIM = "13800000055";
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
        // the game offers one-key login and this phone's SIM has a number
        LmApi.games.get("10001").phoneAuth = 1;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sim(SIM);
        SdkCenterManger sdk = SdkCenterManger.getInstance();
        sdk.onAppCreate(game.getApplication());
        LocalServices.bindable(game.getApplication(), FloatBallService.class);
        LongMaoinitInfo info = new LongMaoinitInfo();
        info.setFromId("10001");
        info.setGameId("1001");
        List<Integer> init = new CopyOnWriteArrayList<>();
        sdk.init(game, info, (code, msg) -> init.add(code));
        Ui.waitFor(() -> !init.isEmpty() && CallbackResultService.isAutoPhoneLogin);
        CallbackResultService.initResult.setRegUiCfg(0);
        SdkCenterManger.getInstance().showloginView(game, (code, uid, ts, sign, msg, age, rn, visitor) ->
                logins.add(code + ":" + uid + ":" + msg));
        screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        waitScreen(PhoneLoginFragment.class);
    }

    @After
    public void tearDown() {
        LmApi.games.get("10001").phoneAuth = 0;
        later(61000);
    }

    private void sim(String number) {
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    private Fragment shown() {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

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

    private void jump(Class<? extends cn.lm.sdk.ui.BaseFragment> cls, Bundle args) {
        screen.jump(cls, args);
        waitScreen(cls);
    }

    private View view(String id) {
        return shown().getView().findViewById(ResourceUtil.getId(screen, id));
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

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

    /** The game heard of the login of this user (looked up once the server has answered). */
    private LmUserApi.User loggedIn(String userName) {
        until(() -> !logins.isEmpty());
        LmUserApi.User user = LmUserApi.users.get(userName);
        assertEquals("0:" + user.id + ":登录成功", logins.get(0));
        assertTrue(CallbackResultService.isLogin);
        assertTrue(screen.isFinishing());
        return user;
    }

    /** The SMS code sent to the phone by the get-code button. */
    private String code(String button, String phone) throws InterruptedException {
        tap(button);
        until(() -> LmUserApi.codes.containsKey(phone));
        return LmUserApi.codes.get(phone);
    }

    @Test
    public void oneKeyLoginSignsInThisPhonesUser() throws InterruptedException {
        LmUserApi.addUser("sim_hero", "secret1", SIM);
        jump(LoginFragment.class, null);
        tap("pb_login_phone_phone_register");
        loggedIn("sim_hero");
        assertTrue(LmUserApi.authTokens.isEmpty());
    }

    @Test
    public void failedOneKeyLoginGoesToSmsLogin() throws InterruptedException {
        jump(LoginFragment.class, null);
        sim(null);
        tap("pb_login_phone_phone_register");
        waitScreen(PhoneLoginFragment.class);
        FragmentManager fm = screen.getSupportFragmentManager();
        assertEquals("PhoneLoginAuthFragment", fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void landingChooserBackReportsCancel() {
        jump(LoginFragment.class, null);
        screen.onBackPressed();
        assertEquals("-1:null:null", logins.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void realNameAccountRegisterLogsInTheNewUser() throws InterruptedException {
        CallbackResultService.initResult.setRegUiCfg(1);
        tap("tv_pb_switch_register");
        waitScreen(AccountLoginFragment.class);
        tap("tv_pb_switch_register");
        waitScreen(AccountRealNameRegisterFragment.class);
        String name = ((TextView) view("pb_register_real_account_name_username")).getText().toString();
        type("pb_register_real_name", "张三");
        type("pb_register_real_name_id_number", "11010120000101123");
        tap("pb_register_real_name_account_register");
        toast("请输入18位身份证号码");
        type("pb_register_real_name_id_number", "110101200001011234");
        tap("pb_register_real_name_account_register");
        loggedIn(name);
        assertEquals(1, CallbackResultService.mSession.realNameStatus);
    }

    @Test
    public void phoneRealNameRegisterLogsInTheNewUser() throws InterruptedException {
        jump(PhoneRealNameRegisterFragment.class, null);
        type("pb_register_real_name_phone_number", "13800000066");
        String code = code("pb_register_real_name_phone_get_code", "13800000066");
        type("pb_register_real_name_phone_code", code);
        type("pb_register_real_name", "李四");
        type("pb_register_real_name_id_number", "110101199001011234");
        tap("pb_register_real_name_phone_register");
        assertNotNull(LmApi.realNames.get(loggedIn("lm13800000066").id));
    }

    @Test
    public void phoneRegisterShowsHelpAndLogsInTheNewUser() throws InterruptedException {
        jump(PhoneRegisterFragment.class, null);
        tap("pb_register_phone_help");
        assertTrue(Ui.latestDialog().isShowing());
        assertTrue(Ui.text(Ui.latestDialog().getWindow().getDecorView()).contains("联系客服"));
        Ui.latestDialog().dismiss();
        type("pb_register_phone_number", "13800000077");
        type("pb_register_phone_code", code("pb_register_phone_get_code", "13800000077"));
        tap("pb_register_phone_register");
        toast("请勾选<用户协议与隐私协议>");
        agree();
        tap("pb_register_phone_register");
        loggedIn("lm13800000077");
    }

    @Test
    public void variant3RegisterSavesPasswordAndLogsIn() throws InterruptedException {
        jump(AccountRegisterFragment3.class, null);
        type("pb_register_account_username", "vest_hero");
        type("pb_register_account_password", "secret1");
        agree();
        tap("pb_register_account_register");
        waitScreen(AccountSavePswFragment3.class);
        assertTrue(Ui.text(shown().getView()).contains("vest_hero"));
        tap("pb_save_account_register");
        loggedIn("vest_hero");
    }

    @Test
    public void realNameSwitchAccountGoesToFastLogin() throws InterruptedException {
        Session saved = new Session();
        saved.userName = "rn_saved";
        saved.password = "secret1";
        UserDataBase.getInstance(game).update(saved);
        CallbackResultService.mSession = saved;
        CallbackResultService.isLogin = true;
        Bundle args = new Bundle();
        args.putInt("from_type", 0);
        jump(RealNameFragment.class, args);
        tap("jgsdk_switch_account_tv");
        waitScreen(FastLoginFragment.class);
        assertFalse(CallbackResultService.isLogin);
        assertEquals("rn_saved", CallbackResultService.mSession.userName);
        List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
        assertEquals("cn.lm.change.user", sent.get(sent.size() - 1).getAction());
        assertTrue(logins.isEmpty());
    }
}
