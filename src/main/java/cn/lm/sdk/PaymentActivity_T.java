package cn.lm.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.util.ResourceUtil;

import com.alipay.sdk.app.PayTask;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页: 显示订单(商品, 金额, 角色), 确认后交给支付宝收银台.
 * 结果回到 CallbackResultService.chargeCallBack: 支付成功 callback(0, {orderId, amount}),
 * 未支付 callback(1, "未支付"), 取消 callback(1, "取消支付").
 */
public class PaymentActivity_T extends Activity implements View.OnClickListener {
    private static final String EXTRA_PAY_INFO = "pay_info";
    private PayInfo payInfo;
    private View confirmView;
    private View cancelView;
    private boolean answered;

    public static void startChargeActivity(Activity activity, PayInfo payInfo) {
        Intent intent = new Intent(activity, PaymentActivity_T.class);
        intent.putExtra(EXTRA_PAY_INFO, payInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "lmsdk_payment"));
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
            confirmView.setEnabled(false);
            pay();
        } else if (v == cancelView) {
            answer(1, "取消支付");
        }
    }

    @Override
    public void onBackPressed() {
        answer(1, "取消支付");
    }

    /**
     * 收银台会阻塞, 在后台线程调用
     */
    private void pay() {
        final String orderInfo = orderInfo();
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(PaymentActivity_T.this).payV2(orderInfo, true);
                LmGameLogger.d("pay result: " + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(result.get("resultStatus"))) {
                            JSONObject paid = new JSONObject();
                            try {
                                paid.put("orderId", payInfo.getOrder_id());
                                paid.put("amount", payInfo.getAmount());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            answer(0, paid.toString());
                        } else {
                            answer(1, "未支付");
                        }
                    }
                });
            }
        });
    }

    private String orderInfo() {
        try {
            return "out_trade_no=" + URLEncoder.encode(String.valueOf(payInfo.getOrder_id()), "UTF-8")
                    + "&total_amount=" + String.format(Locale.US, "%.2f", payInfo.getAmount() / 100.0)
                    + "&subject=" + URLEncoder.encode(String.valueOf(payInfo.getProducName()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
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
        if (CallbackResultService.chargeCallBack != null) {
            CallbackResultService.chargeCallBack.callback(code, msg);
        }
        finish();
    }
}
