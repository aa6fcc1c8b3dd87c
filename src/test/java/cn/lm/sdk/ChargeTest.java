/*
 * Runs the SDK under Robolectric. Each test resets singletons and static session flags,
 * initializes game 10001 and waits for the init answer, then plays a user, a charge and the
 * dialogs it brings up. Charge answers are collected as "code:msg" in a thread-safe list, which
 * tests inspect or poll with waitAnswer. Two tests skip the UI: they seed the check database with
 * an order row and start the order-polling monitor directly, then count the order queries recorded
 * by PolymerApi.
 */
package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.util.ResourceUtil;

import com.alipay.sdk.app.PayTask;

import fusion.lm.communal.sql.CheckListLog;
import fusion.lm.communal.sql.JGCheckDbHelper;
import fusion.lm.communal.urlRequest.PolymerUrls;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.LmApi;
import standin.PolymerApi;
import testutil.AccountSdk;
import testutil.Recorder;
import testutil.Ui;

/**
 * A pay from SdkCenterManger.showChargeView through the server's pay check, its dialogs, the payment
 * screen and the order polling, against the stand-in servers. Named in run order: a check still
 * running after the paid test could answer a later check's callback.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChargeTest {
    /**
     * Has the same layout as the minor test's number, with 2000 where that test puts a birth year
     * ten years back.
     */
    private static final String ADULT = "110101200001011234";
    /**
     * Copy-on-write so that callbacks arriving on other threads can add entries while waitAnswer
     * streams over the list on the test thread.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private Activity game;
    private SdkCenterManger sdk;

    @Before
    public void setUp() throws Exception {
        // Singletons and the static init, session and payment flags persist across tests in one
        // JVM, so each is cleared before the next test starts.
        Ui.startServer();
        Recorder.resetSingletons(SdkCenterManger.class, ApiClient.class);
        CallbackResultService.isInit = false;
        CallbackResultService.mSession = null;
        PayTask.setPaid(false);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = AccountSdk.create(game);
        // Init reports through the same list. Waiting for that answer and then clearing the list
        // leaves it empty for the test's charge answers.
        AccountSdk.init(game, "10001", (code, msg) -> answers.add(code + ":" + msg));
        Ui.waitFor(() -> !answers.isEmpty());
        answers.clear();
    }

    /** Logs the user in and, with an ID number, gives them a real name through the SDK. */
    private void user(String uid, String idCard) {
        // Sets the session directly instead of logging in through the UI; the uid doubles as the
        // session id.
        CallbackResultService.mSession = new Session();
        CallbackResultService.mSession.sessionId = uid;
        if (idCard != null) {
            sdk.checkRealNameInfo(game, uid, "张三", idCard, (code, msg) -> { });
            // The real-name check completes asynchronously, so the wait holds until the SDK
            // reports the user as real-named.
            Ui.waitFor(sdk::isRealName);
        }
    }

    private void charge(String uid, int amount) {
        PayInfo pay = new PayInfo();
        pay.setUid(uid);
        pay.setAmount(amount);
        pay.setProducName("60 钻石");
        // The order id is "cp-" plus the uid, which the paid test expects back as orderId
        // cp-u-paid.
        pay.setOrder_id("cp-" + uid);
        sdk.showChargeView(game, pay, (code, msg) -> answers.add(code + ":" + msg));
    }

    /** Waits for a dialog with this text and taps its button labelled so. */
    private void tap(String text, String button) {
        // The latest dialog must be showing and contain the text, so a dialog that has been
        // dismissed or one with other content does not count.
        Ui.waitFor(() -> Ui.latestDialog() != null && Ui.latestDialog().isShowing()
                && Ui.text(Ui.latestDialog().getWindow().getDecorView()).contains(text));
        Ui.tapText(button);
    }

    private Activity paymentScreen() {
        Intent[] screen = new Intent[1];
        // The assignment inside the lambda keeps the Intent for use after the wait. A one-element
        // array is needed because a lambda may only capture effectively final locals.
        Ui.waitFor(() -> (screen[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(PaymentActivity_T.class.getName(), screen[0].getComponent().getClassName());
        // Robolectric records started activities without launching them, so the payment screen is
        // built here from the captured intent.
        return Robolectric.buildActivity(PaymentActivity_T.class, screen[0]).setup().get();
    }

    private void confirm(Activity payment) {
        payment.findViewById(ResourceUtil.getId(payment, "lmsdk_pay_confirm")).performClick();
    }

    /** Waits up to the given seconds (the polling runs on real time) for the answer. */
    private void waitAnswer(String prefix, int seconds) throws InterruptedException {
        // Uses the real clock, because the polling runs in real time: 25 seconds puts the deadline
        // 25000 ms ahead.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (answers.stream().noneMatch(a -> a.startsWith(prefix)) && System.currentTimeMillis() < end) {
            // Runs any work posted to the main looper every 50 ms, so answers posted to the main
            // thread can be delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The failure message lists every answer received.
        assertTrue(answers.toString(), answers.stream().anyMatch(a -> a.startsWith(prefix)));
    }

    @Test
    public void blockedOverTheUsersLimitOffersCustomerService() {
        user("u-limit", ADULT);
        // A limit of 500 for this user, which the 600 charge exceeds. Amounts are in hundredths:
        // 600 shows as ¥6.00 on the payment screen.
        LmApi.chargeLimits.put("u-limit", 500);
        charge("u-limit", 600);
        tap("超过充值限额", "前往联系客服");
        tap("联系客服", "我知道了");
        // The customer-service path ends with no payment screen and no answer to the game.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void confirmOverTheLimitGoesOnToThePaymentScreen() {
        user("u-confirm", ADULT);
        LmApi.chargeLimits.put("u-confirm", 500);
        // With limit mode 2 the over-limit dialog offers 继续充值 to carry on. The finally block puts
        // back mode 1, under which the first test is blocked.
        LmApi.games.get("10001").chargeLimitMode = 2;
        try {
            charge("u-confirm", 600);
            tap("超过充值限额", "继续充值");
            assertTrue(Ui.text(paymentScreen().getWindow().getDecorView()).contains("¥6.00"));
        } finally {
            LmApi.games.get("10001").chargeLimitMode = 1;
        }
    }

    @Test
    public void failedOrderIsReportedAfterFiveQueries() throws Exception {
        CheckListLog log = new CheckListLog();
        log.naf_orderId = "LM-unpaid";
        log.cp_orderId = "cp-unpaid";
        // Seeds an order that the server never reports as paid, so every poll finds it unpaid.
        JGCheckDbHelper.getInstance().addLog(log);
        CallbackResultService.chargeCallBack = (code, msg) -> answers.add(code + ":" + msg);
        new MonitorManageCheck().startCheck(JGCheckDbHelper.getInstance().getLogs(),
                PolymerUrls.getInstance().getUrl(3, "pay", "order_query"));
        Ui.later(3000);
        waitAnswer("1:支付失败", 25);
        // Exactly five queries before the monitor gives up, and the failed order's row is removed
        // from the database.
        assertEquals(5, (int) PolymerApi.orderQueries.get("LM-unpaid"));
        assertTrue(JGCheckDbHelper.getInstance().getLogs().isEmpty());
    }

    @Test
    public void lateOrderPaidByTheFifthQueryIsReportedPaid() throws Exception {
        // The server knows this order's cp id, amount and user, but it counts as paid only once
        // the payment is made below.
        PolymerApi.orders.put("LM-late", Map.of("cp_order_id", "cp-late", "amount", "600", "user_id", "u-late"));
        CheckListLog log = new CheckListLog();
        log.naf_orderId = "LM-late";
        log.cp_orderId = "cp-late";
        JGCheckDbHelper.getInstance().addLog(log);
        CallbackResultService.chargeCallBack = (code, msg) -> answers.add(code + ":" + msg);
        new MonitorManageCheck().startCheck(JGCheckDbHelper.getInstance().getLogs(),
                PolymerUrls.getInstance().getUrl(3, "pay", "order_query"));
        Ui.later(3000);
        // Waits up to 400 × 50 ms = 20 s for the fourth query, then half a second more, so the
        // payment lands before the fifth query.
        for (int i = 0; i < 400 && PolymerApi.orderQueries.getOrDefault("LM-late", 0) < 4; i++) {
            Thread.sleep(50);
        }
        // the billing service records the payment between the fourth and the fifth query
        Thread.sleep(500);
        PayTask.setPaid(true);
        new PayTask(game).payV2("out_trade_no=LM-late", true);
        waitAnswer("0:", 10);
        Thread.sleep(500);
        // The extra half second lets any late answer arrive. Exactly one answer must be present:
        // the success, with no failure after it.
        assertEquals(answers.toString(), 1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("0:{\"orderId\":\"cp-late\""));
        assertTrue(JGCheckDbHelper.getInstance().getLogs().isEmpty());
    }

    @Test
    public void minorOverTheirLimitIsStopped() {
        // A birth year ten years back makes this user a minor. The 6000 charge is ¥60.00.
        user("u-kid", "110101" + (LocalDate.now().getYear() - 10) + "01011234");
        charge("u-kid", 6000);
        tap("未成年限额", "确定");
        // After 确定 the dialog is closed, the game gets no answer and no payment screen is opened.
        assertTrue(!Ui.latestDialog().isShowing() && answers.isEmpty());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void paymentScreenPaidIsConfirmedByPollingTheOrder() throws Exception {
        user("u-paid", ADULT);
        // Set to paid before charging, so that confirming on the payment screen completes a
        // payment.
        PayTask.setPaid(true);
        charge("u-paid", 600);
        confirm(paymentScreen());
        // Confirming stores the order in the check database. Polling then finds it paid, answers
        // the game and deletes the row.
        Ui.waitFor(() -> !JGCheckDbHelper.getInstance().getLogs().isEmpty());
        Ui.later(3000);
        waitAnswer("0:", 10);
        // The charge of 600 comes back as amount 6, together with the cp order id and the text
        // 支付成功.
        assertTrue(answers.get(0), answers.get(0).startsWith("0:{\"orderId\":\"cp-u-paid\",\"ext\":\"支付成功\",\"amount\":6"));
        Ui.waitFor(() -> JGCheckDbHelper.getInstance().getLogs().isEmpty());
    }

    @Test
    public void paymentScreenUnpaidAnswersUnpaid() {
        user("u-unpaid", ADULT);
        charge("u-unpaid", 600);
        confirm(paymentScreen());
        Ui.waitFor(() -> answers.contains("1:未支付"));
        // The order info handed to the payment call carries the SDK's own LM order number, not the
        // cp- one.
        assertTrue(PayTask.getLastOrderInfo().startsWith("out_trade_no=LM"));
        // An unpaid result leaves nothing queued for polling.
        assertTrue(JGCheckDbHelper.getInstance().getLogs().isEmpty());
    }

    @Test
    public void realNameFirstOpensTheRealNameScreen() {
        user("u-anonymous", null);
        charge("u-anonymous", 600);
        tap("请完善您的个人信息", "填写我的实名信息");
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // "charage" and type 2 are exactly what a charge puts on the intent that opens the
        // real-name screen.
        assertEquals("charage", login.getStringExtra("from_page"));
        assertEquals(2, login.getIntExtra("type", 0));
        assertTrue(answers.isEmpty());
    }
}
