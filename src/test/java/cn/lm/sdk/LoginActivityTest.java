package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.ui.fragment.AccountLoginFragment;
import cn.lm.sdk.ui.fragment.AccountSavePswFragment;
import cn.lm.sdk.ui.fragment.LoginForgetPswByCodeFragment;
import cn.lm.sdk.ui.fragment.LoginModifyPswFragment;
import cn.lm.sdk.ui.fragment.PhoneLoginFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.UserFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.LmUserApi;
import testutil.AccountSdk;
import testutil.Ui;

/** The login, register, password and real-name screens in LoginActivity, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountSdk {

    @Before
    public void setUp() throws Exception {
        reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        startSdk(() -> true);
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
        Ui.later(2000);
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
    public void smsLoginChecksPhoneAndCode() throws InterruptedException {
        LmUserApi.User user = LmUserApi.addUser("phone_hero", "secret1", "13800000011");
        open();
        waitScreen(PhoneLoginFragment.class);
        type("pb_login_phone_number", "2380000001");
        tap("jg_bing_phone_sms_code");
        toast("手机号格式错误");
        type("pb_login_phone_number", "13800000011");
        String code = code("jg_bing_phone_sms_code", "13800000011");
        agree();
        type("pb_login_phone_code", "12345");
        tap("pb_login_phone_btn");
        toast("必须6位");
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
        String code = code("jg_bind_phone_sms_code_tv", "13800000022");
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
