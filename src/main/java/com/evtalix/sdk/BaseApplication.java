/*
 * Forwards the application's lifecycle events to the SdkInterfaceImpl singleton, each after the
 * superclass has run. On attach, MultiDex is installed first, then the SDK module is loaded, and
 * only then is the attach event passed on. Creation, configuration changes and termination are
 * passed through the same way. On create, the logger is initialised once the SDK callback returns.
 */
package com.evtalix.sdk;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.game.base.lib.SdkInterfaceImpl;
import com.evtalix.sdk.utils.LMH5GameLogger;
import com.huosdk.huounion.sdk.HuoUnionApplication;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.HashMap;

/**
 * Application that hands process-wide events to the SDK singleton, so the game SDK sees them
 * before any activity starts.
 */
public class BaseApplication extends HuoUnionApplication {

    public BaseApplication() {
        super(0);
    }

    private void initQbSdk() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        TbsListener tbsListener = new TbsListener() {
            // 下载完成后的状态返回码
            @Override
            public void onDownloadFinish(int code) {
                LMH5GameLogger.d("X5Init onDownloadFinish: " + code);
            }

            //安装完成后的状态返回码
            @Override
            public void onInstallFinish(int code) {
                LMH5GameLogger.d("X5Init onInstallFinish: " + code);
            }

            // 下载进度
            @Override
            public void onDownloadProgress(int percent) {
                LMH5GameLogger.d("X5Init onDownloadProgress: " + percent + "%");
            }

        };
        QbSdk.setTbsListener(tbsListener);

        final long startTime = System.currentTimeMillis();
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                LMH5GameLogger.d("X5Init onCoreInitFinished");
            }

            /**
             * X5 视图初始化结束，记录耗时
             * @param isSuccess 是否成功加载X5核心框架
             */
            @Override
            public void onViewInitFinished(boolean isSuccess) {
                LMH5GameLogger.d(" onViewInitFinished: " + isSuccess);
                if (isSuccess) {
                    LMH5GameLogger.d("X5Init 成功的时间: " + (System.currentTimeMillis() - startTime) + " ms");
                } else {
                    LMH5GameLogger.d("X5Init 不成功的时间: " + (System.currentTimeMillis() - startTime) + " ms");
                }
            }
        });

        QbSdk.setDownloadWithoutWifi(true);
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class that lives in a secondary dex file is touched. Placing it
        // ahead of the SDK calls lets the module loading below reach those classes.
        MultiDex.install(base);
        // Loads the module with the raw base context, before the attach callback is forwarded on
        // the same singleton.
        SdkInterfaceImpl.getInstance().loadModule(base);
        SdkInterfaceImpl.getInstance().onApplicationAttachBaseContextInApplication(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called after the framework has applied the new configuration to the application.
        SdkInterfaceImpl.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the logger is initialised, so logging inside this callback happens with the
        // logger not yet set up.
        SdkInterfaceImpl.getInstance().onApplicationCreate(this);
        //open log
        LMH5GameLogger.init(true);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The Android framework does not call this on real devices, so SDK cleanup placed here
        // cannot be relied on.
        SdkInterfaceImpl.getInstance().onApplicationTerminate(this);
    }

}
