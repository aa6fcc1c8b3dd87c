/*
 * Shows a launch screen that reads manifest flags and the stored consent value, then loads a
 * channel module on a background AsyncTask. When the task finishes on the main thread, it keeps
 * the module, lets the module hook this activity's lifecycle if it offers a proxy, and calls
 * dealSplash. dealSplash picks one route: the privacy dialog, a channel's own privacy prompt, a
 * fading splash picture, or a direct jump. Each route ends in goCpLauncherActivity, which starts
 * the manifest's entry activity at most once, or in finish.
 */
package fusion.lm.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.plugin.IHuoUnionPrivacyCallback;

import fusion.lm.communal.GlobalCallbackManager;
import fusion.lm.communal.ui.UserAuthPolicyDesDialog;
import fusion.lm.communal.ui.UserAuthTipsDialog;
import fusion.lm.communal.ui.view.AuthBaseDialog;
import fusion.lm.communal.utils.EmulatorCheck;
import fusion.lm.communal.utils.IOaidProxy;
import fusion.lm.communal.utils.various.CN_OaidUtils;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.communal.utils.various.OaidUtils;
import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.communal.utils.various.SharePreferencesUtil;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;

public class SplashScreenActivity extends Activity {
    /**
     * Only permission results carrying this request code re-run dealSplash.
     */
    private final int mRequestCode = 100;
    private final static String TAG = "lmgame_sdk";
    /**
     * Read from manifest key fusion_lm_splash_pic in onCreate. When true, the non-dialog route
     * shows the fading picture before launching.
     */
    private boolean hasPic = false;
    /**
     * Defaults to true. If the manifest sets it false, the privacy dialog is skipped even when no
     * consent is stored.
     */
    private boolean needDialog = true;
    private CommonInterface channelPlugin;
    private IwelcomeActivityProxy.IwelcomeActivityLifeCycle proxy;
    private IOaidProxy.IOaid oaidProxy;
    private UserAuthPolicyDesDialog userAuthPolicyDesDialog;
    private UserAuthTipsDialog userAuthTipsDialog;
    /**
     * Empty until the dialog's OK writes "1" under fusion_isAgree, so later launches skip the
     * dialog.
     */
    private String isAgree = "";
    /**
     * Channel class name from manifest meta-data. It is matched by exact string in dealSplash and
     * getOaidProxy, so it must be non-null by the time those run.
     */
    private String fusion_lm_userimp;
    /**
     * Several paths can reach goCpLauncherActivity: animation end, dialog OK, and privacy agree.
     * This flag keeps the entry activity from being started twice.
     */
    private boolean hasEnter = false;
    /**
     * Loads the channel module off the main thread. A thrown exception is logged and yields null,
     * in which case no proxy is set and dealSplash still runs.
     */
    private class InitTask extends AsyncTask<Void, Void, CommonInterface> {
        @Override
        protected CommonInterface doInBackground(Void... voids) {
            try {
                return ModuleFactory.getInstance().getChannelModule(SplashScreenActivity.this);
            } catch (Exception e) {
                LmGameLogger.Ex(TAG, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(CommonInterface channel) {
            // Assigned on the main thread before dealSplash runs, so getOaidProxy, reached later
            // through the dialog, can see it.
            channelPlugin = channel;
            LmGameLogger.i(TAG, "渠道初始化完成: " + (channel != null ? channel.getModuleName() : "null"));
            // The lifecycle proxy is fetched before dealSplash, so its onCreate runs before the
            // entry activity can start. Until then proxy is null and every lifecycle override
            // skips forwarding.
            if (channelPlugin != null && channelPlugin instanceof IwelcomeActivityProxy) {
                IwelcomeActivityProxy welcomeActivity = (IwelcomeActivityProxy) channelPlugin;
                LmGameLogger.d("welcomeActivityProxy", String.valueOf(welcomeActivity));
                if (welcomeActivity != null) {
                    proxy = welcomeActivity.getProxy();
                    LmGameLogger.d("welcomeActivityProxy", String.valueOf(proxy));
                    proxy.welcomeActivityOnCreate(SplashScreenActivity.this, new ICommonCallBack() {
                        @Override
                        public void onSuccess(int code, String msg) {
                            LmGameLogger.d(TAG, "code:" + code + " msg:" + msg);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LmGameLogger.e(TAG, "code:" + code + " msg:" + msg);
                        }
                    });
                }
            }
            dealSplash();
        }
    }

    /**
     * Example: with needDialog true and isAgree "", the dialog opens. With isAgree "1", the flow
     * moves on to the channel check. This method runs from InitTask and again on permission
     * results, so the launch guard matters.
     */
    private void dealSplash() {
        if (needDialog && (isAgree == null || isAgree.isEmpty())) {
            showPrivacyDialog();
        } else {
            if (fusion_lm_userimp.equals("fusion.sdk.channel.yuewan.YueWan")) {

            }
            // For this one channel class, the channel's own privacy prompt takes the place of both
            // the picture and the direct launch.
            if(fusion_lm_userimp.equals("fusion.sdk.channel.xuanqi.XuanQi")){
                initChannel(SplashScreenActivity.this);
            }else {
                if (hasPic) {
                    showSplashPic();
                } else {
                    LmGameLogger.i(TAG, "dealSplash");
                    goCpLauncherActivity();
                }
            }
        }
    }

    /**
     * The entry class name comes from manifest key fusion_lm_entryactivity. If the class can't be
     * loaded, the exception is logged and this activity stays open. hasEnter is already true by
     * then, so no later call retries.
     */
    private void goCpLauncherActivity() {
        LmGameLogger.i(TAG, "goCpLauncherActivity");
        if (hasEnter) {
            return;
        }
        hasEnter = true;
        try {
            Class<?> entryClass = Class.forName(ManifestUtil.getMetaString(SplashScreenActivity.this, "fusion_lm_entryactivity"));
            Intent intent = new Intent(this, entryClass);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LmGameLogger.Ex(TAG, e);
        }
    }
    /**
     * Both dialogs are created lazily and reused. Cancel opens the tips dialog. Its OK reshows the
     * policy dialog, and its cancel closes the activity.
     */
    private void showPrivacyDialog() {
        if (userAuthPolicyDesDialog == null) {
            userAuthPolicyDesDialog = new UserAuthPolicyDesDialog(this);
            userAuthPolicyDesDialog.setClickCallback(new AuthBaseDialog.ClickCallback() {
                @Override
                public void onClickOk() {
                    // Persisted first, so the next launch's onCreate reads a non-empty isAgree and
                    // skips this dialog.
                    SharePreferencesUtil.setString(SplashScreenActivity.this, "fusion_isAgree", "1");
                    OaidUtils.getInstance(SplashScreenActivity.this).init();
                    CN_OaidUtils.getInstance(SplashScreenActivity.this).init(SplashScreenActivity.this.getApplication());
                    // Identifier setup happens only after consent. It relies on channelPlugin,
                    // which InitTask sets before dealSplash first runs.
                    getOaidProxy(SplashScreenActivity.this);
                    userAuthPolicyDesDialog.dismiss();
                    // Launch follows consent directly, with no splash picture even when hasPic is
                    // true.
                    goCpLauncherActivity();
                }

                @Override
                public void onClickCancel() {
                    if (userAuthTipsDialog==null){
                        userAuthTipsDialog=new UserAuthTipsDialog(SplashScreenActivity.this);
                        userAuthTipsDialog.setClickCallback(new AuthBaseDialog.ClickCallback() {
                            @Override
                            public void onClickOk() {
                                userAuthTipsDialog.dismiss();
                                userAuthPolicyDesDialog.show();
                            }
                            @Override
                            public void onClickCancel() {
                                finish();
                            }
                        });
                    }
                    userAuthTipsDialog.show();
                }
            });
        }
        userAuthPolicyDesDialog.show();
    }


    /**
     * Picks the landscape or portrait welcome drawable by the current orientation. If the drawable
     * is missing, the flow skips straight to launch.
     */
    private void showSplashPic() {
        Drawable drawable;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome_land");
        } else {
            drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome");
        }
        if (drawable == null) {
            LmGameLogger.e(TAG, "drawable is null");
            goCpLauncherActivity();
            return;
        }
        FrameLayout splash = new FrameLayout(this);
        splash.setBackground(drawable);
        // 渐变展示启动屏
        AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);
        // Fades from half to full opacity over 2000 ms. The end callback is what launches the
        // entry activity, so the picture stays for about two seconds.
        fadeIn.setDuration(2000);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LmGameLogger.i(TAG, "showSplashPic anim end");
                goCpLauncherActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        splash.startAnimation(fadeIn);
        // Replaces the empty layout set in onCreate.
        setContentView(splash);
    }

    /**
     * Returns early when the emulator check hits, or for any channel except one class. Otherwise
     * it asks the channel's proxy for advertising id info, passing the given activity.
     */
    public void getOaidProxy(Activity activity) {
        if (EmulatorCheck.checkStaticBin()) {
            return;
        }
        if (!fusion_lm_userimp.equals("fusion.sdk.channel.huawei.Huawei")) {
            return;
        }
        LmGameLogger.i(TAG, "channelPlugin=" + channelPlugin);
        // Only a module implementing IOaidProxy supplies the proxy. A null or other module leaves
        // oaidProxy unset.
        if (channelPlugin != null && channelPlugin instanceof IOaidProxy) {
            IOaidProxy oaidPlugin = (IOaidProxy) channelPlugin;
            LmGameLogger.d("IOaidProxy", String.valueOf(oaidPlugin));
            if (oaidPlugin != null) {
                oaidProxy = oaidPlugin.getProxy();
                LmGameLogger.d("oaidProxy:", String.valueOf(oaidProxy));
                oaidProxy.getAdvertisingIdInfo(activity);
            }
        }
    }

    /**
     * Agreeing continues to the entry activity. Refusing reports false under the "Privacy" key to
     * the global callbacks and closes this screen.
     */
    public void initChannel(Activity activity){
        HuoUnionHelper.getInstance().showPrivacy(activity, new IHuoUnionPrivacyCallback() {
            @Override
            public void agreePrivacy() {
                LmGameLogger.i("agreePrivacy");
                goCpLauncherActivity();
            }

            @Override
            public void refusePrivacy() {
                GlobalCallbackManager.getInstance().trigger("Privacy",  false);
                LmGameLogger.e("refusePrivacy");
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first here and in each override below, then the call is passed on to the
        // proxy when it exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (proxy != null) {
            proxy.welcomeActivityOnActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity before the proxy is told about the back
        // press.
        super.onBackPressed();
        if (proxy != null) {
            proxy.onBackPressed(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxy != null) {
            proxy.welcomeActivityOnConfigurationChanged(this, newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before any content view is set for the no-title feature to apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LmGameLogger.i(TAG, "onCreate");
        FrameLayout splash = new FrameLayout(this);
        // An empty layout stays on screen while the channel module loads.
        setContentView(splash);
        // All four values below are read before the task starts, because dealSplash, running in
        // onPostExecute, depends on them.
        hasPic = ManifestUtil.getMetaBoolean(this, "fusion_lm_splash_pic", false);
        needDialog = ManifestUtil.getMetaBoolean(this, "fusion_lm_need_dialog", true);
        isAgree = SharePreferencesUtil.getString(this, "fusion_isAgree", "");
        fusion_lm_userimp = ManifestUtil.getMetaString(SplashScreenActivity.this, "fusion_lm_userimp");
        // Each creation starts a new task, so a recreated activity loads the channel again.
        new InitTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (proxy != null) {
            proxy.welcomeActivityOnDestroy(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (proxy != null) {
            proxy.welcomeActivityOnNewIntent(this, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LmGameLogger.i(TAG, "onPause");
        if (proxy != null) {
            proxy.welcomeActivityOnPause(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this activity's own request code goes back into the splash flow. Granted and denied
        // results both reach dealSplash.
        if (mRequestCode == requestCode) {
            boolean isDismiss = false;
            // Any single denied entry sets isDismiss. An empty results array leaves it false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isDismiss = true;
                }
            }
            if (isDismiss) {
                dealSplash();
            } else {
                dealSplash();
            }
        }
        // The proxy receives every result, including those with other request codes.
        if (proxy != null) {
            proxy.welcomeActivityOnRequestPermissionResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LmGameLogger.i(TAG, "onRestart");
        if (proxy != null) {
            proxy.welcomeActivityOnRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged under the proxy method's name, though the forwarding happens only once InitTask
        // has set proxy.
        LmGameLogger.i(TAG, "welcomeActivityOnResume");
        if (proxy != null) {
            proxy.welcomeActivityOnResume(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LmGameLogger.i(TAG, "onStart");
        if (proxy != null) {
            proxy.welcomeActivityOnStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LmGameLogger.i(TAG, "onStop");
        if (proxy != null) {
            proxy.welcomeActivityOnStop(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes that happen before the channel loads aren't passed to the proxy, because
        // proxy is still null then.
        if (proxy != null) {
            proxy.welcomeActivityOnWindowFocusChanged(this, hasFocus);
        }
    }

}
