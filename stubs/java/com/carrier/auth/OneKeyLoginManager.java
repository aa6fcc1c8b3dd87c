// Stand-in for the carrier's one-key phone login SDK: it signs in with this device's SIM number.
package com.carrier.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import standin.LmUserApi;

/**
 * The carrier reads the SIM's number (TelephonyManager, READ_PHONE_STATE); loginAuth gives a token
 * for it that the account server exchanges for the number ({@link LmUserApi#authTokens}).
 * Answers come on the main thread: SUCCESS with the result, or FAILED with a message.
 */
public class OneKeyLoginManager {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    public interface AuthListener {
        void onResult(int code, String result);
    }

    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    /**
     * Whether this device can sign in by its number; the result is the masked number
     */
    public void preGetPhone(Context context, AuthListener listener) {
        String number = simNumber(context);
        if (number == null) {
            answer(listener, FAILED, "未获取到本机号码");
        } else {
            answer(listener, SUCCESS, number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        }
    }

    /**
     * One-key login: the result is a one-use token for this device's number
     */
    public void loginAuth(Context context, AuthListener listener) {
        String number = simNumber(context);
        if (number == null) {
            answer(listener, FAILED, "一键登录失败, 未获取到本机号码");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        LmUserApi.authTokens.put(token, number);
        answer(listener, SUCCESS, token);
    }

    /** The SIM's number, or null without one (or without the permission). */
    private static String simNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return TextUtils.isEmpty(number) || number.length() < 7 ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static void answer(final AuthListener listener, final int code, final String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, result);
            }
        });
    }
}
