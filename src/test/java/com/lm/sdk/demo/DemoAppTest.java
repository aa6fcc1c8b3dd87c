/*
 * Runs the demo app's jobs end to end. Each test opens MainActivity, or logs in through the
 * channel's AlertDialog, then clicks a demo button or calls FusionCommonSdk and waits for the
 * callback text on the results view. PolymerApi's static tables of games, role reports and orders
 * show what reached the server, and the HuoUnion singletons show what reached the channel. Tests
 * that change shared static state restore it in finally.
 */
package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.lm.sdk.CallbackResultService;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.pay.HuoUnionPay;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUser;
import com.jg.fkdaef01z.xq.R;

import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PolymerApi;
import testutil.Recorder;
import testutil.Ui;

/** The demo app's jobs through XQApplication, the XuanQi module from the manifest and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {

    /**
     * Builds MainActivity directly, skipping the splash and consent, and returns once the init
     * callback text appears.
     */
    private MainActivity open() {
        Ui.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DemoApp.waitForResult(main, "初始化");
        return main;
    }

    /**
     * The login click shows the channel's AlertDialog, whose positive button accepts the login;
     * the method returns once "登录成功" is shown.
     */
    private MainActivity loggedIn() {
        MainActivity main = open();
        main.findViewById(R.id.login).performClick();
        Ui.waitFor(() -> Ui.latestDialog() instanceof AlertDialog && Ui.latestDialog().isShowing());
        Ui.tapAlert(DialogInterface.BUTTON_POSITIVE);
        DemoApp.waitForResult(main, "登录成功");
        return main;
    }

    @Test
    public void initIsReportedOnTheDemoScreen() {
        assertTrue(DemoApp.results(open()).contains("收到回调初始化成功"));
    }

    @Test
    public void initFailsWhenTheServerDoesNotServeTheGame() {
        // Removing the game keyed by the package name makes init fail. The table is static, so the
        // entry is put back in finally for later tests.
        PolymerApi.Game game = PolymerApi.games.remove("com.jg.fkdaef01z.xq");
        try {
            assertTrue(DemoApp.results(open()).contains("收到回调初始化失败: 游戏未接入"));
        } finally {
            PolymerApi.games.put("com.jg.fkdaef01z.xq", game);
        }
    }

    @Test
    public void loginReachesTheGameWithTheVerifiedUser() {
        String results = DemoApp.results(loggedIn());
        // The session id is the user id the server issued, and the results must carry it as
        // user_id along with channelId 1001.
        String userId = CallbackResultService.mSession.sessionId;
        assertTrue(userId.startsWith("u"));
        assertTrue(results, results.contains("\"user_id\":\"" + userId + "\""));
        assertTrue(results.contains("\"channelId\":1001"));
    }

    @Test
    public void cancelledChannelLoginReachesLoginFailed() {
        MainActivity main = open();
        main.findViewById(R.id.login).performClick();
        Ui.waitFor(() -> Ui.latestDialog() instanceof AlertDialog && Ui.latestDialog().isShowing());
        Ui.tapAlert(DialogInterface.BUTTON_NEGATIVE);
        DemoApp.waitForResult(main, "收到回调登录失败 取消登录");
    }

    @Test
    public void aTokenTheServerRejectsReachesLoginFailed() throws Exception {
        MainActivity main = open();
        main.findViewById(R.id.login).performClick();
        // The channel's login callback is a private field of the HuoUnionHelper singleton, so it
        // is read by reflection. It is then handed a token the server does not accept, which must
        // end in login failed.
        Field field = HuoUnionHelper.class.getDeclaredField("callback");
        field.setAccessible(true);
        UserToken forged = new UserToken();
        forged.cp_mem_id = "1";
        forged.cp_user_token = "forged";
        ((IHuoUnionSDKCallback) field.get(HuoUnionHelper.getInstance())).onLoginSuccess(forged);
        DemoApp.waitForResult(main, "收到回调登录失败 登录校验失败");
    }

    @Test
    public void switchAccountLogsOutAndOpensLoginAgain() {
        MainActivity main = loggedIn();
        // Switching account reports logout true, and afterwards a dialog is showing again for the
        // next login.
        main.findViewById(R.id.switch_user).performClick();
        DemoApp.waitForResult(main, "收到回调登出 true");
        Ui.waitFor(() -> Ui.latestDialog().isShowing());
    }

    @Test
    public void roleDataReachesServerAndChannel() {
        MainActivity main = loggedIn();
        // The index taken before the click is where the click's channel event lands, and that
        // event must be "1"; the server side is matched by role_id.
        int before = HuoUnionUser.getInstance().getEvents().size();
        main.findViewById(R.id.sub_data).performClick();
        assertEquals("1", HuoUnionUser.getInstance().getEvents().get(before).getEvent());
        Ui.waitFor(() -> PolymerApi.roleReports.stream().anyMatch(r -> main.roleId.equals(r.get("role_id"))));
    }

    @Test
    public void payTakesAnOrderAndTheChannelAnswersUnpaid() {
        MainActivity main = loggedIn();
        FusionPayParams params = new FusionPayParams();
        params.setBuyNum(1);
        params.setCallBackUrl("http://api.pay-demo.example/ok.php");
        params.setOrderId("cp_1250");
        params.setPer_price(1250);
        params.setTotalPrice(1250);
        params.setProductId("7");
        params.setProductName("礼包");
        params.setRoleId(main.roleId);
        params.setRoleName("班ellor");
        params.setServerId("100");
        params.setServerName("华中区");
        FusionCommonSdk.getInstance().FusionPay(main, params);
        // The channel does not pay unless setPaid(true) was called, so an order is taken and the
        // callback reports 未支付.
        DemoApp.waitForResult(main, "收到回调支付失败:未支付");
        String orderId = HuoUnionPay.getInstance().getLastOrder().getCpOrderId();
        // The server records amount 1250 while the channel order's product price is 12.5, so the
        // price reaches the channel divided by 100.
        assertEquals("1250", PolymerApi.orders.get(orderId).get("amount"));
        assertEquals(12.5f, HuoUnionPay.getInstance().getLastOrder().getProductPrice(), 0);
    }

    @Test
    public void payIsReportedPaidWhenTheChannelTakesIt() {
        MainActivity main = loggedIn();
        // The paid flag lives on a singleton, so it is switched back in finally.
        HuoUnionPay.getInstance().setPaid(true);
        try {
            main.findViewById(R.id.btn_pay).performClick();
            DemoApp.waitForResult(main, "收到回调支付成功");
        } finally {
            HuoUnionPay.getInstance().setPaid(false);
        }
    }

    @Test
    public void payWithInvalidParamsIsRefusedBeforeAnOrder() {
        MainActivity main = loggedIn();
        // Empty params fail the check before any order is taken.
        FusionCommonSdk.getInstance().FusionPay(main, new FusionPayParams());
        DemoApp.waitForResult(main, "收到回调支付失败:支付参数错误");
    }

    @Test
    public void exitConfirmedInTheChannelReachesOnExit() {
        MainActivity main = open();
        Recorder recorder = new Recorder();
        // Init runs again with a Recorder so the exit callback lands in it; initSuc:null shows it
        // took.
        FusionCommonSdk.getInstance().FusionInit(main, recorder);
        Ui.waitFor(() -> recorder.events.contains("initSuc:null"));
        main.findViewById(R.id.exit_game).performClick();
        // Confirming the exit alert must leave onExit as the last recorded callback.
        Ui.tapAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("onExit", recorder.last());
    }
}
