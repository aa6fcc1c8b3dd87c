package cn.lm.sdk.example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.entry.LongMaoinitInfo;

/**
 * What a game writes to use the account SDK: init with its ids, then open the login screen, and
 * open it again when the player switches account. Each answer is shown on this screen.
 */
public class GameExample extends Activity {
    private TextView results;

    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void callback(int code, String uid, String timestamp, String sign, String msg,
                             int age, int realNameStatus, int isVisitor) {
            show("login: " + code + " uid=" + uid + " " + msg);
        }
    };

    /** The SDK's panels log the player out and send cn.lm.change.user: the game opens the login again. */
    private final BroadcastReceiver changeUser = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show("switch account");
            SdkCenterManger.getInstance().showloginView(GameExample.this, loginCallback);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        results = new TextView(this);
        setContentView(results);

        // Once per process, usually in the game's Application.onCreate.
        SdkCenterManger.getInstance().onAppCreate(getApplication());
        LongMaoinitInfo info = new LongMaoinitInfo();
        info.setFromId("10001"); // channel id (app_id)
        info.setGameId("1001");
        info.setGameName("LM Demo");
        SdkCenterManger.getInstance().init(this, info, new InitCallback() {
            @Override
            public void callback(int code, String msg) {
                show("init: " + code + " " + msg);
                if (code == 0) {
                    SdkCenterManger.getInstance().showloginView(GameExample.this, loginCallback);
                }
            }
        });
        IntentFilter filter = new IntentFilter("cn.lm.change.user");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(changeUser, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(changeUser, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(changeUser);
        super.onDestroy();
    }

    private void show(final String line) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                results.append(line + "\n");
            }
        });
    }
}
