package com.evtalix.sdk;

import android.util.SparseArray;
import android.webkit.JavascriptInterface;

import com.evtalix.sdk.view.X5WebView;
import com.game.base.lib.IdentifyCallback;
import com.game.base.lib.PayParams;
import com.game.base.lib.SdkInterfaceImpl;
import com.game.base.lib.UserExtraData;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's bridge to the SDK, registered on the game's WebView as window.GameSdk. A call whose
 * result comes later carries the page's token; GameActivity hands the result back as
 * jsBridge({callback, token, param}) with the callback ids 8 init, 1 login, 2 logout, 3 pay and 4
 * real-name. Pay and role data come as JSON with the field names of PayParams and UserExtraData.
 * Calls run on the UI thread.
 */
public class GameJSInterface {
    public static final String NAME = "GameSdk";

    private static final Gson gson = new Gson();
    private final GameActivity activity;
    /** The page's token per callback id, from its latest call. */
    private final SparseArray<String> tokens = new SparseArray<>();
    private String userData = "";

    public GameJSInterface(GameActivity activity, X5WebView webView) {
        this.activity = activity;
        webView.addJavascriptInterface(this, NAME);
    }

    public String getToken(int id) {
        return tokens.get(id);
    }

    /**
     * Keeps the login result of a login after a logout, for the page to read with getUserData.
     */
    public void cacheUserData(String loginJson) {
        userData = loginJson;
    }

    @JavascriptInterface
    public String getUserData() {
        return userData;
    }

    @JavascriptInterface
    public void init(String token) {
        run(8, token, () -> SdkInterfaceImpl.getInstance().init(activity));
    }

    /** Logs in once init has succeeded (GameActivity.askLogin waits for it). */
    @JavascriptInterface
    public void login(String token) {
        run(1, token, activity::askLogin);
    }

    @JavascriptInterface
    public void logout(String token) {
        run(2, token, () -> SdkInterfaceImpl.getInstance().logout(activity, false));
    }

    /** Paid and unpaid both answer on id 3, with the channel's message as param. */
    @JavascriptInterface
    public void pay(String token, String payJson) {
        final PayParams params = gson.fromJson(payJson, PayParams.class);
        run(3, token, () -> SdkInterfaceImpl.getInstance().recharge(activity, params));
    }

    /** Role data has no answer. */
    @JavascriptInterface
    public void submitData(String roleJson) {
        final UserExtraData data = gson.fromJson(roleJson, UserExtraData.class);
        activity.runOnUiThread(() -> SdkInterfaceImpl.getInstance().submitData(activity, data));
    }

    /** Opens the channel's exit screen; quitting there closes the app. */
    @JavascriptInterface
    public void exit() {
        activity.runOnUiThread(() -> SdkInterfaceImpl.getInstance().exit(activity));
    }

    /** Answers on id 4 with {"identify":…, "age":…} as IdentifyCallback receives them. */
    @JavascriptInterface
    public void getRealNameInfo(String token) {
        run(4, token, () -> SdkInterfaceImpl.getInstance().onGetRealNameInfo(activity, new IdentifyCallback() {
            @Override
            public void onGetRealNameResult(boolean identify, int age) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("identify", identify);
                    result.put("age", age);
                    activity.evaluateJavascript(4, getToken(4), result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /** Sends the player's real name and ID number; there is no answer. */
    @JavascriptInterface
    public void checkRealNameInfo(String name, String idCard, String userId) {
        activity.runOnUiThread(() -> SdkInterfaceImpl.getInstance().checkRealNameInfo(activity, name, idCard, userId));
    }

    @JavascriptInterface
    public int getChannelId() {
        return SdkInterfaceImpl.getInstance().getChannelId();
    }

    @JavascriptInterface
    public String getChannelName() {
        return SdkInterfaceImpl.getInstance().getChannelName();
    }

    @JavascriptInterface
    public String getChannelVersion() {
        return SdkInterfaceImpl.getInstance().getChannelVersion();
    }

    @JavascriptInterface
    public String getPackageId() {
        return SdkInterfaceImpl.getInstance().getPackageId();
    }

    private void run(final int id, final String token, final Runnable call) {
        activity.runOnUiThread(() -> {
            tokens.put(id, token);
            call.run();
        });
    }
}
