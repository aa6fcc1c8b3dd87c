/*
 * Shows an order and, on confirm, creates it on the server and hands it to the Alipay cashier,
 * reporting the outcome once to CallbackResultService.chargeCallBack. Confirm disables itself and
 * runs pay on a ThreadManager thread, where the order request and PayTask.payV2 both block, and
 * each result is posted back to the UI thread. A server error, an unpaid result, cancel or back
 * call answer, which reports and closes; a paid result goes to check, which stores the order for
 * MonitorManageCheck and closes without reporting, leaving the game's result to that checker.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.util.ResourceUtil;

import com.alipay.sdk.app.PayTask;

import fusion.lm.communal.bean.BaseOrderId;
import fusion.lm.communal.sql.CheckListLog;
import fusion.lm.communal.sql.JGCheckDbHelper;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 支付页: 显示订单(商品, 金额, 角色), 确认后向服务器下单, 交给支付宝收银台.
 * 结果回到 CallbackResultService.chargeCallBack: 已支付的订单由 MonitorManageCheck 向服务器确认后
 * callback(0, {orderId, ...}) 或 callback(1, "支付失败"); 未支付 callback(1, "未支付"),
 * 下单失败 callback(1, 服务器的 msg), 取消 callback(1, "取消支付").
 */
public class PaymentActivity_T extends Activity implements View.OnClickListener {
    private static final String EXTRA_PAY_INFO = "pay_info";
    private PayInfo payInfo;
    private View confirmView;
    private View cancelView;
    /**
     * Set by answer and by check; once true, later cancels or back presses report nothing.
     */
    private boolean answered;

    /**
     * The PayInfo travels as a Parcelable extra and is read back in onCreate.
     */
    public static void startChargeActivity(Activity activity, PayInfo payInfo) {
        Intent intent = new Intent(activity, PaymentActivity_T.class);
        intent.putExtra(EXTRA_PAY_INFO, payInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "lmsdk_payment"));
        // Amount is in fen, so 648 shows as ¥6.48; a missing server or role name is simply left
        // out of the role line.
        payInfo = getIntent().getParcelableExtra(EXTRA_PAY_INFO);
        ((TextView) findViewById(ResourceUtil.getId(this, "lmsdk_pay_product"))).setText(payInfo.getProducName());
        ((TextView) findViewById(ResourceUtil.getId(this, "lmsdk_pay_amount")))
                .setText(String.format(Locale.CHINA, "¥%.2f", payInfo.getAmount() / 100.0));
        ((TextView) findViewById(ResourceUtil.getId(this, "lmsdk_pay_role")))
                .setText((payInfo.getServerName() == null ? "" : payInfo.getServerName() + " ")
                        + (payInfo.getRoleName() == null ? "" : payInfo.getRoleName()));
        confirmView = findViewById(ResourceUtil.getId(this, "lmsdk_pay_confirm"));
        cancelView = findViewById(ResourceUtil.getId(this, "lmsdk_pay_cancel"));
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmView) {
            // Disabled first so a second tap cannot create a second order while the first is in
            // progress.
            confirmView.setEnabled(false);
            pay();
        } else if (v == cancelView) {
            answer(1, "取消支付");
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just close: it reports the same cancel result as the cancel button.
        answer(1, "取消支付");
    }

    /**
     * 先向服务器下单, 再交给收银台; 两者都会阻塞, 在后台线程调用
     */
    private void pay() {
        // The form is filled on the UI thread from payInfo; amount goes as whole fen, e.g. "648".
        final Map<String, String> form = new HashMap<>();
        form.put("user_id", payInfo.getUid());
        form.put("cp_order_id", payInfo.getOrder_id());
        form.put("amount", String.valueOf(payInfo.getAmount()));
        form.put("product_id", payInfo.getProducId());
        form.put("product_name", payInfo.getProducName());
        form.put("role_id", payInfo.getRoleId());
        form.put("server_id", payInfo.getServerId());
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Blocking server call that creates the platform order from the game's order
                // fields.
                final BaseOrderId order = PolymerApiUtil.postNafCommonApi(CallbackResultService.channelName,
                        Constants.SDK_VERSION, PolymerUrls.getInstance().getUrl(3, "pay", "order"), form, BaseOrderId.class);
                // A non-zero code stops here: the server's msg goes to the game and the cashier
                // never opens.
                if (order.getCode() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            answer(1, order.getMsg());
                        }
                    });
                    return;
                }
                // The cashier receives the server's order id, not the game's, as out_trade_no.
                final Map<String, String> result = new PayTask(PaymentActivity_T.this).payV2(orderInfo(order.getOrder_id()), true);
                LmGameLogger.d("pay result: " + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only resultStatus "9000" counts as paid; any other value, including a
                        // missing one, reports "未支付".
                        if ("9000".equals(result.get("resultStatus"))) {
                            check(order.getOrder_id());
                        } else {
                            answer(1, "未支付");
                        }
                    }
                });
            }
        });
    }

    /**
     * 收银台说已支付: 记下订单, 由 MonitorManageCheck 向服务器确认, 它回调游戏(支付成功或 "支付失败")
     */
    private void check(String nafOrderId) {
        CheckListLog log = new CheckListLog();
        log.naf_orderId = nafOrderId;
        log.cp_orderId = payInfo.getOrder_id();
        // The stored record pairs the server order id with the game's order id.
        JGCheckDbHelper.getInstance().addLog(log);
        // The checker is given every stored record, not just this order.
        new MonitorManageCheck().startCheck(JGCheckDbHelper.getInstance().getLogs(),
                PolymerUrls.getInstance().getUrl(3, "pay", "order_query"));
        // Marks answered without calling chargeCallBack, so closing cannot add a second,
        // conflicting result.
        answered = true;
        finish();
    }

    private String orderInfo(String nafOrderId) {
        try {
            // Trace for amount 648 and order id N1:
            // out_trade_no=N1&total_amount=6.48&subject=<encoded name>; Locale.US keeps the
            // decimal point a dot, and a null product name is sent as the text null.
            return "out_trade_no=" + URLEncoder.encode(nafOrderId, "UTF-8")
                    + "&total_amount=" + String.format(Locale.US, "%.2f", payInfo.getAmount() / 100.0)
                    + "&subject=" + URLEncoder.encode(String.valueOf(payInfo.getProducName()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this only converts the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 只回调一次, 然后关闭
     */
    private void answer(int code, String msg) {
        if (answered) {
            return;
        }
        answered = true;
        // With no callback set the page still closes and the result is dropped.
        if (CallbackResultService.chargeCallBack != null) {
            CallbackResultService.chargeCallBack.callback(code, msg);
        }
        finish();
    }
}
