/*
 * Polls an order-status endpoint for a list of logged charge orders, one order at a time, and
 * reports the result to the game's charge callback. startCheck stores the list and URL and posts a
 * tick on a Handler after 3 s. While the app is in the background, the tick skips the queries and
 * re-posts itself every 3 s. Once the app is in the foreground, the tick starts queryNextOrder at
 * index 0. Each order is queried on a scheduled pool up to five times, and queryOrder records the
 * answer in the shared isSuccess flag; after the last attempt the order's row is removed and the
 * next index is scheduled. Past the last index, shutdown stops both the pool and the tick, and the
 * static hasCallBackCP flag is checked and set by both callback paths.
 */
package cn.lm.sdk;

import android.os.Handler;

import cn.lm.sdk.apiAndCallback.Constants;

import fusion.lm.communal.bean.OrderStatus;
import fusion.lm.communal.sql.CheckListLog;
import fusion.lm.communal.sql.JGCheckDbHelper;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.means.callback.ActivityCallBacks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MonitorManageCheck {

    /**
     * The orders for the current startCheck run; the tick always queries this list from index 0.
     */
    private List<CheckListLog> mCheckList;

    /**
     * Shared by every order in the run. queryOrder sets it, the polling task reads it, and the
     * task resets it before moving to the next order.
     */
    private boolean isSuccess = false;
    private String basicUrlOrderQuery;
    private static final String TAG = "lmgame_sdk_MonitorManageCheck";
    /**
     * Runs the delayed query tasks; each task schedules the next one itself, so the orders of one
     * run are queried in sequence.
     */
    private ScheduledExecutorService executorService;
    /**
     * Static and set to null by shutdown, so a tick already queued sees null and stops re-posting.
     */
    static Handler tickHandler = null;
    static Runnable tickRunnable = null;
    /**
     * Static, so it is shared by all instances. It is reset only by startCheck, and the success
     * and failure callbacks both check it before firing and set it after.
     */
    private static boolean hasCallBackCP = false;

    public MonitorManageCheck() {
        executorService = Executors.newScheduledThreadPool(5);
    }

    /**
     * Must be called on a thread with a Looper, such as the main thread, because new Handler()
     * binds to the caller's Looper.
     */
    public void startCheck(List<CheckListLog> checkList, String urlOrderQuery) {
        mCheckList = checkList;
        basicUrlOrderQuery = urlOrderQuery;
        hasCallBackCP = false;
        LmGameLogger.d(TAG,"订单列表：" + mCheckList.toString());

        tickHandler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                queryOrders(mCheckList);
                // Re-posts only while in the background, when queryOrders returned without
                // querying; in the foreground the one call above has already started the chain.
                if(null != tickHandler && null != tickRunnable  &&  ActivityCallBacks.getIsBackGround()){
                    tickHandler.postDelayed(tickRunnable,(3*1000));

                }
            }
        };
        tickHandler.postDelayed(tickRunnable,(3 * 1000));

    }

    /**
     * Does nothing while the app is in the background; the tick retries every 3 s until the app is
     * in the foreground.
     */
    public void queryOrders(List<CheckListLog> checkList) {
        if (ActivityCallBacks.getIsBackGround()) {
            return;
        }
        queryNextOrder(checkList, 0);
    }

    /**
     * Advances through the list one order at a time. Each call schedules a single task, and that
     * task calls back here with index + 1 when it is done. An empty list goes straight to
     * shutdown.
     */
    private void queryNextOrder(List<CheckListLog> checkList, int index) {
        if (index >= checkList.size()) {
            LmGameLogger.e(TAG,"所有订单查询完成");
            shutdown(); // 停止定时器
            return;
        }
        // 开始查询当前订单
        final CheckListLog listLog = checkList.get(index);

        executorService.schedule(new Runnable() {
            // Kept as a field of this task object, so re-scheduling "this" keeps the count across
            // attempts of the same order.
            int queryCount = 0;

            @Override
            public void run() {
                queryOrder(listLog);

                queryCount++;
                // queryOrder runs on this thread, so isSuccess already holds this attempt's answer.
                // The first attempt runs at 5 s, then every 3 s after the previous answer, at most
                // 5 times, so one order takes about 5 + 4 × 3 = 17 s.
                if (queryCount < 5 && !isSuccess) {
                    executorService.schedule(this, 3, TimeUnit.SECONDS); // 每次间隔3秒
                } else {
                    // Cleared before the next order so one order's success cannot end the next
                    // order's polling after one attempt.
                    isSuccess = false;
                    // 5次查询结束，查询下一订单
                    if (JGCheckDbHelper.getInstance().removeLog(listLog.naf_orderId) == 1) {
                        LmGameLogger.i(TAG,"删除数据库里面的订单_fail:" +listLog.naf_orderId);
                    }
                    // Only the first order in the list can report failure, and only when no
                    // callback has fired yet; failures of later orders are reported to no one.
                    if (index == 0 && !hasCallBackCP && CallbackResultService.chargeCallBack != null) {
                        CallbackResultService.chargeCallBack.callback(1, "支付失败");
                        hasCallBackCP = true;
                    }
                    queryNextOrder(checkList, index + 1);
                }
            }
        }, 5, TimeUnit.SECONDS); // 首次启动，延迟5秒
    }

    private void queryOrder(final CheckListLog checkListLog) {
        // Runs on the polling thread and returns with the answer, so no answer arrives after its
        // attempt has been counted.
        new Runnable() {
            @Override
            public void run() {
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("order_id", checkListLog.naf_orderId);
                requestParams.put("cp_order_id", checkListLog.cp_orderId);
                OrderStatus orderStatus = PolymerApiUtil.postNafCommonApi(CallbackResultService.channelName, Constants.SDK_VERSION, basicUrlOrderQuery, requestParams, OrderStatus.class);
                LmGameLogger.e(TAG,"转换orderStatus：" +orderStatus.toString() +"checkListLog:" +checkListLog.naf_orderId);
                // Exceptions from building the JSON or running the callback are printed and
                // swallowed, so the polling task still counts the attempt.
                try {
                    JSONObject orderInfo = new JSONObject();
                    orderInfo.put("orderId", checkListLog.cp_orderId);
                    // The "!isSuccess" guard means one order's success is reported and deleted
                    // only once, even if a repeat answer arrives.
                    if (orderStatus.isStauts() && !isSuccess) {
                        isSuccess = true;
                        LmGameLogger.e(TAG,"支付成功");
                        orderInfo.put("ext", "支付成功");
                        orderInfo.put("amount", orderStatus.getAmount());
                        orderInfo.put("type", orderStatus.gettype());
                        orderInfo.put("equal_date", orderStatus.getEqual_date());
                        orderInfo.put("equal_money", orderStatus.getEqual_money());

                        orderInfo.put("money", orderStatus.getMoney());
                        orderInfo.put("odds_date", orderStatus.getOdds_date());
                        orderInfo.put("odds_money", orderStatus.getOdds_money());

                        if (CallbackResultService.chargeCallBack != null && !hasCallBackCP) {
                            CallbackResultService.chargeCallBack.callback(0, orderInfo.toString());
                            hasCallBackCP = true;
                        }
                        if (JGCheckDbHelper.getInstance().removeLog(checkListLog.naf_orderId) == 1) {
                            LmGameLogger.i(TAG,"删除数据库里面的订单_success:" +checkListLog.naf_orderId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.run();
    }

    /**
     * Safe to call again: the pool is shut down only once, and the tick fields are checked for
     * null before their callbacks are removed.
     */
    public void shutdown() {
        if(null != executorService && !executorService.isShutdown()){
            executorService.shutdown();
        }
        if(null != tickHandler && null !=tickRunnable){
            tickHandler.removeCallbacks(tickRunnable);
        }
        tickHandler = null;
        tickRunnable = null;
    }
}
