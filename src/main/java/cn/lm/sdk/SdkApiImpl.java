/*
 * Implements the SDK entry points a game calls: initialization, login and re-login, the floating
 * ball, the payment pre-check, the exit prompt, real-name submission, and several server-driven
 * prompts (questionnaire, like prompt, VIP guide). Most shared state lives in static fields of
 * CallbackResultService: the login flag, the session, the stored callbacks, the role data and the
 * questionnaire URL. This instance mainly starts activities, fires HTTP requests and routes their
 * results. init must run first, because it stores the activity and ids that showloginView reuses.
 * Payment runs showChargeView, doPay, the real-name rule, chargeLimitCfg, dealNonAgeLimit and then
 * PaymentActivity_T, and each gate can end the flow with a dialog.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.ExitCallback;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.apiAndCallback.SdkApi;
import cn.lm.sdk.apiAndCallback.SdkCallBack;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.entry.RoleData;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.TipsDialog;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.StrUtil;

import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.communal.bean.BaseResultInfo;
import fusion.lm.communal.bean.QuestResultInfo;
import fusion.lm.communal.bean.UserExtraData;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ThreadManager;
import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiImpl implements SdkApi {
    /**
     * Copied from LongMaoinitInfo in init; fromId and gameId are reused by the deferred
     * initialization in showloginView.
     */
    private String gameId;
    private String fromId;
    private String gameName;
    private String planId;
    /**
     * Set to true by init when isLandS() is true; nothing in this class sets it back to false.
     */
    private boolean isLands = false;

    /**
     * The one hint dialog this class tracks; each show method replaces the reference, and the
     * click listeners dismiss whichever instance it holds at click time.
     */
    BaseHintDialog baseHintDialog = null;
    /**
     * Activity given to init; both background init tasks build their service intent and init
     * request from it, not from the activity passed to the later call.
     */
    private Activity mContext;
    /**
     * Path segment used when building the like and VIP URLs.
     */
    private static final String WX_GAME = "wx_game";
    /**
     * Channel name sent with the questionnaire check in place of the SDK's own channel name.
     */
    private static final String DA_QIAN = "daqian";
    private static CommonInterface iCommonInterface;

    /**
     * Tears down the session: removes the floating ball, clears the shared login flag and session
     * so later calls see a logged-out state, and stops CallbackResultService. Any exception is
     * printed and swallowed, so release never throws back to the game.
     */
    @Override
    public void DoRelease(Context context) {
        try {
            // 销毁悬浮窗
            FlyingBall.getInstance().destroy();
            CallbackResultService.isLogin = false;
            CallbackResultService.mSession = null;
            Intent mService = new Intent(context, CallbackResultService.class);
            context.stopService(mService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取悬浮窗配置并缓存
     */
    private void loadFloatConfig() {
        // Fetches the floating-ball config and caches the raw body in shared preferences under
        // float_config_url; an empty body returns early, so the previously cached value stays.
        HttpRequestManager.getInstance().submitStringHttpRequest("https://sdk-config.example/conf/lm_sdk_conf.json", new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                SpUtils.setStringValue(SdkCenterManger.getInstance().application, "float_config_url", response);
            }
        }, new ResponseErrorListener() {
            // Failures are ignored, leaving any earlier cached config in place.
            @Override
            public void onErrorResponse(Exception error) {

            }
        });
    }

    /**
     * Flattens the role data into the form fields posted by the questionnaire check; numeric
     * values become strings through + "", and spare becomes JSON text, or an empty string when
     * absent.
     */
    private static Map<String, String> getBaseParam(FusionUserExtraData data) {
        String spare = getMapToString(data.getSpare());

        Map<String, String> params = new HashMap<>();
        params.put("role_id", data.getRoleId());
        params.put("role_name", data.getRoleName());
        params.put("role_level", data.getRoleLevel() + "");
        params.put("server_id", data.getServerId() + "");
        params.put("server_name", data.getServerName());
        params.put("vip_level", data.getVip() + "");
        params.put("balance", data.getRemainCoinNum() + "");
        params.put("guild_name", data.getPartyName());
        params.put("guild_id", data.getPartyId() + "");
        params.put("fighting", data.getPower() + "");
        params.put("spare", spare);
        params.put("server_day", data.getRoleServerDay() + "");
        return params;
    }

    /**
     * Same fields as getBaseParam, except that the server-day count is sent as server_days instead
     * of server_day; used by the like and VIP requests.
     */
    private static Map<String, String> getBaseParamVip(FusionUserExtraData data) {
        String spare = getMapToString(data.getSpare());
        Map<String, String> params = new HashMap<>();
        params.put("role_id", data.getRoleId());
        params.put("role_name", data.getRoleName());
        params.put("role_level", data.getRoleLevel() + "");
        params.put("server_id", data.getServerId() + "");
        params.put("server_name", data.getServerName());
        params.put("vip_level", data.getVip() + "");
        params.put("balance", data.getRemainCoinNum() + "");
        params.put("guild_name", data.getPartyName());
        params.put("guild_id", data.getPartyId() + "");
        params.put("fighting", data.getPower() + "");
        params.put("spare", spare);
        params.put("server_days", data.getRoleServerDay() + "");
        return params;
    }

    /**
     * Serializes the spare map to JSON text, or returns an empty string for null. A non-empty
     * reincamation value is first copied into transform_level in the caller's own map, so
     * {reincamation=3} becomes {reincamation=3, transform_level=3} in both the map and the output.
     */
    private static String getMapToString(HashMap<String, String> map) {
        if (map != null) {
            if (!TextUtils.isEmpty(map.get("reincamation"))) {
                map.put("transform_level", map.get("reincamation"));
            }
            JSONObject jsonObject = new JSONObject(map);

            return jsonObject.toString();
        }
        return "";
    }

    /**
     * Stores the init info, then starts CallbackResultService and requests init data on a one-shot
     * background thread, while the float config is fetched at the same time. callBack receives
     * whatever getInitData reports; this path passes false where showloginView passes true.
     */
    @Override
    public void init(final Activity context, LongMaoinitInfo lmInitInfo, final InitCallback callBack) {
        this.mContext = context;
        fromId = lmInitInfo.getFromId();
        gameId = lmInitInfo.getGameId();
        gameName = lmInitInfo.getGameName();
        planId = lmInitInfo.getPlanId();
        if (lmInitInfo.isLandS()) {
            isLands = true;
        }
        LmGameLogger.d("fromid: " + fromId + "gameID: " + gameId);

        // The returned client is discarded; the call only makes getInstance run with this context
        // before any request is built.
        ApiClient.getInstance(context);
        // A dedicated HandlerThread gives the service start and the init request a background
        // looper instead of the caller's thread.
        HandlerThread thread = new HandlerThread("game_sdk", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                Intent mService = new Intent(mContext, CallbackResultService.class);
                try {
                    // A finishing activity skips the service start, and a failed start is only
                    // printed; either way getInitData still runs.
                    if (!mContext.isFinishing()) {
                        mContext.startService(mService);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                CallbackResultService.getInitData(false, mContext, fromId, gameId, callBack);
            }
        });
        // 任务已投递, 执行完后结束这个线程
        thread.quitSafely();

        // Runs right after the init task is queued, without waiting for it to finish.
        loadFloatConfig();

    }

    @Override
    public void createFloatView(int[] position) {

    }

    /**
     * Shows the floating ball only while isLogin is set and a session exists; otherwise the call
     * does nothing.
     */
    public void showFloatWindow(Activity activity, int[] position) {
        if (CallbackResultService.isLogin) {
            if (CallbackResultService.mSession == null)
                return;
            FlyingBall.getInstance().displayFull(activity);
        }
    }

    public void cancelFloatWindow(final Activity activity) {
        FlyingBall.getInstance().disappear();
    }

    public void addShowFlyingBallFunction(Activity activity) {
        FlyingBall.getInstance().addShowFlyingBallFunction(activity);
    }

    /**
     * Switches account: hides the ball, clears the shared login flag and session, then opens
     * LoginActivity in relogin mode, with loginCallBack stored in CallbackResultService to receive
     * the result.
     */
    @Override
    public void showReloginView(final Activity context, final LoginCallback loginCallBack) {
        controlFlowView(context, false);

        CallbackResultService.isLogin = false;
        CallbackResultService.mSession = null;
        CallbackResultService.autoLoadUser(context);// 重新获取账号也退出了账号
        CallbackResultService.loginCallBack = loginCallBack;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", LoginActivity.TYPE_RELOGIN);

        context.startActivity(intent);
    }

    /**
     * If init has not completed, shows a progress dialog and reruns getInitData on a one-shot
     * background thread, opening login only when it reports state 0; any other state fails the
     * login callback with code 1. It depends on mContext, fromId and gameId from an earlier init
     * call.
     */
    @Override
    public void showloginView(final Activity activity, final LoginCallback loginCallBack) {
        LmGameLogger.d("showloginView isInit=" + CallbackResultService.isInit);
        if (!CallbackResultService.isInit) {
            // Shown on the caller's thread and dismissed from the init callback, whatever the
            // outcome.
            final Dialog progressDialog = DialogHelper.showProgress(activity, "正在初始化...", false);
            HandlerThread thread = new HandlerThread("game_sdk", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            Handler handler = new Handler(thread.getLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes true where init passes false, and uses the activity stored by init
                    // rather than the one given here.
                    CallbackResultService.getInitData(true, mContext, fromId, gameId, new InitCallback() {
                        @Override
                        public void callback(int state, String msg) {
                            progressDialog.dismiss();
                            if (state == 0) {
                                loginRequest(activity, loginCallBack);
                            } else {
                                // 初始化未成功，回调登录失败
                                loginCallBack.callback(1, null, null, null, "初始化异常, 无法登陆", 0,
                                        0, 1);
                            }
                        }
                    });
                }
            });
            // 任务已投递, 执行完后结束这个线程
            thread.quitSafely();
        } else {
            loginRequest(activity, loginCallBack);
        }
    }

    /**
     * Prepares the floating ball and starts the logger and red-dot tasks for this activity, resets
     * isLogin, and hands loginCallBack to CallbackResultService before opening LoginActivity with
     * no type extra.
     */
    private void loginRequest(final Activity activity, LoginCallback loginCallBack) {
        FlyingBall.getInstance().init(activity);
        CallbackResultService.startLoggerTask(activity);
        CallbackResultService.startRedDotTask(activity);
        CallbackResultService.isLogin = false;
        CallbackResultService.loginCallBack = loginCallBack;
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 充值限额配置处理
     */
    private void chargeLimitCfg(final Activity activity, final JSONObject obj, final PayInfo payInfo,
            final ChargeCallback chargeCallBack) {
        // Reads charge_limit_cfg.mode from the decrypted check result. Mode 1 blocks with a
        // contact-support dialog; mode 2 asks for confirmation and continues to dealNonAgeLimit
        // from the first button; any other value, e.g. 0, goes straight to dealNonAgeLimit. A
        // missing key throws JSONException, which is only printed, so no dialog and no charge
        // callback follow.
        try {
            int limitMode = obj.getJSONObject("charge_limit_cfg").getInt("mode");
            if (limitMode == 1) {// 超过限额不允许充值
                showChargeCheck(activity, 1, null, null);
            } else if (limitMode == 2) {// 超过限额进入二次确认
                LmGameLogger.d("limit_cfg_mode:" + limitMode);
                showChargeCheck(activity, 2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the confirmation before moving on, because dealNonAgeLimit may
                        // replace baseHintDialog with a new dialog.
                        if (baseHintDialog != null)
                            baseHintDialog.dismiss();
                        dealNonAgeLimit(activity, obj, payInfo, chargeCallBack);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null)
                            baseHintDialog.dismiss();

                        // The second button abandons the charge and opens help instead.
                        new HelpDialog(activity).show();
                    }
                });
            } else {
                dealNonAgeLimit(activity, obj, payInfo, chargeCallBack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 未成年限额处理
     *
     * @param activity
     * @param obj
     * @param payInfo
     * @param chargeCallBack
     */
    public void dealNonAgeLimit(final Activity activity, JSONObject obj, PayInfo payInfo,
            final ChargeCallback chargeCallBack) {
        // Checks charge_nonage_cfg.type: 1 means the minor's limit is reached, so only an info
        // dialog is shown; any other value opens PaymentActivity_T with payInfo. chargeCallBack is
        // not passed on here; the copy that showChargeView stored in CallbackResultService
        // remains.
        try {

            JSONObject jsonObject = obj.getJSONObject("charge_nonage_cfg");
            int type = jsonObject.getInt("type");
            if (type == 1) {// 提示未成年人已被限额
                showChargeNoAgeCheck(activity);
            } else {// 无限制，调起充值页面
                // Launch failures are logged under the fusion_lm_sdk tag and swallowed.
                try {
                    PaymentActivity_T.startChargeActivity(activity, payInfo);
                } catch (Exception e) {
                    LmGameLogger.e("fusion_lm_sdk", e + "");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 1 builds a one-button dialog whose button dismisses it and opens help; mode 2 builds a
     * two-button dialog wired to the caller's continue and help listeners. Any other mode shows
     * nothing and leaves baseHintDialog unchanged.
     */
    public void showChargeCheck(final Activity context, int mode, View.OnClickListener continueListener,
            View.OnClickListener helpListener) {
        if (mode == 1) {
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("超过充值限额");
            baseHintDialog.setContent("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改");
            baseHintDialog.setAction("前往联系客服");
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null)
                        baseHintDialog.dismiss();
                    new HelpDialog(context).show();
                }
            });
            baseHintDialog.show();
        } else if (mode == 2) {
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("超过充值限额");
            baseHintDialog.setContent("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改");
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction("继续充值", "前往联系客服");
            baseHintDialog.setBottomActionClick(continueListener, helpListener);
            baseHintDialog.show();
        }
    }

    /**
     * Uses the same two modes as showChargeCheck for the real-name gate. Mode 1 offers only the
     * real-name form, opened as LoginActivity with TYPE_REAL_NAME and from_page set to charage;
     * mode 2 lets the caller's listeners choose between continuing the charge and filling in the
     * form.
     */
    public void showChargeCheckRealName(final Activity context, int mode, View.OnClickListener continueListener,
            View.OnClickListener fillInfoListener) {
        if (mode == 1) {
            LmGameLogger.d("showChargeCheckRealName");
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.setAction("填写我的实名信息");
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null)
                        baseHintDialog.dismiss();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("from_page", "charage");
                    intent.putExtra("type", LoginActivity.TYPE_REAL_NAME);
                    context.startActivity(intent);
                }
            });
            baseHintDialog.show();
        } else if (mode == 2) {
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction("继续充值", "填写信息");
            baseHintDialog.setBottomActionClick(continueListener, fillInfoListener);
            baseHintDialog.show();
        }
    }

    /**
     * Unlike the other show methods, this first dismisses and drops any dialog still held. It then
     * shows a one-button notice whose button only dismisses it, so the charge flow ends here.
     */
    public void showChargeNoAgeCheck(Activity activity) {
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        baseHintDialog = new BaseHintDialog(activity);
        baseHintDialog.setTitle("未成年限额");
        baseHintDialog.setContent("根据国家政策要求,您的充值已经超过当天最大的金额，您已被限额");
        baseHintDialog.setAction("确定");
        baseHintDialog.setActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseHintDialog != null)
                    baseHintDialog.dismiss();
            }
        });
        baseHintDialog.show();
    }

    /**
     * Handles the charge-check response. A non-zero code in the plain envelope fails
     * chargeCallBack with the server msg. Code 0 decrypts the body and applies
     * charge_real_name_cfg: 1 stops at the real-name dialog, 2 offers continue or fill-in, and any
     * other value goes on to chargeLimitCfg. A JSONException, e.g. from a missing code key, is
     * printed and ends the flow without a callback.
     */
    private void doPay(final Activity activity, final PayInfo payInfo, String result,
            final ChargeCallback chargeCallBack) {
        try {
            final JSONObject obj = new JSONObject(result);
            if (obj.getInt("code") == 0) {
                // code comes from the raw response; the config fields below are read from the
                // decrypted text, not from obj.
                String decryptResult = ApiClient.getInstance(activity).decryptResponseResult(result);
                LmGameLogger.d("decryptResult:" + decryptResult);
                JSONObject jsonObject = new JSONObject(decryptResult);
                int realNameCfg = jsonObject.getInt("charge_real_name_cfg");
                if (realNameCfg == 1) {// 需先完成实名才能充值
                    showChargeCheckRealName(activity, 1, null, null);
                } else if (realNameCfg == 2) {// 可选择继续充值或填写实名信息
                    showChargeCheckRealName(activity, 2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (baseHintDialog != null)
                                baseHintDialog.dismiss();
                            // Continuing passes the decrypted object on, so chargeLimitCfg reads
                            // its limit keys from the same payload.
                            chargeLimitCfg(activity, jsonObject, payInfo, chargeCallBack);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (baseHintDialog != null)
                                baseHintDialog.dismiss();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            intent.putExtra("from_page", "charage");
                            intent.putExtra("type", LoginActivity.TYPE_REAL_NAME);
                            activity.startActivity(intent);
                        }
                    });
                } else {// 不需要实名验证
                    chargeLimitCfg(activity, jsonObject, payInfo, chargeCallBack);
                }
            } else {// 充值验证-code值异常
                chargeCallBack.callback(1, obj.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for payment: stores chargeCallBack in CallbackResultService, then posts the
     * amount and uid to the charge-check endpoint. The response drives doPay, and a network error
     * fails the callback with code 1 plus the error message. The payment page opens only after
     * every server-side gate passes.
     */
    @Override
    public void showChargeView(final Activity activity, final PayInfo payInfo, final ChargeCallback chargeCallBack) {
        CallbackResultService.chargeCallBack = chargeCallBack;
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(activity).chargeCheck(payInfo.getAmount(), payInfo.getUid()),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String result) {

                        doPay(activity, payInfo, result, chargeCallBack);

                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        LmGameLogger.d("showChargeView error:" + error.getMessage());
                        if (chargeCallBack != null) {
                            chargeCallBack.callback(1, "支付失败" + error.getMessage());
                        }
                    }
                });
    }

    /**
     * Shows a confirm/cancel exit dialog. Confirm runs DoRelease before reporting code 0, so the
     * service and floating ball are gone when the game exits; closing reports code 2, meaning keep
     * playing. Neither path finishes the activity itself.
     */
    public void showExitView(final Activity activity, ExitCallback exitCallBack) {
        TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(activity, "退出游戏提示", "您确认立即退出游戏吗？",
                "确认", "取消");
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {

            @Override
            public void onConfirm() {
                DoRelease(activity);
                exitCallBack.onFinish("退出游戏", 0);
            }
        });

        dialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {

            @Override
            public void onClose() {
                exitCallBack.onFinish("继续游戏", 2);
            }
        });

    }

    /**
     * Reinitializes LmGameLogger with the given flag.
     */
    @Override
    public void setDebuggable(boolean debug) {
        if (debug) {
            LmGameLogger.init(true);
        } else {
            LmGameLogger.init(false);
        }
    }

    /**
     * A null callback is ignored, so the previously set one stays in effect.
     */
    public void setCommonSdkCallBack(CommonCallBack commonCallBack) {
        if (commonCallBack != null)
            CallbackResultService.commonCallBack = commonCallBack;
    }

    /**
     * 显示或隐藏悬浮球
     */
    @Override
    public void controlFlowView(final Activity activity, boolean isShow) {
        // true routes to showFloatWindow, which still requires a logged-in session; false hides
        // the ball unconditionally.
        if (isShow) {
            showFloatWindow(activity, null);
        } else {
            cancelFloatWindow(activity);
        }
    }

    /**
     * 角色登录数据
     *
     * @param activity
     * @param roleData
     */
    public void submitExtendDataRoleLogin(Activity activity, RoleData roleData) {
        // Only logs and stores the role. The login and creation variants write the same
        // CallbackResultService.roleData, so the latest call wins, and a null role leaves the
        // previous one in place.
        LmGameLogger.d("****角色登录统计**");
        LmGameLogger.d(String.valueOf(roleData));
        if (roleData != null)
            CallbackResultService.roleData = roleData;
    }

    /**
     * Behaves like the login variant: a created role replaces any stored role data.
     */
    public void sendExtendDataRoleCreate(Activity activity, RoleData roleData) {
        LmGameLogger.d("****角色创建统计**");
        LmGameLogger.d(String.valueOf(roleData));
        if (roleData != null)
            CallbackResultService.roleData = roleData;
    }

    /**
     * Submits the real name and id card for the current session's user. When the response contains
     * data, the encrypted d field is decrypted with a key derived from ts. real_name_status 1
     * reports code 5 with the decrypted JSON, marks the session verified and stores age when
     * present. Every other outcome reports 105 with the server msg (empty if absent), a
     * parse-failure message, or the network error.
     */
    public void checkRealNameInfo(final Activity activity, String username, String realName, String idCard,
            final SdkCallBack callBack) {

        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mContext).addRealName(1, CallbackResultService.mSession.sessionId, realName,
                        idCard, "1"),
                null, new ResponseListener<String>() {

                    @Override
                    public void onResponse(String result) {

                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.has("data")) {
                                JSONObject objdata = object.getJSONObject("data");
                                String d = objdata.getString("d");
                                String ts = objdata.getString("ts");
                                // Key derivation: the MD5 of ts is concatenated with itself and
                                // reduced by getEvenStr; Encryption.decrypt uses the result as the
                                // key for d.
                                String md5key = EncoderUtil.encodeByMD5(ts);
                                String realDecodeKey = StrUtil.getEvenStr(md5key + md5key);
                                String decryptResult = Encryption.decrypt(d, realDecodeKey);
                                LmGameLogger.d("decrypt result: " + decryptResult);
                                JSONObject jsonObject = new JSONObject(decryptResult);
                                String status = jsonObject.getString("real_name_status");
                                // The callback fires before the session fields are updated, so a
                                // synchronous callback that reads mSession still sees the old
                                // status.
                                if (callBack != null && "1".equals(status)) {
                                    callBack.callback(5, decryptResult);
                                }
                                if ("1".equals(status)) {
                                    CallbackResultService.mSession.realNameStatus = 1;
                                    if (jsonObject.has("age")) {
                                        CallbackResultService.mSession.age = jsonObject.getInt("age");
                                    }
                                    // Returning here skips the 105 fallback below, which every
                                    // other path through the try reaches.
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callBack != null) {
                                callBack.callback(105,
                                        "认证失败，解析异常！");
                            }
                            return;
                        }
                        // Reached when data is absent or the status is not 1; the top-level msg
                        // becomes the failure text.
                        String msg = "";
                        try {
                            msg = new JSONObject(result).getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (callBack != null) {
                            callBack.callback(105, msg);
                        }

                    }
                }, new ResponseErrorListener() {

                    @Override
                    public void onErrorResponse(Exception error) {
                        if (callBack != null) {
                            callBack.callback(105, "认证失败，" + error.getMessage());
                        }
                    }
                });
    }

    /**
     * 上传账号次数
     */
    public void uploadAccountTimes(final Activity activity, String userId, String serverId, long offLineTime,
            final SdkCallBack callBack) {
        // Posts userId, serverId and offLineTime. A response with msg reports code 6 with that
        // msg; a network error reports 106 with an empty message. An empty body, or one without
        // msg, ends with no callback.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(activity).uploadAccountTimes(userId, serverId, offLineTime),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }

                        try {
                            JSONObject object = new JSONObject(result);
                            String msg = object.getString("msg");
                            if (callBack != null) {
                                callBack.callback(6, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {

                    @Override
                    public void onErrorResponse(Exception error) {
                        if (callBack != null) {
                            callBack.callback(106, "");
                        }
                    }
                });

    }

    public void initPluginInApplication(Application application) {}

    // 大钱接口
    @Override
    public void fusionCheckShowQuestionnaire(final Activity activity, FusionUserExtraData data,
            final ShowQuestionCallback sdkCallBack) {
        // Asks the server whether to show a questionnaire, posting the role fields (plus user_id
        // when a session exists) from a ThreadManager task on the daqian channel. is_open "0" or a
        // non-zero code reports onFailed(1) and clears CallbackResultService.questUrl; any other
        // is_open reports onSuccess(0) and stores quest_url for fusionQuestionnaire. The callback
        // runs inside that task, not on the caller's thread.
        try{
            UserExtraData.setParams(data);
            final Map<String, String> baseParam = getBaseParam(data);
            if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.sessionId)) {
                baseParam.put("user_id", CallbackResultService.mSession.sessionId);
            }
            final String questUrl = PolymerUrls.getInstance()
                    .getUrl(3, "check", "question");
                    ThreadManager
                            .getInstance()
                            .execute(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            QuestResultInfo resultInfo = PolymerApiUtil.postNafCommonApi(DA_QIAN,
                                                    FusionCommonSdk.getInstance().getChannelVersion(),
                                                    questUrl, baseParam,
                                                    QuestResultInfo.class);

                                            LmGameLogger.i("是否显示问卷：" + resultInfo.getIs_open()+"，问卷地址：" + resultInfo.getQuest_url());
                                            if (resultInfo.getCode() == 0) {
                                                // is_open is compared as a string, so any value
                                                // other than "0", e.g. "1", counts as open.
                                                if (resultInfo.getIs_open().equals("0")) {
                                                    sdkCallBack.onFailed(1,"");// 0是显示问卷，1是未显示问卷
                                                    CallbackResultService.questUrl = "";
                                                } else {
                                                    sdkCallBack.onSuccess(0, "");
                                                    CallbackResultService.questUrl = resultInfo.getQuest_url();
                                                }


                                            } else {
                                                sdkCallBack.onFailed(1,"");
                                                CallbackResultService.questUrl = "";
                                            }
                                        }
                                    }
                            );
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Opens the web view on the URL cached by fusionCheckShowQuestionnaire, so that check must run
     * first; after a negative check the URL is empty. The callback is handed to
     * JgComWebviewActivity statically, and flag 1 is passed as an extra.
     */
    @Override
    public void fusionQuestionnaire(Activity activity, SdkCallBack callBack) {
            Intent intent = new Intent(activity, JgComWebviewActivity.class);
            JgComWebviewActivity.setCallBack(callBack);
            intent.putExtra("webview_url", CallbackResultService.questUrl);
            intent.putExtra("flag", 1);
            activity.startActivity(intent);

    }

    /**
     * Asks the get_like endpoint whether to show a like prompt, using the getBaseParamVip fields
     * plus user_id when logged in, and sending the SDK's own channel name. On code 0, link and
     * text from the d payload are re-serialized as JSON for onSuccess; a parse error or a non-zero
     * code reports onFailed(1) with a serialized empty map.
     */
    @Override
    public void fusionGetLike(Activity activity, FusionUserExtraData data, final GetLikeCallback getLikeCallback) {

        UserExtraData.setParams(data);
        final Map<String, String> baseParam = getBaseParamVip(data);
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.sessionId)) {
            baseParam.put("user_id", CallbackResultService.mSession.sessionId);
        }

        final String getLikeUrl = PolymerUrls.getInstance()
                .getUrl(3, WX_GAME, "get_like");

        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {

                                BaseResultInfo resultInfo = PolymerApiUtil.postNafCommonApi(FusionCommonSdk.getInstance().getChannelName(),
                                        FusionCommonSdk.getInstance().getChannelVersion(),
                                        getLikeUrl, baseParam,
                                        BaseResultInfo.class);

                                LmGameLogger.i("显示好评窗：" + resultInfo);

                                if (resultInfo.getCode() == 0) {
                                    try {
                                        // A d without link or text throws JSONException and lands
                                        // in the failure branch below.
                                        JSONObject jsonObject = new JSONObject(resultInfo.getData().getD());
                                        Map<String, String> cdata = new HashMap<>();
                                        cdata.put("link", jsonObject.getString("link"));
                                        cdata.put("text", jsonObject.getString("text"));
                                        String text = GsonUtil.GsonToString(cdata);
                                        getLikeCallback.onSuccess(0, "显示好评窗", text);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Map<String, String> cdata = new HashMap<>();
                                        String text = GsonUtil.GsonToString(cdata);
                                        getLikeCallback.onFailed(1, "不显示好评窗", text);
                                    }

                                } else {
                                    Map<String, String> cdata = new HashMap<>();
                                    String text = GsonUtil.GsonToString(cdata);
                                    getLikeCallback.onFailed(1, "不显示好评窗", text);
                                }

                            }
                        }
                );
    }

    /**
     * Follows the same flow as fusionGetLike against get_wx_vip and forwards qr_code, text and
     * ext. All three must be present in d, or the JSONException branch reports onFailed(1) with a
     * serialized empty map.
     */
    @Override
    public void fusionShowVip(Activity activity, FusionUserExtraData data, final ShowVipCallback showVipCallback) {

        UserExtraData.setParams(data);
        final Map<String, String> baseParam = getBaseParamVip(data);
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.sessionId)) {
            baseParam.put("user_id", CallbackResultService.mSession.sessionId);
        }

        final String getVipUrl = PolymerUrls.getInstance()
                .getUrl(3, WX_GAME, "get_wx_vip");

        ThreadManager.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {

                                BaseResultInfo resultInfo = PolymerApiUtil.postNafCommonApi(FusionCommonSdk.getInstance().getChannelName(),
                                        FusionCommonSdk.getInstance().getChannelVersion(),
                                        getVipUrl, baseParam,
                                        BaseResultInfo.class);

                                LmGameLogger.i("显示vip引导：" + resultInfo);

                                if (resultInfo.getCode() == 0) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultInfo.getData().getD());
                                        Map<String, String> cdata = new HashMap<>();
                                        cdata.put("qr_code", jsonObject.getString("qr_code"));
                                        cdata.put("text", jsonObject.getString("text"));
                                        cdata.put("ext", jsonObject.getString("ext"));
                                        String text = GsonUtil.GsonToString(cdata);
                                        showVipCallback.onSuccess(0, "显示VIP引导", text);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Map<String, String> cdata = new HashMap<>();
                                        String text = GsonUtil.GsonToString(cdata);
                                        showVipCallback.onFailed(1, "不显示VIP引导", text);
                                    }

                                } else {
                                    Map<String, String> cdata = new HashMap<>();
                                    String text = GsonUtil.GsonToString(cdata);
                                    showVipCallback.onFailed(1, "不显示VIP引导", text);
                                }

                            }
                        }
                );
    }

    @Override
    public void fusionCheckVideo(Activity activity, FusionUserExtraData data, final CheckVideoCallback callback) {
    }

    @Override
    public void fusionShowVideo(Activity activity, FusionUserExtraData data, final ShowVideoCallback callback) {
    }

}
