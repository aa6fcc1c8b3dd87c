/*
 * Runs LoginActivity's screens under Robolectric. Tests type into views and tap them by resource
 * name using AccountSdk's helpers, then check the toast, the next screen or the finished login.
 * Users are created on LmUserApi per test, and local saved accounts are seeded through
 * UserDataBase and the USER.DAT user file. Game 10001's settings object is shared by all tests, so
 * setUp switches it to plain registration and tearDown restores that flag and empties both notice
 * maps. Wrong codes are built to differ from the real one, so each error path is hit every time.
 */
package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.fragment.AccountLoginFragment;
import cn.lm.sdk.ui.fragment.AccountLoginFragment2;
import cn.lm.sdk.ui.fragment.AccountLoginFragment3;
import cn.lm.sdk.ui.fragment.AccountSavePswFragment;
import cn.lm.sdk.ui.fragment.AutoThirdlyFragment;
import cn.lm.sdk.ui.fragment.FastLoginFragment;
import cn.lm.sdk.ui.fragment.LoginForgetPswByCodeFragment;
import cn.lm.sdk.ui.fragment.LoginFragment;
import cn.lm.sdk.ui.fragment.LoginModifyPswFragment;
import cn.lm.sdk.ui.fragment.PhoneLoginAuthFragment;
import cn.lm.sdk.ui.fragment.PhoneLoginFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.UserFileUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LmApi;
import standin.LmUserApi;
import testutil.AccountSdk;
import testutil.Ui;

/** The login, register, password and real-name screens in LoginActivity, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountSdk {

    /**
     * This is the same object held in LmApi.games. Changes made here outlive the test unless
     * tearDown undoes them.
     */
    private final LmApi.Game settings = LmApi.games.get("10001");

    @Before
    public void setUp() throws Exception {
        reset();
        // the game registers plain accounts (account, then save the password)
        settings.regUiCfg = 0;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The condition is what starting the SDK waits for: true here, so it returns at once,
        // while the notice test waits for a dialog instead.
        startSdk(() -> true);
    }

    @After
    public void tearDown() {
        // Puts regUiCfg back to 1 and empties both notice maps, so later tests do not inherit this
        // test's settings.
        settings.regUiCfg = 1;
        settings.initNotice.clear();
        settings.loginNotice.clear();
    }

    /** From the first screen (SMS login when nothing is saved) to account login. */
    private void toAccountLogin() throws InterruptedException {
        open();
        waitScreen(PhoneLoginFragment.class);
        // The same id is tapped again from account login to reach registration in the new-account
        // test.
        tap("tv_pb_switch_register");
        waitScreen(AccountLoginFragment.class);
    }

    @Test
    public void savedAccountLogsInByItselfAndIsSavedAgain() throws InterruptedException {
        LmUserApi.User user = LmUserApi.addUser("auto_hero", "secret1", "");
        cn.lm.sdk.entry.Session saved = new cn.lm.sdk.entry.Session();
        saved.userName = "auto_hero";
        saved.password = "secret1";
        // A session saved in UserDataBase, loaded by autoLoadUser, makes the activity open on the
        // auto-login screen, which logs in without input.
        UserDataBase.getInstance(game).update(saved);
        CallbackResultService.autoLoadUser(game);
        open();
        assertTrue(Ui.text(shown().getView()).contains("正在登录：auto_hero"));
        Ui.later(2000);
        loggedIn(user);
        // A successful login also writes the account to the USER.DAT list. Index 0 holds the
        // newest entry, as the fast-login test relies on.
        assertEquals("auto_hero", UserFileUtil.getInstance(FileUtil.INFO_DIR + "USER.DAT").getUsers().get(0).getUserName());
    }

    @Test
    public void failedAutoLoginOpensAccountLogin() throws InterruptedException {
        LmUserApi.addUser("auto_gone", "secret1", "");
        cn.lm.sdk.entry.Session saved = new cn.lm.sdk.entry.Session();
        saved.userName = "auto_gone";
        saved.password = "changed";
        // The session is placed straight on CallbackResultService with a password that differs
        // from the server's. Auto login therefore fails with a wrong-credential toast and falls
        // back to account login.
        CallbackResultService.mSession = saved;
        open();
        Ui.later(2000);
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
    public void theGamesNoticesShowAtInitAndAfterLoginAndAreLogged() throws InterruptedException {
        settings.initNotice.put("id", "n_init");
        settings.initNotice.put("title", "维护公告");
        settings.initNotice.put("content", "今晚维护");
        settings.initNotice.put("url", "https://" + LmApi.HOST + "/page/notice.html");
        settings.loginNotice.put("id", "n_login");
        settings.loginNotice.put("title", "登录公告");
        settings.loginNotice.put("content", "欢迎回来");
        // Here startup waits for the init notice dialog instead of returning at once.
        startSdk(() -> Ui.latestDialog() != null);
        assertTrue(Ui.text(Ui.latestDialog().getWindow().getDecorView()).contains("维护公告\n今晚维护"));
        Ui.tapText("查看详情");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals("https://" + LmApi.HOST + "/page/notice.html", page.getStringExtra("webview_url"));
        LmUserApi.User user = LmUserApi.addUser("notice_hero", "secret1", "");
        toAccountLogin();
        type("pb_login_account_username", "notice_hero");
        type("pb_login_account_password", "secret1");
        agree();
        tap("pb_login_account_login");
        loggedIn(user);
        until(() -> Ui.text(Ui.latestDialog().getWindow().getDecorView()).contains("登录公告\n欢迎回来"));
        // Expects log entries for the init notice with types 0 and 1 under user 0, taken before
        // login, and for the login notice with type 0 under the logged-in user's id.
        until(() -> LmApi.logs.stream().filter(l -> "notice".equals(l.get("kind")))
                .map(l -> l.get("notice_id") + ":" + l.get("type") + ":" + l.get("user_id")).collect(Collectors.toList())
                .containsAll(List.of("n_init:0:0", "n_init:1:0", "n_login:0:" + user.id)));
    }

    @Test
    public void smsLoginChecksPhoneAndCode() throws InterruptedException {
        LmUserApi.User user = LmUserApi.addUser("phone_hero", "secret1", "13800000011");
        open();
        waitScreen(PhoneLoginFragment.class);
        // Ten digits starting with 2 fail the format check before any code is sent.
        type("pb_login_phone_number", "2380000001");
        tap("jg_bing_phone_sms_code");
        toast("手机号格式错误");
        type("pb_login_phone_number", "13800000011");
        // The code obtained for this phone through its send button is reused for the right attempt
        // and to build the wrong one.
        String code = code("jg_bing_phone_sms_code", "13800000011");
        agree();
        // Five digits fail the local six-digit rule before the server sees them.
        type("pb_login_phone_code", "12345");
        tap("pb_login_phone_btn");
        toast("必须6位");
        // A six-digit code that is always different from the real one: 000000, or 111111 when the
        // real code is 000000.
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
        // Three characters break the 6–20 length rule, but the agreement toast comes first until
        // the box is ticked.
        type("pb_register_account_password", "abc");
        tap("pb_register_account_register");
        toast("请阅读并勾选同意");
        agree();
        tap("pb_register_account_register");
        toast("密码必须为长度6-20");
        type("pb_register_account_password", "secret1");
        tap("pb_register_account_register");
        // Registering leads to a save-password screen that shows the new name. Confirming there
        // logs in and stores the session, read back below from getAllSessions.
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
        // Help first asks for the account and needs it to exist on the server before it moves on
        // to the SMS reset.
        tap("pb_comfirm_btn");
        toast("账号不存在");
        type("pb_login_account_username", "lost_hero");
        tap("pb_comfirm_btn");
        waitScreen(LoginForgetPswByCodeFragment.class);
        type("pb_login_account_username", "13800000022");
        String code = code("jg_bind_phone_sms_code_tv", "13800000022");
        type("jg_bind_phone_sms_code_et", code);
        type("pb_new_psw", "newpass1");
        type("pb_confirm_psw", "newpass2");
        // The reset form checks, in order, mismatched passwords, then length, then the server's
        // code check.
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
        // After the reset, account login opens with the new password already filled in, and the
        // old one is refused.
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
        // Opens the change-password screen directly with jump instead of tapping through to it.
        screen.jump(LoginModifyPswFragment.class, null);
        waitScreen(LoginModifyPswFragment.class);
        type("pb_register_account_phone_number", "13800000033");
        type("pb_modify_psw_phone_code", code("pb_modify_psw_get_code", "13800000033"));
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
        // With 1, a successful password login stops at the real-name form, and the game hears of
        // no login until the form is sent.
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
        // The adult ID gives real-name status 1 and an age of at least 18.
        assertFalse(CallbackResultService.mSession.age < 18);
    }

    /** "切换账号" on auto login goes to fast login with the saved accounts. */
    @Test
    public void fastLoginListsThreeSavedAccountsAndLogsInTheChosenOne() throws InterruptedException {
        UserFileUtil users = UserFileUtil.getInstance(FileUtil.INFO_DIR + "USER.DAT");
        for (String name : new String[]{"fast_a", "fast_b", "fast_c", "fast_d"}) {
            LmUserApi.addUser(name, "pass_" + name, "");
            // Four accounts are saved in order, so fast_d is the newest and also the current
            // session.
            users.saveUser(new UserInfo(name, "pass_" + name), game);
        }
        cn.lm.sdk.entry.Session last = new cn.lm.sdk.entry.Session();
        last.userName = "fast_d";
        last.password = "pass_fast_d";
        UserDataBase.getInstance(game).update(last);
        CallbackResultService.autoLoadUser(game);
        open();
        tap("pb_login_auto_change_account");
        waitScreen(FastLoginFragment.class);
        assertEquals("fast_d", ((TextView) view("pb_login_account_username")).getText().toString());
        tap("pb_login_account_select");
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtil.getId(screen, "pb_login_select_list_view"));
        // Only three of the four saved accounts appear in the dropdown.
        assertEquals(3, list.getAdapter().getCount());
        // newest first: fast_d, fast_c, fast_b shown; delete fast_c, fast_a moves up
        list.getAdapter().getView(1, null, list).findViewById(ResourceUtil.getId(screen, "pb_login_select_account_clear")).performClick();
        // Deleting fast_c from the dropdown removes it from the file too: 4 − 1 = 3.
        assertEquals(3, users.getUsers().size());
        assertEquals("fast_b", ((UserInfo) list.getAdapter().getItem(1)).getUserName());
        // Picking row 1, now fast_b, fills the account field. Login still requires the agreement
        // box.
        list.performItemClick(null, 1, 1);
        assertEquals("fast_b", ((TextView) view("pb_login_account_username")).getText().toString());
        tap("pb_login_account_login");
        toast("请阅读并勾选同意");
        agree();
        tap("pb_login_account_login");
        loggedIn("fast_b");
    }

    /** Each screen LoginActivity hosts, in its variants, opens with its layout. */
    @Test
    @SuppressWarnings("unchecked")
    public void everyLoginScreenOpensWithItsLayout() throws Exception {
        open();
        waitScreen(PhoneLoginFragment.class);
        Bundle args = new Bundle();
        args.putString("userName", "shown_hero");
        args.putString("psw", "secret1");
        // Every screen gets the same account name, password and user data to show.
        args.putString("dataUserInfo", "{\"phone\":\"13800000099\",\"user_id\":\"1\",\"user_name\":\"shown_hero\"}");
        String names = "AccountLoginFragment AccountRegisterFragment AccountSavePswFragment FastLoginFragment PhoneLoginFragment "
                + "LoginForgetPswFragment LoginForgetPswByCodeFragment LoginForgetPswByConnectKF";
        // Each name is tried with the suffixes "", "2" and "3". LoginModifyPswFragment is added
        // only for "" and "3", giving 9 + 8 + 9 = 26 screens, plus the five opened below.
        for (String variant : new String[]{"", "2", "3"}) {
            for (String name : (names + (variant.equals("2") ? "" : " LoginModifyPswFragment")).split(" ")) {
                show((Class<? extends BaseFragment>) Class.forName("cn.lm.sdk.ui.fragment." + name + variant), args);
            }
        }
        for (String name : "AccountRealNameRegisterFragment PhoneRealNameRegisterFragment PhoneRegisterFragment LoginFragment".split(" ")) {
            show((Class<? extends BaseFragment>) Class.forName("cn.lm.sdk.ui.fragment." + name), args);
        }
        show(RealNameFragment.class, args);
        // with no session nor one-key login these go on to SMS login by themselves
        for (Class<? extends BaseFragment> cls : List.of(PhoneLoginAuthFragment.class, AutoThirdlyFragment.class)) {
            screen.jump(cls, null);
            waitScreen(PhoneLoginFragment.class);
            FragmentManager fm = screen.getSupportFragmentManager();
            // The second-to-last back stack entry must be the screen that redirected, proving it
            // was pushed before SMS login.
            assertEquals(cls.getSimpleName(), fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName());
        }
    }

    /** A phone account saved without its password leaves the dropdown before it is laid out. */
    @Test
    public void accountDropdownDropsAPhoneAccountWithoutPassword() throws InterruptedException {
        UserFileUtil users = UserFileUtil.getInstance(FileUtil.INFO_DIR + "USER.DAT");
        for (String name : new String[]{"drop_a", "drop_b"}) {
            users.saveUser(new UserInfo(name, "pass_" + name), game);
        }
        UserInfo phone = new UserInfo("drop_phone", "");
        phone.setPhone("13800000044");
        // The phone account is saved last, with an empty password, after two accounts that have
        // one.
        users.saveUser(phone, game);
        toAccountLogin();
        tap("jg_select_account");
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtil.getId(screen, "pb_login_select_list_view"));
        // The dropdown settles at two rows, and the file also drops to two users.
        until(() -> list.getChildCount() == 2);
        // drop_b, the later of the two saved, is listed first.
        assertEquals("drop_b", Ui.text(list.getChildAt(0)).trim());
        assertEquals(2, users.getUsers().size());
    }

    /** Account login told to hide its back button opens while no one is logged in yet. */
    @Test
    public void accountLoginWithoutBackButtonOpensWithNoSession() {
        open();
        waitScreen(PhoneLoginFragment.class);
        Bundle args = new Bundle();
        // The value "1" is passed to all three account-login variants while no one is logged in.
        args.putString("is_show_back_btn", "1");
        for (Class<? extends BaseFragment> cls : List.of(AccountLoginFragment.class, AccountLoginFragment2.class, AccountLoginFragment3.class)) {
            show(cls, args);
        }
    }

    @Test
    public void loginScreensAccountButtonOpensAccountLogin() throws InterruptedException {
        open();
        waitScreen(PhoneLoginFragment.class);
        show(LoginFragment.class, null);
        // On the login screen the button with id pb_login_account_register opens account login.
        tap("pb_login_account_register");
        waitScreen(AccountLoginFragment.class);
    }

    /**
     * Jumps to a screen and requires its view to be shown and to contain some text.
     */
    private void show(Class<? extends BaseFragment> cls, Bundle args) {
        screen.jump(cls, args);
        waitScreen(cls);
        assertTrue(cls.getSimpleName(), shown().getView().isShown() && !Ui.text(shown().getView()).isEmpty());
    }
}
