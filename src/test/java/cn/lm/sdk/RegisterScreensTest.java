/*
 * Drives the account SDK's login activity under Robolectric through one-key phone login, the
 * landing chooser's back key, the account and phone register screens, the save-password,
 * forgot-password and modify-password screens, and real-name's switch account. setUp turns on
 * phoneAuth for game "10001", grants READ_PHONE_STATE and gives the SIM a number before starting
 * the SDK, so every test begins on PhoneLoginFragment. Tests move between screens with jump, which
 * switches the screen and then waits for the fragment. answer puts a counting wrapper around one
 * server action, and tearDown puts the saved handler back and turns phoneAuth off.
 */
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
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.fragment.AccountLoginFragment;
import cn.lm.sdk.ui.fragment.AccountRealNameRegisterFragment;
import cn.lm.sdk.ui.fragment.AccountRegisterFragment3;
import cn.lm.sdk.ui.fragment.AccountSavePswFragment;
import cn.lm.sdk.ui.fragment.AccountSavePswFragment2;
import cn.lm.sdk.ui.fragment.AccountSavePswFragment3;
import cn.lm.sdk.ui.fragment.FastLoginFragment;
import cn.lm.sdk.ui.fragment.LoginForgetPswFragment;
import cn.lm.sdk.ui.fragment.LoginForgetPswFragment2;
import cn.lm.sdk.ui.fragment.LoginForgetPswFragment3;
import cn.lm.sdk.ui.fragment.LoginFragment;
import cn.lm.sdk.ui.fragment.LoginModifyPswFragment;
import cn.lm.sdk.ui.fragment.LoginModifyPswFragment3;
import cn.lm.sdk.ui.fragment.PhoneLoginFragment;
import cn.lm.sdk.ui.fragment.PhoneRealNameRegisterFragment;
import cn.lm.sdk.ui.fragment.PhoneRegisterFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.LmApi;
import standin.LmUserApi;
import standin.StandInServer;
import testutil.AccountSdk;
import testutil.Ui;

/** One-key phone login, the landing chooser, the register screens and real-name's switch account, in LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreensTest extends AccountSdk {
    private static final String SIM = "13800000055";
    /**
     * Route key of the account server's handler, which answer, tearDown and the modify-password
     * retry read or replace.
     */
    private static final String API = LmApi.HOST + "/api.php";
    /** The account server's own handler while a test answers one action for it. */
    private StandInServer.Handler api;
    /**
     * Rises only when the wrapped action is hit, so a test can wait for the server's reply instead
     * of guessing a delay.
     */
    private final AtomicInteger answered = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        reset();
        // the game offers one-key login and this phone's SIM has a number
        LmApi.games.get("10001").phoneAuth = 1;
        // The game activity must exist before sim(), which reads the TelephonyManager from it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission and the SIM number are both in place before startSdk runs.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sim(SIM);
        startSdk(() -> CallbackResultService.isAutoPhoneLogin);
        open();
        // Tests that need another screen jump away from this one.
        waitScreen(PhoneLoginFragment.class);
    }

    @After
    public void tearDown() {
        LmApi.games.get("10001").phoneAuth = 0;
        // api is set only once answer has run, so tests that never call answer skip the restore
        // instead of routing a null handler.
        if (api != null) {
            StandInServer.route(API, api);
        }
    }

    /** The account server answers action ac with this reply (counted), the others as usual. */
    @SuppressWarnings("unchecked")
    private void answer(String ac, StandInServer.Response reply) throws Exception {
        // The current handler is read from StandInServer's private static routes map by
        // reflection, so the wrapper can pass every other request to it.
        Field routes = StandInServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        // api keeps what was current at this call, so answer must not be called twice without
        // restoring in between, or api would hold the wrapper; the modify-password retry restores
        // at each turn before answering again.
        StandInServer.Handler real = api = ((Map<String, StandInServer.Handler>) routes.get(null)).get(API);
        StandInServer.route(API, r -> {
            // A request with no ac parameter also goes to the real handler, because
            // ac.equals(null) is false.
            if (!ac.equals(r.param("ac"))) {
                return real.handle(r);
            }
            answered.incrementAndGet();
            return reply;
        });
    }

    private void sim(String number) {
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    /**
     * Waiting for cls means the next tap or type acts on the new fragment, not the old one.
     */
    private void jump(Class<? extends cn.lm.sdk.ui.BaseFragment> cls, Bundle args) {
        screen.jump(cls, args);
        waitScreen(cls);
    }

    @Test
    public void oneKeyLoginSignsInThisPhonesUser() throws InterruptedException {
        LmUserApi.addUser("sim_hero", "secret1", SIM);
        jump(LoginFragment.class, null);
        tap("pb_login_phone_phone_register");
        loggedIn("sim_hero");
        // After a one-key login, LmUserApi.authTokens must be left empty.
        assertTrue(LmUserApi.authTokens.isEmpty());
    }

    @Test
    public void failedOneKeyLoginGoesToSmsLogin() throws InterruptedException {
        jump(LoginFragment.class, null);
        // The number is cleared only after the chooser shows and before the tap, so the one-key
        // attempt fails and control falls back to SMS login.
        sim(null);
        tap("pb_login_phone_phone_register");
        waitScreen(PhoneLoginFragment.class);
        FragmentManager fm = screen.getSupportFragmentManager();
        // The entry just below the top of the back stack must be PhoneLoginAuthFragment; with
        // three entries that is index 1.
        assertEquals("PhoneLoginAuthFragment", fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void landingChooserBackReportsCancel() {
        jump(LoginFragment.class, null);
        screen.onBackPressed();
        // Back on the chooser reports code -1 with null fields as the first login result and
        // finishes the activity.
        assertEquals("-1:null:null", logins.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void realNameAccountRegisterLogsInTheNewUser() throws InterruptedException {
        // The same id opens AccountLoginFragment from phone login, and the real-name register
        // screen from there.
        tap("tv_pb_switch_register");
        waitScreen(AccountLoginFragment.class);
        tap("tv_pb_switch_register");
        waitScreen(AccountRealNameRegisterFragment.class);
        // The username is never typed; it is read from the filled-in field so loggedIn can check
        // it.
        String name = ((TextView) view("pb_register_real_account_name_username")).getText().toString();
        type("pb_register_real_name", "张三");
        // A 17-digit ID is rejected with a toast and no login; the 18-digit one at the next step
        // goes through.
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
        // The new user is named "lm" followed by the phone, and that user's id must have an entry
        // in LmApi.realNames.
        assertNotNull(LmApi.realNames.get(loggedIn("lm13800000066").id));
    }

    @Test
    public void phoneRegisterShowsHelpAndLogsInTheNewUser() throws InterruptedException {
        jump(PhoneRegisterFragment.class, null);
        tap("pb_register_phone_help");
        assertTrue(Ui.latestDialog().isShowing());
        assertTrue(Ui.text(Ui.latestDialog().getWindow().getDecorView()).contains("联系客服"));
        // The help dialog is dismissed before typing, so the later taps reach the form.
        Ui.latestDialog().dismiss();
        type("pb_register_phone_number", "13800000077");
        type("pb_register_phone_code", code("pb_register_phone_get_code", "13800000077"));
        tap("pb_register_phone_register");
        // Registering without agreeing only shows a toast; after agree() the same tap logs in.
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
        // Variant 3 goes through its save-password screen, which must show the new username before
        // saving logs in.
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
        // The session is stored in the user database and set as logged in, so switch account has
        // an account to leave.
        UserDataBase.getInstance(game).update(saved);
        CallbackResultService.mSession = saved;
        CallbackResultService.isLogin = true;
        Bundle args = new Bundle();
        args.putInt("from_type", 0);
        jump(RealNameFragment.class, args);
        tap("jgsdk_switch_account_tv");
        waitScreen(FastLoginFragment.class);
        // Switching clears isLogin but keeps the session. The last broadcast must be
        // cn.lm.change.user, and no login result reaches the game.
        assertFalse(CallbackResultService.isLogin);
        assertEquals("rn_saved", CallbackResultService.mSession.userName);
        List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
        assertEquals("cn.lm.change.user", sent.get(sent.size() - 1).getAction());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void savingThePasswordWithNoSessionClosesTheScreen() throws InterruptedException {
        Bundle args = new Bundle();
        args.putString("userName", "shown_hero");
        args.putString("psw", "secret1");
        for (Class<? extends BaseFragment> cls : List.of(AccountSavePswFragment.class, AccountSavePswFragment2.class, AccountSavePswFragment3.class)) {
            // Each variant gets a fresh open(), because saving with no session finishes the
            // previous screen.
            open();
            waitScreen(PhoneLoginFragment.class);
            jump(cls, args);
            tap("pb_save_account_register");
            // The class name as the message shows which variant did not close.
            assertTrue(cls.getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void forgotPasswordStaysOnAnAnswerItCannotRead() throws Exception {
        // check_account gets an HTML page instead of the reply the screens expect.
        answer("check_account", StandInServer.Response.html("<html><body>服务维护中</body></html>"));
        for (Class<? extends BaseFragment> cls : List.of(LoginForgetPswFragment.class, LoginForgetPswFragment2.class, LoginForgetPswFragment3.class)) {
            jump(cls, null);
            type("pb_login_account_username", "some_hero");
            // The counter adds up across the loop, so each variant waits only for a hit newer than
            // its own starting value.
            int before = answered.get();
            tap("pb_comfirm_btn");
            until(() -> answered.get() > before);
            // The sleep and the always-true until give the reply's handling time to run before
            // checking which screen is shown.
            Thread.sleep(500);
            until(() -> true);
            // Each forgot-password variant must still be on screen after the unreadable answer.
            assertTrue(cls.isInstance(shown()));
        }
    }

    @Test
    public void modifyPasswordCountsDownAgainWhenReopened() throws InterruptedException {
        LmUserApi.addUser("count_hero", "secret1", "13800000088");
        for (Class<? extends BaseFragment> cls : List.of(LoginModifyPswFragment.class, LoginModifyPswFragment3.class)) {
            // Each modify-password variant is visited twice; the second visit must count down
            // again and not stay as it was left.
            for (int visit = 1; visit <= 2; visit++) {
                jump(cls, null);
                type("pb_register_account_phone_number", "13800000088");
                code("pb_modify_psw_get_code", "13800000088");
                // The button text ending in 秒 shows the countdown has started for this visit.
                until(() -> ((TextView) view("pb_modify_psw_get_code")).getText().toString().endsWith("秒"));
                Ui.later(61000);
            }
        }
    }

    @Test
    public void modifyPasswordAsksForACodeAgainAfterANetworkError() throws Exception {
        LmUserApi.addUser("retry_hero", "secret1", "13800000089");
        for (Class<? extends BaseFragment> cls : List.of(LoginModifyPswFragment.class, LoginModifyPswFragment3.class)) {
            // send_code answers 502 with an empty body, so the first request fails with a toast.
            answer("send_code", new StandInServer.Response(502, "text/plain", new byte[0]));
            jump(cls, null);
            type("pb_register_account_phone_number", "13800000089");
            tap("pb_modify_psw_get_code");
            toast("发送失败");
            // The real handler comes back before the second request, so the retry gets a code;
            // this also lets the next turn's answer capture the real handler.
            StandInServer.route(API, api);
            code("pb_modify_psw_get_code", "13800000089");
            Ui.later(61000);
        }
    }

    @Test
    public void smsLoginCountsDownAfterAnotherScreensCode() throws InterruptedException {
        LmUserApi.addUser("tick_hero", "secret1", "13800000087");
        type("pb_login_phone_number", "13800000087");
        // First code from SMS login, then a code from PhoneRegisterFragment, then SMS login again.
        code("jg_bing_phone_sms_code", "13800000087");
        Ui.later(61000);
        jump(PhoneRegisterFragment.class, null);
        type("pb_register_phone_number", "13800000086");
        code("pb_register_phone_get_code", "13800000086");
        Ui.later(61000);
        jump(PhoneLoginFragment.class, null);
        type("pb_login_phone_number", "13800000087");
        code("jg_bing_phone_sms_code", "13800000087");
        // After the other screen's code, the SMS login button must still count down.
        until(() -> ((TextView) view("jg_bing_phone_sms_code")).getText().toString().endsWith("秒"));
    }
}
