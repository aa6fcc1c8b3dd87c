/*
 * Keeps a process-wide list of third-party AccountLogin implementations loaded by reflection, and
 * passes each call on to every entry. init reads the manifest meta-data "fusion_lm_userimp"; only
 * when it contains ".TapTap" does it load ".TapLogin" from the default package, add it and call
 * init on every entry. logout, quickLogin, taptapLogin and updateCheckVersion loop over the same
 * list, so they do nothing until init has added an entry. Successful logins go to the presenter's
 * otherLogin.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.lm.sdk.ui.floatView.FlyingBall;

import fusion.lm.channel.AccountLogin;
import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.means.callback.CommonCallback;
import fusion.lm.means.callback.TipsCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountThirdlyLogin {
    /**
     * A class name starting with "." gets this prefix, e.g. ".TapLogin" becomes
     * "fusion.sdk.channel.lm.TapLogin".
     */
    private static final String DEFAULT_PKG_NAME = "fusion.sdk.channel.lm";
    private static AccountThirdlyLogin thirdlyChannel;
    private static final String TAG = "motitor_sdk";

    /**
     * Each call to init that loads the class appends another instance and then re-runs init on
     * every entry in the list.
     */
    private ArrayList<AccountLogin> listenerArrayList = new ArrayList<>();

    /**
     * The single instance is created on first use and returned on every later call.
     */
    public static AccountThirdlyLogin getInstance() {
        if (thirdlyChannel == null) {
            synchronized (FlyingBall.class) {
                thirdlyChannel = new AccountThirdlyLogin();
            }
        }
        return thirdlyChannel;
    }

    /**
     * Returns null for a blank name, or when the class cannot be found, instantiated or accessed;
     * those exceptions are swallowed, and the class needs a public no-argument constructor.
     */
    private AccountLogin newApplicationInstance(String className) {
        if (className == null || TextUtils.isEmpty(className)) {
            return null;
        }
        AccountLogin monitorListener = null;
        if (className.startsWith(".")) {
            className = DEFAULT_PKG_NAME + className;
        }
        try {
            monitorListener = (AccountLogin) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        return monitorListener;
    }

    public void init(Activity activity) {
        String userImpl = ManifestUtil.getMetaString(activity, "fusion_lm_userimp");
        if (TextUtils.isEmpty(userImpl)) {
            return;
        }
        // Any value containing ".TapTap" enables the TapTap login; every other value leaves the
        // list unchanged.
        if (!userImpl.contains(".TapTap")) {
            return;
        }
        String[] monitorNameList = new String[]{".TapLogin"};
        Log.d(TAG, "add a monitor listener:" + monitorNameList[0]);
        AccountLogin monitor = newApplicationInstance(monitorNameList[0]);
        if (monitor != null) {
            listenerArrayList.add(monitor);
        }
        for (AccountLogin monitorListener : listenerArrayList) {
            monitorListener.init(activity);
        }
    }


    public void logout(Activity activity) {
        for (AccountLogin monitorListener : listenerArrayList) {
            monitorListener.logout(activity);
        }

    }

    /**
     * For each entry, a failed quick login falls back to taptapLogin, which casts the context to
     * Activity; either success goes to otherLogin, and a failed fallback is ignored.
     */
    public void quickLogin(final Context context, LoginContract.Presenter mPresenter) {
        for (final AccountLogin listener : listenerArrayList) {
            listener.quickLogin(context, new CommonCallback() {
                @Override
                public void onSuccess(int retCode, HashMap<String, String> map) {
                    mPresenter.otherLogin(retCode, map);
                }

                @Override
                public void onFailed(int retCode, String retInfo) {
                    listener.taptapLogin((Activity) context, new CommonCallback() {
                        @Override
                        public void onSuccess(int retCode, HashMap<String, String> map) {
                            mPresenter.otherLogin(retCode, map);
                        }

                        @Override
                        public void onFailed(int retCode, String retInfo) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Failures are ignored, so the presenter hears only about successful logins.
     */
    public void taptapLogin(Activity activity, LoginContract.Presenter mPresenter) {
        for (AccountLogin monitorListener : listenerArrayList) {
            monitorListener.taptapLogin(activity, new CommonCallback() {
                @Override
                public void onSuccess(int retCode, HashMap<String, String> map) {
                    mPresenter.otherLogin(retCode, map);
                }

                @Override
                public void onFailed(int retCode, String retInfo) {

                }
            });
        }
    }

    /**
     * The same TipsCallback is handed to every entry, so it may be called once per entry.
     */
    public void updateCheckVersion(Activity activity, TipsCallback tipsCallback) {
        for (AccountLogin monitorListener : listenerArrayList) {
            monitorListener.updateCheckVersion(activity, tipsCallback);
        }
    }


}
