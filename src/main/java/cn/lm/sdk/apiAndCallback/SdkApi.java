/*
 * Declares the account SDK's entry points that a game calls: setup and release, the float view,
 * login and relogin, payment, a debug switch, and the fusion questionnaire, like, VIP and video
 * checks. Every method returns void, so each result reaches the game only through the callback
 * object passed in. Most calls take the current Activity.
 */
package cn.lm.sdk.apiAndCallback;

import android.app.Activity;
import android.content.Context;

import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;

import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.proxy.FusionUserExtraData;

/**
 * 账号 SDK 的接口, 由 SdkApiImpl 实现
 */
public interface SdkApi {
    void DoRelease(Context context);

    /**
     * The game sample waits for code 0 from this callback before it opens the login view.
     */
    void init(Activity context, LongMaoinitInfo lmInitInfo, InitCallback callBack);

    void createFloatView(int[] position);

    void showReloginView(Activity context, LoginCallback loginCallBack);

    void showloginView(Activity activity, LoginCallback loginCallBack);

    void showChargeView(Activity activity, PayInfo payInfo, ChargeCallback chargeCallBack);

    void setDebuggable(boolean debug);

    void controlFlowView(Activity activity, boolean isShow);

    void fusionCheckShowQuestionnaire(Activity activity, FusionUserExtraData data, ShowQuestionCallback sdkCallBack);

    void fusionQuestionnaire(Activity activity, SdkCallBack callBack);

    void fusionGetLike(Activity activity, FusionUserExtraData data, GetLikeCallback getLikeCallback);

    void fusionShowVip(Activity activity, FusionUserExtraData data, ShowVipCallback showVipCallback);

    void fusionCheckVideo(Activity activity, FusionUserExtraData data, CheckVideoCallback callback);

    void fusionShowVideo(Activity activity, FusionUserExtraData data, ShowVideoCallback callback);
}
