/*
 * Runs the flows all channels share with the fusion server and hands each channel-specific step to
 * an abstract hook. Every server call starts from baseParams, is posted through PolymerApiUtil on
 * a ThreadManager worker, and its reply is moved back to the main thread through mainHandler
 * before a listener or hook sees it. Init and pay go server first, then channel; login goes
 * channel first, then server verification. fusionListener is assigned in initModule and every
 * later flow reports through it, so initModule is expected to run first. isInit, isLogin and
 * userId are the shared state: a verified login sets userId, a channel logout clears it, and while
 * it is set it goes out with every request.
 */
package fusion.lm.communal.primary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import fusion.lm.communal.bean.BaseOrderId;
import fusion.lm.communal.bean.BaseResultInfo;
import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.bean.InitResult;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.bean.UpdateResult;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.ui.NoticeDialog;
import fusion.lm.communal.update.utils.SDKUpdateSettting;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.communal.utils.various.ThreadManager;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.callback.TipsCallback;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.IModule;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every channel module. It runs the flows that all channels share with the fusion server
 * (init, login verification, orders, role reports, real-name) and hands the channel's own part to
 * the hooks a channel implements. Results reach the game's FusionsdkListener on the main thread.
 */
public abstract class PolymerChannelSdk implements CommonInterface, IModule {
    private static final String TAG = "lmgame_sdk";
    /**
     * Bound to the main looper so that replies read on worker threads reach listeners, dialogs and
     * hooks on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String moduleName;
    /**
     * Last activity given to onCreate or initModule; getGamePackageId reads the manifest through
     * it.
     */
    protected Activity mActivity;
    protected FusionsdkListener fusionListener;
    /**
     * Becomes true only when the channel's init succeeds after a successful server init, and
     * nothing in this class resets it.
     */
    private boolean isInit;
    /**
     * Set once the server accepts a login and the result JSON is built; cleared when the channel
     * reports a logout.
     */
    private boolean isLogin;
    /**
     * Server user id from the last verified login; baseParams adds it as user_id while it is
     * non-null.
     */
    private String userId;

    /**
     * Nothing in this class calls it.
     */
    protected abstract void updateCheckVersion(Activity activity, TipsCallback callback);

    /**
     * Called on the main thread after the server init succeeds; init finishes only when the
     * channel answers initSuc or initFailed on the listener.
     */
    protected abstract void initChannel(Activity activity, initListener listener);

    /**
     * The channel answers on the listener: onLoginSuc with its credentials starts server
     * verification, and onLogout clears the login state.
     */
    protected abstract void loginChannel(Activity activity, loginStateListener listener);

    /**
     * must receives the clearAccount flag given to logout.
     */
    protected abstract void logoutChannel(Activity activity, boolean must);

    /** @return false when the channel has no exit screen, so the base shows its own */
    protected abstract boolean exitChannel(Activity activity, dialogListener listener);

    /**
     * Called on the main thread only after the server has created an order, which is already
     * stored in payParams through setNafOrder.
     */
    protected abstract void payChannel(Activity activity, FusionPayParams payParams, payListener listener);

    /**
     * Unlike payChannel, no server order is taken first; subscribe passes the game's params
     * straight through.
     */
    protected abstract void subscribeChannel(Activity activity, FusionPayParams payParams, payListener listener);

    /**
     * Called right after the role report is queued, without waiting for the server's reply.
     */
    protected abstract void submitChannelData(Activity activity, FusionUserExtraData userExtraData);

    protected abstract void changeLogo(String newLogo);

    /**
     * Reached through showDetailByFloatView.
     */
    protected abstract void showFlyingBallItem(Activity activity);

    protected abstract void showFloatBall(Activity activity);

    protected abstract void hideFloatBall(Activity activity);

    @Override
    public void setModuleName(String name) {
        moduleName = name;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    /**
     * Only records the activity; the server init starts in initModule.
     */
    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        mActivity = context;
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * Every request passes 3 unchanged as the first argument; ct and ac pick the endpoint, e.g.
     * url("pay", "order") for order creation.
     */
    private String url(String ct, String ac) {
        return PolymerUrls.getInstance().getUrl(3, ct, ac);
    }

    /**
     * Returns the parsed reply synchronously, so every caller here runs it on a ThreadManager
     * worker rather than on the main thread.
     */
    private <T extends BaseResultInfo> T post(String url, Map<String, String> params, Class<T> cls) {
        return PolymerApiUtil.postNafCommonApi(getChannelName(), getChannelVersion(), url, params, cls);
    }

    /**
     * Builds a fresh map on each call, so callers may add to it freely. Before any login an init
     * sends only package_name and channel_id plus the channel's special params; after a login
     * user_id is added.
     */
    private Map<String, String> baseParams(Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("package_name", activity.getPackageName());
        params.put("channel_id", String.valueOf(getChannelId()));
        if (userId != null) {
            params.put("user_id", userId);
        }
        return params;
    }

    /**
     * Server init (notice, update), then the channel's own init.
     */
    @Override
    public void initModule(final Activity context, final FusionsdkListener listener) {
        mActivity = context;
        fusionListener = listener;
        // Built on the calling thread before the worker starts, so the map is complete when the
        // request is sent.
        final Map<String, String> params = baseParams(context);
        // Channel values are merged last, so a key they share with the base params replaces the
        // base value.
        Map<String, String> special = getNewChannelInitSpecialParam();
        if (special != null) {
            params.putAll(special);
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker; the reply is posted back so onServerInit can show dialogs
                // and call listeners on the main thread.
                final InitResult result = post(url("system", "init"), params, InitResult.class);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onServerInit(context, result);
                    }
                });
            }
        });
    }

    /**
     * A failure code or a ban ends init here with initFailed, and the channel init never starts.
     */
    private void onServerInit(Activity context, InitResult result) {
        LmGameLogger.d(TAG, "server init: " + result);
        if (result.getCode() != 0 || result.isBan()) {
            fusionListener.initFailed(result.getMsg());
            return;
        }
        // Passes true only when the server's is_debug is 1.
        LmGameLogger.init(result.getIs_debug() == 1);
        InitResult.InitNotice notice = result.getInit_notice();
        // The notice appears only when it has content, and init goes on without waiting for it to
        // close.
        if (notice != null && !TextUtils.isEmpty(notice.getContent())) {
            new NoticeDialog(context, notice.getTitle(), notice.getContent(), "", null).show(NoticeDialog.TYPE_NORMAL);
        }
        // The d payload of the init reply is parsed a second time as UpdateResult; an update
        // starts only when it carries an update_url.
        UpdateResult update = new Gson().fromJson(result.getData().getD(), UpdateResult.class);
        if (update != null && !TextUtils.isEmpty(update.getUpdate_url())) {
            new SDKUpdateSettting().goSetting(update);
        }
        // isInit is set by the channel's success callback, not by the server reply.
        initChannel(context, new initListener() {
            @Override
            public void initSuc(String msg) {
                isInit = true;
                fusionListener.initSuc(msg);
            }

            @Override
            public void initFailed(String msg) {
                fusionListener.initFailed(msg);
            }
        });
    }

    /**
     * The channel's login, then the server's verification of the channel's credentials.
     */
    @Override
    public void login(final Activity context) {
        // The server request starts only once the channel reports success.
        loginChannel(context, new loginStateListener() {
            @Override
            public void onLoginSuc(final Map<String, String> channelParams, final IverifyListener verifier) {
                // Channel credentials go in after the base params, so a channel key named
                // package_name, channel_id or user_id replaces the base value.
                final Map<String, String> params = baseParams(context);
                params.putAll(channelParams);
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final ServerLoginResult result = post(url("user", "login"), params, ServerLoginResult.class);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onServerLogin(result, verifier);
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoginFailed(String msg) {
                fusionListener.onLoginFailed(msg);
            }

            @Override
            public void onLogout(boolean isSwitch) {
                isLogin = false;
                userId = null;
                fusionListener.onLogout(isSwitch);
            }
        });
    }

    /**
     * A non-zero code ends login with onLoginFailed, and the verifier is never asked.
     */
    private void onServerLogin(ServerLoginResult result, IverifyListener verifier) {
        if (result.getCode() != 0) {
            fusionListener.onLoginFailed(result.getMsg());
            return;
        }
        // The channel's verifier runs before the JSON is built, and its values are put last, so an
        // extra key such as user_id replaces the server's value.
        Map<String, String> extra = verifier.onVerifySuccess(result);
        try {
            JSONObject json = new JSONObject();
            json.put("user_id", result.getUser_id());
            json.put("new_sign", result.getNew_sign());
            json.put("time", result.getTimestamp());
            json.put("cp_ext", result.getCp_ext());
            json.put("guid", result.getGuid());
            json.put("channelId", getChannelId());
            json.put("channelVersion", getChannelVersion());
            json.put("packageId", getGamePackageId());
            json.put("age", result.getAge());
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            // userId and isLogin change only after the whole JSON was built without error, so a
            // failure leaves the previous login state as it was.
            userId = result.getUser_id();
            isLogin = true;
            fusionListener.onLoginSuc(json.toString());
        } catch (Exception e) {
            LmGameLogger.Ex(TAG, e);
            fusionListener.onLoginFailed(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Only forwards to the channel; the state is cleared later, when the channel reports onLogout
     * on the login listener.
     */
    @Override
    public void logout(Activity context, boolean clearAccount) {
        logoutChannel(context, clearAccount);
    }

    /**
     * Used by both pay and subscribe; it relays the channel's result to the game with no server
     * check.
     */
    private payListener payResult() {
        return new payListener() {
            @Override
            public void onPaySuc(String msg) {
                fusionListener.onPaySuc(msg);
            }

            @Override
            public void onPayFail(String msg) {
                fusionListener.onPayFail(msg);
            }
        };
    }

    /**
     * Checks the game's parameters, takes an order from the server, then pays through the channel.
     */
    @Override
    public void pay(final Activity context, final FusionPayParams params) {
        // Invalid game parameters fail at once, before any request is made.
        if (!params.verify()) {
            fusionListener.onPayFail("支付参数错误");
            return;
        }
        // The game's values go into the order form as given; amount is the total price written as
        // text.
        final Map<String, String> form = baseParams(context);
        form.put("cp_order_id", params.getOrderId());
        form.put("product_id", params.getProductId());
        form.put("product_name", params.getProductName());
        form.put("amount", String.valueOf(params.getTotalPrice()));
        form.put("role_id", params.getRoleId());
        form.put("role_name", params.getRoleName());
        form.put("server_id", params.getServerId());
        form.put("server_name", params.getServerName());
        form.put("callback_url", params.getCallBackUrl());
        form.put("extension", params.getExtension());
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final BaseOrderId order = post(url("pay", "order"), form, BaseOrderId.class);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A refused order ends the payment with the server's message, and the
                        // channel is never asked to pay.
                        if (order.getCode() != 0) {
                            fusionListener.onPayFail(order.getMsg());
                            return;
                        }
                        // The server's order goes into the game's params object, so payChannel
                        // receives both together.
                        params.setNafOrder(order);
                        payChannel(context, params, payResult());
                    }
                });
            }
        });
    }

    @Override
    public void subscribe(Activity activity, FusionPayParams params) {
        subscribeChannel(activity, params, payResult());
    }

    /**
     * Reports the role to the server, then to the channel.
     */
    @Override
    public void submitData(Activity context, FusionUserExtraData roleInfo) {
        final Map<String, String> params = baseParams(context);
        params.put("data_type", String.valueOf(roleInfo.getDataType()));
        params.put("role_id", roleInfo.getRoleId());
        params.put("role_name", roleInfo.getRoleName());
        params.put("role_level", String.valueOf(roleInfo.getRoleLevel()));
        params.put("server_id", String.valueOf(roleInfo.getServerId()));
        params.put("server_name", roleInfo.getServerName());
        // The report runs on a worker and its reply is only logged; the channel gets the data at
        // once, so the two reports have no fixed order.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LmGameLogger.d(TAG, "role report: " + post(url("role", "report"), params, BaseResultInfo.class));
            }
        });
        submitChannelData(context, roleInfo);
    }

    /**
     * The channel's exit screen, or the base's exit dialog when the channel has none.
     */
    @Override
    public void exit(Activity mActivity) {
        // Only confirm ends the game, through onExit; cancel and dismiss leave it running.
        dialogListener listener = new dialogListener() {
            @Override
            public void clickConfirm() {
                fusionListener.onExit();
            }

            @Override
            public void clickCancel() {
            }

            @Override
            public void onDismiss() {
            }
        };
        // false from the channel means it has no exit screen, so the base exit dialog is shown
        // with the same listener.
        if (!exitChannel(mActivity, listener)) {
            new NoticeDialog(mActivity, "退出游戏", "继续游戏", "退出游戏", listener).show(NoticeDialog.TYPE_EXIT);
        }
    }

    /**
     * The reply is only logged, and the caller is told nothing about success or failure.
     */
    @Override
    public void uploadAccountTimes(Activity activity, long onlineTimes) {
        final Map<String, String> params = baseParams(activity);
        params.put("online_times", String.valueOf(onlineTimes));
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LmGameLogger.d(TAG, "account times: " + post(url("user", "online_times"), params, BaseResultInfo.class));
            }
        });
    }

    @Override
    public void checkRealNameInfo(Activity context, CheckRealNameInfo realNameInfo) {
        final Map<String, String> params = baseParams(context);
        // The argument's user id replaces the one baseParams added from the login, if there was
        // one.
        params.put("user_id", realNameInfo.getUserId());
        params.put("real_name", realNameInfo.getName());
        // The code field carries the ID number.
        params.put("id_card", realNameInfo.getCode());
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LmGameLogger.d(TAG, "real name: " + post(url("user", "real_name"), params, BaseResultInfo.class));
            }
        });
    }

    /**
     * Asks the server for the player's real-name state: whether real-name is still needed and
     * whether the player is a minor (1) or not (0).
     */
    @Override
    public void onGetRealNameInfo(Activity mActivity, final RealNameCallback callback) {
        final Map<String, String> params = baseParams(mActivity);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final BaseResultInfo result = post(url("user", "real_name_info"), params, BaseResultInfo.class);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Defaults used when the reply cannot be read: real-name still needed and
                        // not a minor.
                        boolean needRealname = true;
                        int minor = 0;
                        try {
                            JSONObject d = new JSONObject(result.getData().getD());
                            // A missing need_realname counts as 1, so only an explicit other value
                            // marks real-name as done; e.g. {"need_realname":0,"minor":1} gives
                            // false and 1.
                            needRealname = d.optInt("need_realname", 1) == 1;
                            minor = d.optInt("minor", 0);
                        } catch (Exception e) {
                            LmGameLogger.Ex(TAG, e);
                        }
                        callback.onGetRealNameResult(needRealname, minor);
                    }
                });
            }
        });
    }

    @Override
    public String getGamePackageId() {
        // Read from the manifest meta-data fusion_package_id; with no activity yet, or an empty or
        // missing value, the result is "0".
        String packageId = mActivity == null ? null : ManifestUtil.getMetaString(mActivity, "fusion_package_id");
        return TextUtils.isEmpty(packageId) ? "0" : packageId;
    }

    @Override
    public boolean getIsInit() {
        return isInit;
    }

    @Override
    public boolean getIsLogin() {
        return isLogin;
    }

    @Override
    public boolean getCheckState() {
        return false;
    }

    @Override
    public void showFloat(Activity context) {
        showFloatBall(context);
    }

    @Override
    public void hideFloat(Activity context) {
        hideFloatBall(context);
    }

    @Override
    public void showDetailByFloatView(Activity context) {
        showFlyingBallItem(context);
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW, started directly from the given context.
     */
    @Override
    public void openBrowser(Activity context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
