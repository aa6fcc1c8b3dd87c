/*
 * Declares what a channel implementation must provide so that the rest of the SDK can drive it
 * through one type. This covers setup, lifecycle, account, payment, subscription and role
 * reporting, plus the floating widget, real-name checks, surveys, reward videos and third-party
 * pages. ModuleFactory reads the implementing class name from the manifest, builds it by
 * reflection under the key MODULE_TYPE, casts it to this interface and caches that one instance.
 * Most results come back through the callback objects passed in. getIsInit, getIsLogin and
 * getCheckState let callers poll state kept by the implementation.
 */
package fusion.lm.means.module;

import android.app.Activity;
import android.os.Bundle;

import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.channel.ChannelModule;
import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.means.callback.FusionQuestionnaire;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.callback.GallerySubscribeCallback;
import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.callback.SubscribeCallback;
import fusion.lm.means.callback.SubscribeHistoryCallback;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.List;

public interface CommonInterface extends ChannelModule {
    /**
     * Key under which ModuleFactory registers the implementing class name and later loads it. It
     * has the same value, 1, as ModuleType.TYPE_USER_PAY.
     */
    int MODULE_TYPE = 1;

    /**
     * 获取当前登录渠道的 channel id
     */
    int getChannelId();

    /**
     * Takes the activity and an online-time value as a long and has no callback, so nothing is
     * reported back to the caller.
     */
    void uploadAccountTimes(Activity activity, long onlineTimes);

    /***获取渠道版本号***/
    String getChannelVersion();

    /***获取渠道名***/
    String getChannelName();

    /*获取申请的gameid,用于web 支付分享链接生成*/
    String getGamePackageId();

    /*获取渠道初始化是否完成*/
    boolean getIsInit();

    /*获取渠道登录后是否完成*/
    boolean getIsLogin();

    /*获取渠道审核状态是否完成*/
    boolean getCheckState();

    /**
     * 显示社区界面
     */
    void goTocCommunityCenter(Activity context);

    /**
     *  显示下载中心
     */
    void goToDownloadCenter(Activity context);

    /**
     * 获取当前登录渠道的标准id
     */
    String fusionChannel(Activity context);

    /*浮标*/
    void showFloat(Activity context);
    void showDetailByFloatView(Activity context);
    void hideFloat(Activity context);
    /**
     * 判断统计app是否安安装
     */
    boolean isAppInstalled(Activity context);

    /**
     * Receives the real-name data as an argument and returns nothing, whereas onGetRealNameInfo
     * below delivers its result through a RealNameCallback.
     */
    void checkRealNameInfo(Activity context,CheckRealNameInfo realNameInfo);

    void onGetRealNameInfo(Activity mActivity , RealNameCallback callback);

    void openBrowser(final Activity context, String url);

    /**
     * 实例化渠道SDK
     * @param context 运行环境上下文
     * @param listener SDK初始化完成的回调
     */
    void initModule(Activity context, FusionsdkListener listener);

    /**
     * 生命周期回调
     * @param context 上下文
     * @param savedInstanceState 保存的状态
     */
    void onCreate(Activity context, Bundle savedInstanceState);

    /**
     * 执行登陆操作
     * @param context 运行环境上下文
     */
    void login(Activity context);

    /**
     * 执行登出操作
     *  @param clearAccount 是否清除本地账号
     *
     */
    void logout(Activity context , boolean clearAccount);

    /**
     * 执行支付操作
     * @param context 运行环境上下文
     * @param params 请求支付的订单信息
     */
    void pay(Activity context, FusionPayParams params);

    /**
     * 提交用户自定义数据
     *
     * @param context    当前上下文
     * @param roleInfo 角色信息
     */
    void submitData(Activity context, FusionUserExtraData roleInfo);

    /**
     * 退出app
     */
    void exit(Activity mActivity);


    void fusionCheckShowQuestionnaire(Activity context, FusionUserExtraData roleInfo,
                                   ShowQuestionCallback callback);

    /**
     * Unlike every other method here that takes a callback, this one takes no Activity. It passes
     * a list of ids and answers through GallerySubscribeCallback.
     */
    void queryGallerySub(List<String> gamemId,
                                      GallerySubscribeCallback callback);

    /***问卷**/
    void fusionQuestionnaire(Activity context, FusionQuestionnaire questionnaireSelResult);

    /***
     * 分发视频奖励
     * **/
    void fusionShowVideo(Activity context, FusionUserExtraData info, ShowVideoCallback callback);

    void fusionShowVip(Activity context, FusionUserExtraData roleInfo,
                         ShowVipCallback callback);

    /**
     * Companion to fusionShowVideo: both take the same activity and role data, but this one
     * reports through CheckVideoCallback instead of ShowVideoCallback.
     */
    void fusionCheckVideo(Activity context, FusionUserExtraData info, CheckVideoCallback checkVideoCallback);

    void fusionCallThirdPartySurvey(Activity context, String threeurl);

    void fusionCallThirdPartyKF(Activity context ,String threeurl);

    /**
     * The server id is passed as a String, and the forms come back through FusionQuestionnaire,
     * the same type fusionQuestionnaire takes for its selection result.
     */
    void fusionCallGetSurveyForms(final Activity context, final String serverId,final FusionQuestionnaire callback);
    void fusionCallGetWelfareInfo(final Activity context, final String serverId,final ICommonCallBack iCommonCallBack);

    /**
     * 订阅接口
     */
    void subscribe(Activity activity, FusionPayParams params);

    /**
     * 查询有效订阅信息接口
     */
    void subscribeState(Activity mActivity, SubscribeCallback callback);

     /**
     * 查询历史某个订阅信息接口
     */
    void subscribeHistoryState(Activity mActivity,
                               SubscribeHistoryCallback callback);
    /**
     * Role data goes in with the activity, and the answer is delivered to GetLikeCallback.
     */
    void fusionGetLike(Activity activity,
                       FusionUserExtraData userInfo,GetLikeCallback likecallback);
}
