/*
 * Shows the floating account panel: a web view plus four radio buttons that switch it between
 * personal, strategy, gift and hot pages. The page addresses come from a JSON config. It is read
 * from shared preferences when cached, or else fetched by FloatPresenter and returned through
 * showWebView. getData parses the config, stores the four URLs and loads the personal page. Page
 * JavaScript talks back through the SdkJs bridge registered as QXSDK, reading and updating the
 * shared CallbackResultService session. Bridge calls that need dialogs are posted to a Handler,
 * which shows confirmation dialogs for switching account or calling support.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.WebSettingsUtils;

import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatFragment extends BaseFragment implements FloatContract.View {
  /**
   * Message codes posted by the JavaScript bridge to handler; both are matched in handleMessage
   * and cleared in onDestroy.
   */
  private static final int HANDLER_GO_LOGOUT = 2;
  private static final int HANDLER_GO_CONTACT = 3;

  @Override
  protected void loadViewLayout() {
    setContentView("jgsdk_account_web");
  }


  @Override
  protected void findViewById() {
    mHotRBtn = findViewById("pb_btn_hot");
    mGiftRBtn = findViewById("pb_btn_libao");
    mStrategyRBtn = findViewById("pb_btn_gonglue");
    mAccountRBtn = findViewById("pb_btn_account");
    mWebview = findViewById("pb_account_webview");

  }

  private FloatContract.Presenter mPresenter;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Constructing the presenter assigns mPresenter, because FloatPresenter's constructor calls
    // setPresenter on this view; start() itself does nothing.
    new FloatPresenter(this).start();
  }




  private String webViewUrl;


  @Override
  protected void setListener() {
    mHotRBtn.setOnClickListener(this);
    mGiftRBtn.setOnClickListener(this);
    mAccountRBtn.setOnClickListener(this);
    mStrategyRBtn.setOnClickListener(this);
  }

  @Override
  protected void getExtraParams() {}


  @Override
  protected void processLogic() {
    // A cached config string skips the network; if none is cached, the presenter fetches it and
    // the response comes back through showWebView into getData.
    String configUrl = SpUtils.getStringValue(mActivity, "float_config_url");
    if (!TextUtils.isEmpty(configUrl)) {
      getData(configUrl);
    } else {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The presenter ignores this argument and always requests its fixed config address.
          mPresenter.getWebviewURL("");
        }
      });
    }

    // webViewUrl only holds a value here when getData ran synchronously from the cached config; on
    // the network path it is set later, when the response arrives.
    LmGameLogger.d("webViewUrl===" + webViewUrl);
    WebSettingsUtils.webSettings(mActivity, mWebview, webViewUrl);
    // Page scripts reach the SdkJs methods under the name QXSDK, for example QXSDK.getUserInfo().
    mWebview.addJavascriptInterface(new SdkJs(mActivity), "QXSDK");
  }

  private WebView mWebview;
  private RadioButton mHotRBtn;
  private RadioButton mGiftRBtn;
  private RadioButton mAccountRBtn;
  private RadioButton mStrategyRBtn;
   @Override
  protected void onFastClick(View v) {}
  @Override
  protected void onSingleClick(View v) {
    // Each tab loads the URL that getData stored for it; all four stay null until a config has
    // been parsed.
    if (mStrategyRBtn == v) {
      mWebview.loadUrl(account_strategy_url);
    } else if (mAccountRBtn == v) {
      mWebview.loadUrl(account_personal_url);
     } else if (mGiftRBtn == v) {
      mWebview.loadUrl(account_gift_url);
    } else if (mHotRBtn == v) {
      mWebview.loadUrl(account_hot_url);
    }
  }

  @Override
  public void setPresenter(FloatContract.Presenter presenter) {
    mPresenter = presenter;
  }

  @Override
  public void showLoading(String message) {

  }

  @Override
  public void dismissLoading() {

  }

  @Override
  public void showWebView(String config) {
    LmGameLogger.d("showWebView：" + config);
    // Receives the raw response body fetched by FloatPresenter.
    getData(config);
  }

  private String account_personal_url;
  private String account_strategy_url;
  private String account_gift_url;
  private String account_hot_url;

  /**
   * Expects an outer object whose account entry holds the four page URLs, either as a nested
   * object or as JSON text, since getString yields JSON text for a nested object; e.g.
   * {"account":{"account":A,"strategy":S,"gift":G,"hot":H}} stores all four and loads A. Fields
   * are assigned in order, so a missing key throws partway and leaves the later URLs unchanged;
   * the exception is only printed.
   */
  private void getData(String data) {
    try {
      JSONObject object = new JSONObject(data);
      String stringData = object.getString("account");
      JSONObject account = new JSONObject(stringData);
      account_personal_url = account.getString("account");
      account_strategy_url = account.getString("strategy");
      account_gift_url = account.getString("gift");
      account_hot_url = account.getString("hot");
      // The personal page is the panel's starting page.
      webViewUrl = account_personal_url;
      mWebview.loadUrl(webViewUrl);
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  @Override
  public void showToast(String message) {
  }

  public static FloatFragment newInstance() {
    return new FloatFragment();
  }

  public class SdkJs {

    public SdkJs(Activity context){

    }

    @JavascriptInterface
    public String getUserInfo() {
      // Builds {user_info, fuse_channel_info, ext_footer}. With no session, user_info stays empty
      // and the other two hold only what ApiClient adds. A JSONException makes the method return
      // an empty string.
      JSONObject object_result = new JSONObject();
      JSONObject object_usr = new JSONObject();
      JSONObject object_fuse = new JSONObject();
      JSONObject object_footer = new JSONObject();
      String result = "";
      ApiClient apiClient = ApiClient.getInstance(mActivity);
      try {
        if (CallbackResultService.mSession != null) {
          object_usr.put("user_id", CallbackResultService.mSession.sessionId);
          object_usr.put("name", CallbackResultService.mSession.userName);
          object_usr.put("phone", CallbackResultService.mSession.mobile);
          object_usr.put("email", CallbackResultService.mSession.email);
          object_usr.put("charge_limit", CallbackResultService.mSession.chargeLimit);
          object_usr.put("real_name_status", CallbackResultService.mSession.realNameStatus);
          object_usr.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
          object_usr.put("charge_limit_view_cfg",
              CallbackResultService.mSession.chargeLimitViewCfg);
          object_usr.put("age", CallbackResultService.mSession.age);

          object_footer.put("game_version", PhoneInfoUtil.getPhoneSystem());
          object_footer.put("platform_version", Constants.SDK_VERSION);
          object_fuse.put("game_id", CallbackResultService.mSession.gameId);
        }

        apiClient.getWebviewCommonsdkParms(object_fuse); // 渠道参数
        apiClient.getCommonsdkParms(object_footer);

        object_result.put("user_info", object_usr);
        object_result.put("fuse_channel_info", object_fuse);
        object_result.put("ext_footer", object_footer);

        result = object_result.toString();
      } catch (JSONException e) {
        e.printStackTrace();
      }

      LmGameLogger.d("android to js func userInfo ===" + result);
      return result;
    }

    @JavascriptInterface
    public void showloginView() {
      if (handler != null) {
        // Does nothing once onDestroy has nulled handler.
        handler.sendEmptyMessage(HANDLER_GO_LOGOUT);
      }
    }

    @JavascriptInterface
    public void updateNotice(boolean enable) {
      if (enable) {
        // Stores the page's notice switch through PhoneInfoUtil.
        PhoneInfoUtil.setNoticeState(mActivity, true);
      } else {
        PhoneInfoUtil.setNoticeState(mActivity, false);
      }

    }

    @JavascriptInterface
    public void updaterealNameStatus(int realnameStatus) {
      Session session = new Session();
      session.realNameStatus = realnameStatus;
      if (CallbackResultService.mSession != null) {
        // Only the in-memory shared session changes; nothing is written to the database.
        CallbackResultService.mSession.realNameStatus = realnameStatus;
      }
    }

    @JavascriptInterface
    public void updaterealName(String data) {
      Log.d("fusion_lm_sdk", "updaterealNameStatus:=================data====" + data);
      if (TextUtils.isEmpty(data)) {
        return;
      }
      try {
        // The data must carry integer real_name_status and age. If either is missing, getInt
        // throws, the remaining updates and the callback are skipped, and only an error is logged.
        // The callback still fires with the raw data when there is no session.
        JSONObject jsonObject = new JSONObject(data);
        if (CallbackResultService.mSession != null) {
          CallbackResultService.mSession.realNameStatus = jsonObject.getInt("real_name_status");
          CallbackResultService.mSession.age = jsonObject.getInt("age");
        }
        if (CallbackResultService.commonCallBack != null) {
          CallbackResultService.commonCallBack.realNameOnFinish(data);
        }
      } catch (Exception e) {
        Log.e("fusion_lm_sdk", "updaterealName err" + e.getMessage());
      }

    }

    @JavascriptInterface
    public void updateAttentionHavePrizeStatus(int status) {
      Session session = new Session();
      session.attentionHavePrizeStatus = status;
      if (CallbackResultService.mSession != null) {
        CallbackResultService.mSession.attentionHavePrizeStatus = status;
      }
    }

    @JavascriptInterface
    public void UpdateMobile(String mobile) {
      Session session = new Session();
      session.mobile = mobile;
      if (CallbackResultService.mSession != null) {
        // The page sends the string false to mean no phone, which the shared session stores as
        // empty.
        if (mobile.equals("false")) {
          CallbackResultService.mSession.mobile = "";
        } else {
          CallbackResultService.mSession.mobile = mobile;
        }
      }
      UserDataBase.getInstance(mActivity).update(session);
    }

    @JavascriptInterface
    public void UpdatePassword(String password) {
      Session session = new Session();
      session.password = password;
      if (CallbackResultService.mSession != null) {
        // Both password fields take the new value before the shared session is written to the
        // database.
        CallbackResultService.mSession.password = password;
        CallbackResultService.mSession.newPassword = password;
      }
      UserDataBase.getInstance(mActivity).update(CallbackResultService.mSession);
    }

    @JavascriptInterface
    public void QunNumber(String content) {
      LmGameLogger.d("JavascriptInterface qqGroup");
      try {
        ClipboardManager cm =
            (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the text as plain clip data and confirms with a toast; any failure shows a
        // generic error toast instead.
        ClipData mClipData = ClipData.newPlainText("Label", content);
        cm.setPrimaryClip(mClipData);
        Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
      }
    }

    public void copy() {
    }

    @JavascriptInterface
    public void Services() {
      LmGameLogger.d("JavascriptInterface Services");

      // The help dialog opens only when the help URL has at least two underscore-separated parts:
      // a_b splits into two and shows it, while ab splits into one and nothing happens.
      String[] helpUrl = CallbackResultService.initResult.getHelpUrl().split("_");
      try {
        if (helpUrl.length > 1) {
          new HelpDialog(mActivity).show();
        }
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
      }
    }

    @JavascriptInterface
    public void PhoneCallTask(String phone) {
      // The number travels in obj to the HANDLER_GO_CONTACT branch; obtain reuses a pooled
      // message.
      Message message = Message.obtain();
      message.obj = phone;
      message.what = HANDLER_GO_CONTACT;
      if (handler != null) {
        handler.sendMessage(message);
      }
    }
  }

  /**
   * Built with no Looper argument, so it handles messages on the looper of the thread that
   * constructed the fragment; returning true marks every message as consumed.
   */
  Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(final Message msg) {
      if (msg.what == HANDLER_GO_LOGOUT) {
        // Asks the player to confirm leaving the current role; the first listener only dismisses
        // the dialog.
        final BaseHintDialog baseHintDialog = new BaseHintDialog(mActivity);
        baseHintDialog.setTitle("切换账号提示");
        baseHintDialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
        baseHintDialog.showBottomAction();
        baseHintDialog.setBottomActionClick(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            baseHintDialog.dismiss();
          }
        }, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // On confirm: mark the player logged out, hide the floating ball, step the web view
            // back, broadcast cn.lm.change.user, then close this fragment.
            CallbackResultService.isLogin = false;
            FlyingBall.getInstance().disappear();
            baseHintDialog.dismiss();
            if (mWebview != null) {
              mWebview.goBack();
            }
            Intent intent = new Intent();
            intent.setAction("cn.lm.change.user");
            mActivity.sendBroadcast(intent);
            finishFragment();
          }
        });
        baseHintDialog.show();
      } else if (msg.what == HANDLER_GO_CONTACT) {
        // the message is recycled once handled: keep the number for the confirm click
        final Object number = msg.obj;
        final BaseHintDialog baseHintDialog = new BaseHintDialog(mActivity);
        baseHintDialog.setTitle("确认拨打电话提示");
        baseHintDialog.setContent("请确认是否立即联系客服");
        baseHintDialog.showBottomAction();
        baseHintDialog.setBottomActionClick(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            baseHintDialog.dismiss();
          }
        }, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            baseHintDialog.dismiss();
            if (mWebview != null) {
              mWebview.goBack();
            }
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
            // itself.
            Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            startActivity(it);
            finishFragment();
          }
        });
        baseHintDialog.show();
      }
      return true;
    }


  });



  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops pending dialog messages and nulls handler, so later bridge calls, which null-check it,
    // post nothing.
    if (handler != null) {
      handler.removeMessages(HANDLER_GO_LOGOUT);
      handler.removeMessages(HANDLER_GO_CONTACT);
      handler = null;
    }
  }
}
