/*
 * Game activity that, after the base class's own onCreate, prepares the X5 web engine. It applies
 * loader settings, registers a listener that logs core download and install progress, and starts
 * the environment initialisation, logging how long the engine took to report success or failure.
 */
package com.dx.sdk;

import android.os.Bundle;

import com.evtalix.sdk.GameActivity;
import com.evtalix.sdk.utils.LMH5GameLogger;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.HashMap;

public class MainActivity extends GameActivity {
  @Override
  protected void onCreate(Bundle instanceState) {
    super.onCreate(instanceState);
    initQbSdk();
  }

  private void initQbSdk(){
    // Both flags go to initTbsSettings before initX5Environment is called, so they are in place
    // when initialisation starts.
    HashMap<String, Object> map = new HashMap<>();
    map.put("use_speedy_classloader", true);
    map.put("use_dexloader_service", true);
    QbSdk.initTbsSettings(map);
    QbSdk.setTbsListener(new TbsListener() {
      @Override
      public void onDownloadFinish(int code) {
        LMH5GameLogger.d("X5Init onDownloadFinish: " + code);
      }

      @Override
      public void onInstallFinish(int code) {
        LMH5GameLogger.d("X5Init onInstallFinish: " + code);
      }

      @Override
      public void onDownloadProgress(int percent) {
        LMH5GameLogger.d("X5Init onDownloadProgress: " + percent + "%");
      }
    });
    // Captured before initialisation so onViewInitFinished can log the elapsed time; with start at
    // 1000 and the callback at 1730, it logs 730 ms.
    long start = System.currentTimeMillis();
    QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
      @Override
      public void onCoreInitFinished() {
        LMH5GameLogger.d("X5Init onCoreInitFinished");
      }

      @Override
      public void onViewInitFinished(boolean isX5Core) {
        // x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败
        LMH5GameLogger.d(" onViewInitFinished: " + isX5Core);
        if (isX5Core) {
          LMH5GameLogger.d("X5Init 成功的时间: " + (System.currentTimeMillis() - start) + " ms");
        } else {
          LMH5GameLogger.d("X5Init 不成功的时间: " + (System.currentTimeMillis() - start) + " ms");
        }
      }
    });
    // Allows the engine core to be downloaded over connections other than Wi-Fi.
    QbSdk.setDownloadWithoutWifi(true);
  }
}
