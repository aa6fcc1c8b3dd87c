/*
 * Bridges the game shell's SdkInterface to the FusionCommonSdk singleton. Most methods pass their
 * arguments on unchanged, while recharge and submitData first copy the shell's data objects field
 * by field into the fusion types. Initialisation is the part with state. add stores the listener
 * and starts FusionInit with an adapter that relays the fusion callbacks. getUrl fetches the game
 * URL on a worker thread and records any sdk_ver value found in it. init re-runs add only once
 * both have happened and no init is still pending, and the fields mISdkListener, newSdkVer and
 * isGoingInit carry that state between the three.
 */
package com.dx.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dx.sdk.bean.H5UrlResult;
import com.dx.sdk.common.Constants;
import com.game.base.lib.ISdkListener;
import com.game.base.lib.IdentifyCallback;
import com.game.base.lib.PayParams;
import com.game.base.lib.SdkCallback;
import com.game.base.lib.SdkInterface;
import com.game.base.lib.UserExtraData;
import com.evtalix.sdk.GameActivity;
import com.evtalix.sdk.utils.LMH5GameLogger;

import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class D implements SdkInterface {

  /**
   * Holds the text after "&sdk_ver=" in the last URL getUrl received; it stays empty until then,
   * and init does nothing while it is empty.
   */
  private String newSdkVer = "";
  /**
   * True from the moment add starts FusionInit until the fusion SDK reports initFailed or initSuc;
   * init checks it so that a second FusionInit is not started while one is still pending.
   */
  private boolean isGoingInit = false;

  /**
   * Stores the listener first, so init can reuse it even when this call returns early. If the
   * activity already reports a successful init, the listener gets initSuc with a null message and
   * FusionInit is skipped. Otherwise the pending flag is raised before the call, so an init that
   * arrives in the meantime sees the init as pending.
   */
  @Override
  public void add(GameActivity activity, final ISdkListener listener) {
    mISdkListener = listener;
    if (activity.isInitSuccess()) {
      if (listener != null) {
        listener.initSuc(null);
      }
      return;
    }
    isGoingInit = true;
    // Each callback below only forwards to the listener captured here and skips it when null. Only
    // the two init outcomes also clear isGoingInit, so login, pay, logout or exit callbacks leave
    // the pending flag untouched.
    FusionCommonSdk.getInstance().FusionInit(activity, new FusionsdkListener() {
      @Override
      public void initFailed(String msg) {
        isGoingInit = false;
        if (listener != null) {
          listener.initFailed(msg);
        }
      }

      @Override
      public void initSuc(String msg) {
        isGoingInit = false;
        if (listener != null) {
          listener.initSuc(msg);
        }
      }

      @Override
      public void onExit() {
        if (listener != null) {
          listener.onExit();
        }
      }

      @Override
      public void onLoginFailed(String msg) {
        if (listener != null) {
          listener.onLoginFailed(msg);
        }
      }

      @Override
      public void onLoginSuc(String msg) {
        if (listener != null) {
          listener.onLoginSuc(msg);
        }
      }

      @Override
      public void onLogout(boolean result) {
        if (listener != null) {
          listener.onLogout(result);
        }
      }

      @Override
      public void onPayFail(String msg) {
        if (listener != null) {
          listener.onPayFail(msg);
        }
      }

      @Override
      public void onPaySuc(String msg) {
        if (listener != null) {
          listener.onPaySuc(msg);
        }
      }

      @Override
      public void onResult(int code, String msg) {
        if (listener != null) {
          listener.onResult(code, msg);
        }
      }
    });
  }

  /**
   * The ID card number is stored in the info's code field. Nothing is returned to the caller from
   * this method.
   */
  @Override
  public void checkRealNameInfo(Activity activity, String name, String idCard, String userId) {
    CheckRealNameInfo info = new CheckRealNameInfo();
    info.setCode(idCard);
    info.setName(name);
    info.setUserId(userId);
    FusionCommonSdk.getInstance().checkRealNameInfo(activity, info);
  }

  @Override
  public void exit(Activity activity) {
    FusionCommonSdk.getInstance().FusionExit(activity);
  }

  @Override
  public int getChannelId() {
    return FusionCommonSdk.getInstance().getChannelId();
  }

  @Override
  public String getChannelName() {
    return FusionCommonSdk.getInstance().getChannelName();
  }

  @Override
  public String getChannelVersion() {
    return FusionCommonSdk.getInstance().getChannelVersion();
  }

  @Override
  public String getPackageId() {
    return FusionCommonSdk.getInstance().getPackageId();
  }

  /**
   * Runs the request on a new thread, so the callback is invoked on that thread rather than the
   * caller's, and callers that touch views must switch threads themselves. The app's version code,
   * from getVersionName, is sent as shell_id.
   */
  @Override
  public void getUrl(Activity activity, SdkCallback callback) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("shell_id", getVersionName(activity));
        H5UrlResult h5UrlResult = PolymerApiUtil.postNafCommonApi(Constants.CHANNEL_NAME, Constants.CHANNEL_ID, Constants.GET_GAME_URL, params, H5UrlResult.class);
        String h5Url = h5UrlResult.getApp_game_url();
        LMH5GameLogger.d("D h5Url=" + h5Url);
        // When the URL is empty, the callback gets code 0 with the reply's message, which the
        // activity shows.
        if (!TextUtils.isEmpty(h5Url)) {
          // 包含该字符串,获取sdk_ver的值
          if (h5Url.indexOf("&sdk_ver") != -1) {
            LMH5GameLogger.d("包含该字符串：sdk_ver");
            // Example: for a URL ending "&lang=cn&sdk_ver=3.2", startIndex lands on the '&' before
            // sdk_ver, and adding 9, the length of "&sdk_ver=", makes newSdkVer "3.2". Because the
            // substring runs to the end, any parameters after sdk_ver would be kept in the value
            // as well.
            int startIndex = h5Url.indexOf("&sdk_ver=");
            newSdkVer = h5Url.substring(startIndex + 9);
            LMH5GameLogger.d("sdk_ver= " + newSdkVer);
          } else {
            LMH5GameLogger.d("不包含该字符串：sdk_ver");
          }
          if (callback != null) {
            // The success payload is a one-key JSON object built by formatting, such as
            // {"url":"<the URL>"}, with the URL inserted as it came.
            callback.callback(SdkCallback.SUCCESS, String.format(Locale.CHINA,
              "{\"url\":\"%s\"}", h5Url));
          }
        } else {
          LMH5GameLogger.d("h5游戏链接获取为空");
          if (callback != null) {
            // Uses the server's own message when the reply carries one, and otherwise falls back
            // to the same default text that was just logged.
            String msg = TextUtils.isEmpty(h5UrlResult.getMsg()) ? "h5游戏链接获取为空" : h5UrlResult.getMsg();
            callback.callback(SdkCallback.FAIL, String.format(Locale.CHINA,
              "{\"msg\":\"%s\"}", msg));
          }
        }
      }
    }).start();
  }

  /**
   * Any exception from the fusion SDK reaches the caller, as the signature declares.
   */
  @Override
  public String getUtma(Context context) throws Exception {
    return FusionCommonSdk.getInstance().getUtma(context);
  }

  /**
   * Returns the package's versionCode, not its versionName, as a decimal string. If the package
   * cannot be found, the stack trace is printed and "1" is returned.
   */
  public String getVersionName(Context context) {
    PackageManager packageManager = context.getPackageManager();
    String version = "1";
    try {
      version = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode + "";
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }

  /**
   * Set by add and read by init; while it is null, init does nothing.
   */
  ISdkListener mISdkListener;

  /**
   * Retries initialisation with the listener saved by add, but only after getUrl has found an
   * sdk_ver value and while no earlier FusionInit is waiting for its result. add may still answer
   * at once if the activity already counts as initialised.
   */
  @Override
  public void init(GameActivity activity) {
    LMH5GameLogger.d("mISdkListener=" + mISdkListener);
    if (mISdkListener != null && !TextUtils.isEmpty(newSdkVer) && !isGoingInit) {
      add(activity, mISdkListener);
    }
  }

  /**
   * Posts the fusion login to the main thread's queue 1500 ms later, so this can be called from
   * any thread and returns before login starts. Each call schedules its own login.
   */
  @Override
  public void login(Activity activity) {
    LMH5GameLogger.d("D login");
    new Handler(Looper.getMainLooper()).postDelayed(() -> FusionCommonSdk.getInstance().FusionLogin(activity), 1500);
  }

  @Override
  public void logout(Activity activity, boolean clearAccount) {
    FusionCommonSdk.getInstance().FusionLogout(activity, clearAccount);
  }

  /**
   * Like the lifecycle hooks that follow, passes its arguments unchanged to the fusion singleton,
   * so the fusion SDK sees only the events the host forwards through these methods.
   */
  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    FusionCommonSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
  }

  @Override
  public void onApplicationAttachBaseContextInApplication(Application application, Context base) {
    FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(application, base);
  }

  @Override
  public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
    FusionCommonSdk.getInstance().onApplicationConfigurationChanged(application, newConfig);
  }

  @Override
  public void onApplicationCreate(Application application) {
    FusionCommonSdk.getInstance().onApplicationCreate(application);
  }

  @Override
  public void onApplicationTerminate(Application application) {
    FusionCommonSdk.getInstance().onApplicationTerminate(application);
  }

  @Override
  public void onBackPressed(Activity activity) {
    FusionCommonSdk.getInstance().onBackPressed(activity);
  }

  @Override
  public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    FusionCommonSdk.getInstance().onConfigurationChanged(activity, newConfig);
  }

  @Override
  public void onDestroy(Activity activity) {
    FusionCommonSdk.getInstance().onDestroy(activity);
  }

  /**
   * Wraps the shell's IdentifyCallback in the fusion RealNameCallback, passing both values through
   * unchanged and dropping the result when callback is null.
   */
  @Override
  public void onGetRealNameInfo(Activity activity, IdentifyCallback callback) {
    FusionCommonSdk.getInstance().onGetRealNameInfo(activity, new RealNameCallback() {
      @Override
      public void onGetRealNameResult(boolean needRealname, int minor) {
        if (callback != null) {
          callback.onGetRealNameResult(needRealname, minor);
        }
      }
    });
  }

  @Override
  public void onNewIntent(Activity activity, Intent intent) {
    FusionCommonSdk.getInstance().onNewIntent(activity, intent);
  }

  @Override
  public void onPause(Activity activity) {
    FusionCommonSdk.getInstance().onPause(activity);
  }

  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    FusionCommonSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
  }

  @Override
  public void onRestart(Activity activity) {
    FusionCommonSdk.getInstance().onRestart(activity);
  }

  @Override
  public void onResume(Activity activity) {
    FusionCommonSdk.getInstance().onResume(activity);
  }

  @Override
  public void onStart(Activity activity) {
    FusionCommonSdk.getInstance().onStart(activity);
  }

  @Override
  public void onStop(Activity activity) {
    FusionCommonSdk.getInstance().onStop(activity);
  }

  @Override
  public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    FusionCommonSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
  }

  @Override
  public void optcApi(String apiName, String data) {
    FusionCommonSdk.getInstance().optcApi(apiName, data);
  }

  /**
   * Copies each pay field one to one into a new FusionPayParams, with no conversion or checks. A
   * field added to PayParams reaches the fusion SDK only if a matching setter line is added here.
   */
  @Override
  public void recharge(Activity activity, PayParams sdkPayParams) {
    FusionPayParams fusionPayParams = new FusionPayParams();
    fusionPayParams.setBuyNum(sdkPayParams.getBuyNum());
    fusionPayParams.setCallBackUrl(sdkPayParams.getCallBackUrl());
    fusionPayParams.setExtension(sdkPayParams.getExtension());
    fusionPayParams.setH5PayUrl(sdkPayParams.getH5PayUrl());
    fusionPayParams.setOrderId(sdkPayParams.getOrderId());
    fusionPayParams.setPartyName(sdkPayParams.getPartyName());
    fusionPayParams.setPer_price(sdkPayParams.getPer_price());
    fusionPayParams.setProductDesc(sdkPayParams.getProductDesc());
    fusionPayParams.setProductId(sdkPayParams.getProductId());
    fusionPayParams.setProductName(sdkPayParams.getProductName());
    fusionPayParams.setRatio(sdkPayParams.getRatio());
    fusionPayParams.setRemainCoinNum(sdkPayParams.getRemainCoinNum());
    fusionPayParams.setRoleId(sdkPayParams.getRoleId());
    fusionPayParams.setRoleName(sdkPayParams.getRoleName());
    fusionPayParams.setRoleLevel(sdkPayParams.getRoleLevel());
    fusionPayParams.setServerId(sdkPayParams.getServerId());
    fusionPayParams.setServerName(sdkPayParams.getServerName());
    fusionPayParams.setSpare(sdkPayParams.getSpare());
    fusionPayParams.setTime(sdkPayParams.getTime());
    fusionPayParams.setTotalPrice(sdkPayParams.getTotalPrice());
    fusionPayParams.setVip(sdkPayParams.getVip());
    FusionCommonSdk.getInstance().FusionPay(activity, fusionPayParams);
  }

  /**
   * Builds a FusionUserExtraData from the shell's data, copying most fields straight across before
   * submitting it.
   */
  @Override
  public void submitData(Activity activity, UserExtraData sdkUserInfo) {
    LMH5GameLogger.d("submit data params=" + sdkUserInfo);
    FusionUserExtraData fusionUserExtraData = new FusionUserExtraData();
    fusionUserExtraData.setDataType(sdkUserInfo.getDataType());
    fusionUserExtraData.setBanlance(sdkUserInfo.getBanlance());
    fusionUserExtraData.setFriendShip(sdkUserInfo.getFriendShip());
    fusionUserExtraData.setHonor_id(sdkUserInfo.getHonor_id());
    fusionUserExtraData.setHonor_name(sdkUserInfo.getHonor_name());
    // partyId, power and professionId are turned into strings by appending an empty string, so a
    // value of 12 becomes "12".
    fusionUserExtraData.setPartyId(sdkUserInfo.getPartyId() + "");
    fusionUserExtraData.setPartyName(sdkUserInfo.getPartyName());
    fusionUserExtraData.setPartyRoleId(sdkUserInfo.getPartyRoleId());
    fusionUserExtraData.setPartyRoleName(sdkUserInfo.getPartyRoleName());
    fusionUserExtraData.setPayTotal(sdkUserInfo.getPayTotal());
    fusionUserExtraData.setPower(sdkUserInfo.getPower() + "");
    fusionUserExtraData.setProfession(sdkUserInfo.getProfession());
    fusionUserExtraData.setProfessionId(sdkUserInfo.getProfessionId() + "");
    fusionUserExtraData.setRemainCoinNum(sdkUserInfo.getRemainCoinNum());
    fusionUserExtraData.setRoleCreateTime(sdkUserInfo.getRoleCreateTime());
    fusionUserExtraData.setRoleGender(sdkUserInfo.getRoleGender());
    fusionUserExtraData.setRoleId(sdkUserInfo.getRoleId());
    fusionUserExtraData.setRoleLevel(sdkUserInfo.getRoleLevel());
    fusionUserExtraData.setRoleLevelUpTime(sdkUserInfo.getRoleLevelUpTime());
    fusionUserExtraData.setRoleName(sdkUserInfo.getRoleName());
    fusionUserExtraData.setServerId(sdkUserInfo.getServerId());
    fusionUserExtraData.setServerName(sdkUserInfo.getServerName());
    fusionUserExtraData.setSpare(sdkUserInfo.getSpare());
    fusionUserExtraData.setTask_id(sdkUserInfo.getTask_id());
    fusionUserExtraData.setTask_name(sdkUserInfo.getTask_name());
    fusionUserExtraData.setTask_status(sdkUserInfo.getTask_status());
    fusionUserExtraData.setVip(sdkUserInfo.getVip());
    fusionUserExtraData.setSpare(sdkUserInfo.getSpare());
    FusionCommonSdk.getInstance().FusionSubmitData(activity, fusionUserExtraData);
  }

  /**
   * Forwards the duration in milliseconds unchanged.
   */
  @Override
  public void uploadAccountTimes(Activity activity, long milliseconds) {
    FusionCommonSdk.getInstance().uploadAccountTimes(activity, milliseconds);
  }
}
