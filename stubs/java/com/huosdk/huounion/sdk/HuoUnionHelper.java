/*
 * Stand-in for the HuoUnion channel SDK (a sign-in and billing service that no registry serves).
 * It lets the channel code run: login signs a token for this device's member, pay answers unpaid
 * unless a test sets it paid.
 */
package com.huosdk.huounion.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.plugin.IHuoUnionPrivacyCallback;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;

import java.util.Random;

import standin.ChannelTokens;

public class HuoUnionHelper {
    private static final HuoUnionHelper instance = new HuoUnionHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity activity;
    private IHuoUnionSDKCallback callback;
    private boolean floatShown;

    public static HuoUnionHelper getInstance() {
        return instance;
    }

    public boolean isFloatButtonShown() {
        return floatShown;
    }

    public void init(Activity activity, IHuoUnionSDKCallback callback, boolean landscape) {
        this.activity = activity;
        this.callback = callback;
        main.post(() -> callback.onInitResult(1, "init success"));
    }

    /** The channel's privacy terms: agree or refuse. */
    public void showPrivacy(Activity activity, final IHuoUnionPrivacyCallback privacyCallback) {
        new AlertDialog.Builder(activity)
                .setTitle("隐私协议")
                .setMessage("请阅读并同意渠道的隐私协议")
                .setCancelable(false)
                .setPositiveButton("同意", (d, w) -> privacyCallback.agreePrivacy())
                .setNegativeButton("拒绝", (d, w) -> privacyCallback.refusePrivacy())
                .show();
    }

    /** The channel's login screen: this device's member logs in, or the player cancels. */
    public void login() {
        if (callback == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("渠道登录")
                .setMessage("账号 " + memberId())
                .setCancelable(false)
                .setPositiveButton("登录", (d, w) -> {
                    UserToken token = new UserToken();
                    token.cp_mem_id = memberId();
                    token.cp_user_token = ChannelTokens.issue(token.cp_mem_id);
                    callback.onLoginSuccess(token);
                })
                .setNegativeButton("取消", (d, w) -> callback.onLoginFail(-1, "取消登录"))
                .show();
    }

    public void logout() {
        if (callback != null) {
            main.post(() -> callback.onLogoutFinished(1));
        }
    }

    /** The channel's exit screen: 1 quits, 0 stays. */
    public void exitGame() {
        if (callback == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (d, w) -> callback.onExitGameResult(1))
                .setNegativeButton("取消", (d, w) -> callback.onExitGameResult(0))
                .show();
    }

    public void payResult(boolean paid) {
        if (callback == null) {
            return;
        }
        main.post(() -> {
            if (paid) {
                callback.onPaySuccess();
            } else {
                callback.onPayFail(-1, "未支付");
            }
        });
    }

    public void roleEventResult(String event) {
        if (callback != null) {
            main.post(() -> callback.submitRoleEventResult(1, event));
        }
    }

    public void showFloatButton() {
        floatShown = true;
    }

    public void hideFloatButton() {
        floatShown = false;
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private String memberId() {
        SharedPreferences prefs = activity.getSharedPreferences("huounion_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("mem_id", null);
        if (id == null) {
            id = String.valueOf(100000 + new Random().nextInt(900000));
            prefs.edit().putString("mem_id", id).apply();
        }
        return id;
    }
}
