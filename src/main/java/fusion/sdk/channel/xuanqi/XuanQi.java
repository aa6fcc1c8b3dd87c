/*
 * Adapts the fusion platform's channel contract to the HuoUnion SDK by handing login, logout,
 * exit, pay and role-data requests to HuoUnion singletons. Results come back asynchronously
 * through the one callback registered in initChannel. That callback relays them to listeners that
 * the latest loginChannel, payChannel and exitChannel calls stored in fields. So initChannel must
 * run first, and each field must be set before HuoUnion reports the matching result. The channel
 * name and id come from manifest metadata when the application is created. Several activity
 * lifecycle events are forwarded to HuoUnion, and many optional features are left as empty bodies.
 */
package fusion.sdk.channel.xuanqi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.entry.Session;

import fusion.lm.communal.utils.various.ManifestUtil;
import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.pay.HuoUnionPay;
import com.huosdk.huounion.sdk.pay.Order;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUser;
import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;
import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.channel.ChannelCommonCallback;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.primary.PolymerChannelSdk;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.PermissionHelper;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.callback.FusionQuestionnaire;
import fusion.lm.means.callback.GallerySubscribeCallback;
import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.callback.SubscribeCallback;
import fusion.lm.means.callback.SubscribeHistoryCallback;
import fusion.lm.means.callback.TipsCallback;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XuanQi extends PolymerChannelSdk implements Appication {
    /**
     * Filled only by onCreate(Application); until then the name is null and the id is 0.
     */
    private String channelName;
    private int channelId;
    /**
     * Holds the listener of the most recent payChannel call; it stays null until the first
     * payment, and each new payment replaces it.
     */
    private payListener listener;
    /**
     * Set by loginChannel and read by the login success, login failure and logout callbacks; only
     * the logout callback checks it for null first.
     */
    private loginStateListener loginStateListener;

    /**
     * Set by exitChannel and used only when HuoUnion reports exit code 1.
     */
    private dialogListener exitListener;

    /**
     * No version check is done and the callback is not invoked.
     */
    @Override
    protected void updateCheckVersion(Activity activity, TipsCallback callback) {

    }

    @Override
    protected void loginChannel(Activity activity, loginStateListener listener) {
        // Stored before login starts because the outcome arrives later through the callback
        // registered in initChannel, not through this call.
        loginStateListener = listener;
        HuoUnionHelper.getInstance().login();
    }

    @Override
    protected void logoutChannel(Activity activity, boolean must) {
        HuoUnionHelper.getInstance().logout();
    }

    @Override
    protected boolean exitChannel(Activity activity, dialogListener listener) {
        // Returns true straight away; whether the game closes is decided later by
        // onExitGameResult.
        exitListener = listener;
        HuoUnionHelper.getInstance().exitGame();
        return true;
    }

    @Override
    protected void payChannel(Activity activity, FusionPayParams payParams, payListener listener) {
        this.listener = listener;
        // The fusion order id becomes HuoUnion's CP order id; the order always has a count of 1,
        // an empty extra field and currency CNY.
        String lm_order = payParams.getFusionOrder().getOrder_id();
        String goodsCode = payParams.getProductId();
        String goodsName = payParams.getProductName();
        String productDesc = payParams.getProductDesc();
        // The total price in fen is turned into yuan as text, then parsed back as a float
        // below; a total of 1250 gives a product price of 12.5.
        String price = payParams.getTotalPrice() / 100f + "";
        Order order = new Order();
        order.setCpOrderId(lm_order);
        order.setCurrency("CNY");
        order.setProductPrice(Float.parseFloat(price));
        order.setProductName(goodsName);
        order.setExt("");
        order.setProductCnt(1);
        order.setIsStandard(1);
        order.setProductDesc(productDesc);
        order.setProductId(goodsCode);
        HuoUnionPay.getInstance().pay(order);
    }

    @Override
    protected void initChannel(Activity activity, final initListener listener) {
        //横屏传true，竖屏传false
        String isLandscape = ManifestUtil.getMetaString(activity,"isLandscape");
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
        // other value selects portrait.
        boolean isHorizontal = Boolean.parseBoolean(isLandscape);
        // This single callback is the only path for results of init, login, logout, pay, exit and
        // role reporting, so the listeners it uses must be stored in fields beforehand.
        HuoUnionHelper.getInstance().init(activity, new IHuoUnionSDKCallback() {
            @Override
            public void onInitResult(int code, String msg) {
                LmGameLogger.d("HuoUnionSDK onInitResult code: " + code + ", msg: " + msg);
                // Code 1 means success; any other code passes HuoUnion's message to initFailed.
                if (code == 1) {
                    listener.initSuc(null);
                } else {
                    listener.initFailed(msg);
                }
            }

            @Override
            public void onLoginSuccess(final UserToken userToken) {
                LmGameLogger.d("HuoUnionSDK onLoginSuccess uid: " + userToken.cp_mem_id + ", token: " + userToken.cp_user_token);
                // The HuoUnion member id and token go to the fusion login listener under the keys
                // mem_id and user_token.
                Map<String, String> map = new HashMap<>();
                map.put("mem_id", userToken.cp_mem_id);
                map.put("user_token", userToken.cp_user_token);
                // When the fusion layer reports a ServerLoginResult, its user id becomes the
                // session id of a new Session stored in CallbackResultService.
                loginStateListener.onLoginSuc(map, new IverifyListener(){
                    @Override
                    public Map<String, String> onVerifySuccess(ServerLoginResult result) {
                        String userId = result.getUser_id();
                        CallbackResultService.mSession = new Session();
                        CallbackResultService.mSession.sessionId = userId;
                        // Returning null adds no extra values to the verification result.
                        return null;
                    }
                });
            }

            @Override
            public void onLoginFail(int code, String msg) {
                LmGameLogger.e("HuoUnionSDK onLoginFail code: " + code + ", msg: " + msg);
                loginStateListener.onLoginFailed(msg);
            }

            @Override
            public void onPayFail(int code, String msg) {
                LmGameLogger.e("HuoUnionSDK onPayFail code: " + code + ", msg: " + msg);
                // XuanQi.this is needed because initChannel's initListener parameter, also named
                // listener, shadows the payListener field inside this anonymous class.
                XuanQi.this.listener.onPayFail(msg);
            }

            @Override
            public void onPaySuccess() {
                LmGameLogger.d("HuoUnionSDK onPaySuccess");
                XuanQi.this.listener.onPaySuc("支付成功");
            }

            @Override
            public void onLogoutFinished(int code) {
                LmGameLogger.d("HuoUnionSDK onLogoutFinished code: " + code);
                // Logout can finish without any earlier loginChannel call, in which case there is
                // no listener to notify.
                if (loginStateListener != null) {
                    loginStateListener.onLogout(true);
                }
            }

            @Override
            public void onExitGameResult(int code) {
                // Only code 1 confirms the exit; for any other code the exit listener is not
                // called.
                if (code == 1) { //退出游戏
                    exitListener.clickConfirm();
                }
            }

            @Override
            public void submitRoleEventResult(int code, String msg) {
                // The role report result is only logged; nothing is relayed to the game.
                LmGameLogger.d("HuoUnionSDK submitRoleEventResult code: " + code + ", msg: " + msg);
            }
        },isHorizontal);
    }

    @Override
    public Map<String, String> getNewChannelInitSpecialParam() {
        // The channel needs no extra init parameters, so an empty immutable map is returned.
        return Collections.emptyMap();
    }

    @Override
    public boolean isAppInstalled(Activity activity) {
        // Always reports the app as not installed.
        return false;
    }

    @Override
    protected void submitChannelData(Activity activity, FusionUserExtraData userExtraData) {
        HuoUnionUserInfo userInfo = new HuoUnionUserInfo();
        userInfo.setServerId(userExtraData.getServerId());//角色区服
        userInfo.setServerName(userExtraData.getServerName());//角色区服名称
        userInfo.setRoleId(userExtraData.getRoleId());//角色id
        userInfo.setRoleName(userExtraData.getRoleName());//角色名字
        userInfo.setRoleLevel(userExtraData.getRoleLevel());//角色等级
        userInfo.setRoleVip(userExtraData.getVip());// 游戏VIP等级
        userInfo.setCombatNum(userExtraData.getPower());// 角色战力
        userInfo.setCreate_time(userExtraData.getRoleCreateTime());// 角色创建时间
        userInfo.setLevelup_time(userExtraData.getRoleLevelUpTime());// 角色升级时间（角色等级变化时调用）
        // The online time is always reported as 0.
        userInfo.setOnlineTime(0L);// 在线时长

        // Types 1 and 5, and any value not listed, submit nothing, so role login and server
        // selection are never sent to HuoUnion.
        switch (userExtraData.getDataType()) { // 必传，数据上报类型(1)角色登录，(2)角色升级 ，(3)创建角色，(4)玩家退出，(5)选择服务器
            case 3: // (3)创建角色
                userInfo.setEvent("1");   // 必传, 上报类型: 其中上报类型为: "1"表示create (创建/角色创建)
                HuoUnionUser.getInstance().submitRoleEvent(userInfo);  // 传入获取到的参数
                break;
            case 2: // (2)角色升级
                userInfo.setEvent("2");   // 必传, 上报类型: 其中上报类型为: "2"表示levelup (升级/角色升级)
                HuoUnionUser.getInstance().submitRoleEvent(userInfo);  //  传入获取到的参数
                break;
            case 4: // (4)玩家退出
                userInfo.setEvent("3");   // 必传, 上报类型: 其中上报类型为: "3"表示signout（角色退出）
                HuoUnionUser.getInstance().submitRoleEvent(userInfo);  /**  传入获取到的参数 **/
                break;
            case 5: // (5)选择服务器

                break;
            case 1: // (1)角色登录
                break;
        }
    }

    @Override
    protected void changeLogo(String newLogo) {

    }

    @Override
    protected void showFlyingBallItem(Activity activity) {

    }

    @Override
    protected void subscribeChannel(Activity activity, FusionPayParams payParams, payListener listener) {

    }

    @Override
    protected void showFloatBall(Activity activity) {

    }

    @Override
    protected void hideFloatBall(Activity activity) {

    }

    @Override
    public String getChannelName() {
        // Returns null until onCreate(Application) has read the manifest.
        return channelName;
    }

    @Override
    public int getChannelId() {
        return channelId;
    }

    @Override
    public String getChannelVersion() {
        // A fixed version string is reported no matter which HuoUnion SDK is bundled.
        return "9.0.250416";
    }

    @Override
    public void queryGallerySub(List<String> list, GallerySubscribeCallback callback) {

    }

    @Override
    public void subscribeState(Activity activity, SubscribeCallback callback) {

    }

    @Override
    public void getChannelHwSubscriptionState(String s, ChannelCommonCallback channelCommonCallback) {

    }

    @Override
    public void subscribeHistoryState(Activity activity, SubscribeHistoryCallback callback) {

    }

    @Override
    public void fusionShowVip(Activity activity, FusionUserExtraData fusionUserExtraData, ShowVipCallback callback) {

    }

    @Override
    public void fusionGetLike(Activity activity, FusionUserExtraData fusionUserExtraData, GetLikeCallback callback) {

    }

    @Override
    public void fusionCheckVideo(Activity activity, FusionUserExtraData fusionUserExtraData, CheckVideoCallback callback) {

    }

    @Override
    public void fusionShowVideo(Activity activity, FusionUserExtraData fusionUserExtraData, ShowVideoCallback callback) {

    }

    @Override
    public void fusionCheckShowQuestionnaire(Activity activity, FusionUserExtraData fusionUserExtraData, ShowQuestionCallback callback) {

    }

    @Override
    public void fusionQuestionnaire(Activity activity, FusionQuestionnaire fusionQuestionnaire) {

    }

    @Override
    public void onCreate(Application application) {
        // Read once when the application is created; both values back getChannelName and
        // getChannelId.
        channelName = ManifestUtil.getMetaString(application,"fusion_channel_name");
        channelId = ManifestUtil.getMetaInt(application,"fusion_channel_id");
    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration configuration) {

    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {

    }

    @Override
    public String fusionChannel(Activity activity) {
        // Always an empty string.
        return "";
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onResume(Activity activity) {
        // Shown on resume and hidden in onStop, so the float button is present only between those
        // two events.
        HuoUnionHelper.getInstance().showFloatButton();
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        HuoUnionHelper.getInstance().hideFloatButton();
    }


    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {

    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        // Only the parent's handling runs; HuoUnion gets nothing here.
        super.onCreate(activity,bundle);
    }

    @Override
    public void onRestart(Activity activity) {
        HuoUnionHelper.getInstance().onRestart();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        HuoUnionHelper.getInstance().onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // The request and result codes and the intent are passed to HuoUnion unchanged; the
        // activity is not.
        HuoUnionHelper.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper gets the results only for its own request code, but HuoUnion receives
        // every permission result, including that one.
        if (requestCode == PermissionHelper.REQUEST_CODE) {
            PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        HuoUnionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void fusionCallThirdPartySurvey(Activity activity, String s) {

    }

    @Override
    public void fusionCallThirdPartyKF(Activity activity, String s) {

    }

    @Override
    public void goTocCommunityCenter(Activity activity) {

    }

    @Override
    public void goToDownloadCenter(Activity activity) {

    }

    @Override
    public void fusionCallGetWelfareInfo(Activity activity, String s, ICommonCallBack iCommonCallBack) {

    }

    @Override
    public void fusionCallGetSurveyForms(Activity activity, String s, FusionQuestionnaire fusionQuestionnaire) {

    }
}
