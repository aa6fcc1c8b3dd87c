/*
 * Drives a demo screen that exercises the FusionCommonSdk singleton. onCreate sets up the window,
 * wires every button to onClick and calls initSdk, whose FusionsdkListener reports init, login,
 * logout, pay and exit events. Those events, and the device info, become text through addRet,
 * which posts to a main-thread Handler that appends to one StringBuffer shown in tv_ret. Button
 * handlers build request objects with createPayParams, createPayParamsNew and createUserParams,
 * which share the roleId and orderId fields, and pass them to the SDK. The overrides from onResume
 * onward, except onBackPressed, call super and then forward the same event to the SDK.
 */
package com.lm.sdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bqiyou.sdk.R;
import cn.lm.sdk.util.SpUtils;
import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.channel.ChannelCommonCallback;
import fusion.lm.communal.utils.various.DevicesInfo;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.communal.utils.various.UIUtil;
import fusion.lm.means.callback.FusionQuestionnaire;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.callback.GallerySubscribeCallback;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.callback.SubscribeCallback;
import fusion.lm.means.callback.SubscribeHistoryCallback;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

    private String TAG = "_sdk_" + MainActivity.class.getSimpleName();
    /**
     * Set to this in onCreate before initSdk runs. The anonymous listeners and click branches pass
     * this field, rather than their own this, to every SDK call that takes an activity.
     */
    private Activity activity;
    /**
     * Holds the user_id from the last login callback whose JSON held every expected key. It is
     * reset to "" on login failure and on every logout, including an account switch.
     */
    private String userId = "";

    private EditText mAppIdEt;
    private EditText mAppNameEt;
    private EditText mTrackAppKeyEt;
    /**
     * Result panel. It is only written inside the handler callback, so it must be found in
     * initView before the first addRet message is handled.
     */
    private TextView tv_ret;

    private String forum;
    private String appId = "";
    private String appName = "";
    /**
     * Set only by the init callbacks. The login button checks it, so login does nothing but log
     * until initSuc has been called. A later initFailed, for example after pressing the init
     * button again, turns it back to false.
     */
    private boolean initSuc = false;

    /**
     * Accumulates every result line for the whole life of the activity and is never cleared. The
     * header has no trailing newline, so the first result sits on the header's line, for example
     * "...===结果公示===============设备信息{...}" followed by a newline.
     */
    private StringBuffer stringBuffer = new StringBuffer("============结果公示===============");
    /**
     * Built with no explicit Looper while the activity is constructed, so it binds to the main
     * thread's Looper. handleMessage therefore runs on the UI thread even when an SDK callback
     * calls addRet from another thread, which the setText call needs.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Assumes obj is a String, which holds because addRet is the only sender shown here.
            String ret = (String) message.obj;
            stringBuffer.append(ret).append("\n");
            tv_ret.setText(stringBuffer.toString());
            return true;
        }
    });

    /**
     * Wraps the text in a Message and queues it, so the text appears only after the current
     * main-thread work finishes, not during the call. Callers may run on any thread.
     */
    private void addRet(String s) {
        Message message = new Message();
        message.obj = s;
        handler.sendMessage(message);
    }

    //将地址Base64编码后，以逗号分隔的字符编码形式输出到日志
    private void getUnicode() {
        String s = "https://rh-api.demo-sdk.example/";
        byte[] bytes = new byte[0];
        try {
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // With Base64.DEFAULT the encoder inserts line breaks and a trailing newline. The last
        // character fed to the loop is therefore a newline, and it shows up as the final code 10.
        String base64String = Base64.encodeToString(bytes, Base64.DEFAULT);
        LmGameLogger.e("base64String:", base64String);
        StringBuffer buffer = new StringBuffer();
        char[] chars = base64String.toCharArray();
        // Writes each Base64 character as its decimal char code with a comma between codes and
        // none after the last. For example, the characters 'Q', 'x', '=' give "81,120,61".
        for (int i = 0; i < chars.length; i++) {
            if (i != chars.length - 1) {
                buffer.append((int) chars[i]).append(",");
            } else {
                buffer.append((int) chars[i]);
            }

        }
        LmGameLogger.e("unicode:", buffer.toString());
    }

    /**
     * Collects the device map from DevicesInfo and shows it as JSON in the result panel. It is
     * called from onCreate after initView, so tv_ret already exists when the message is handled.
     */
    private void initDeviceInfo() {
        DevicesInfo info = new DevicesInfo(this);

        // Below API 23 the map is never read and nothing is posted, so the panel shows no device
        // line on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Map map = info.get();
            // The raw Map is passed straight to JSONObject, which turns each entry into a JSON
            // member. Keys and values come from DevicesInfo as they are.
            JSONObject jsonObject = new JSONObject(map);
            addRet("设备信息" + jsonObject.toString());
        }
    }

    /**
     * Registers one listener with FusionInit for all SDK events. It runs once from onCreate and
     * again each time the init button is pressed. Each call passes a new listener, and which
     * listener the SDK then uses is up to the SDK.
     */
    private void initSdk() {
        Log.i(TAG, "initSdk...");
        FusionCommonSdk.getInstance().FusionInit(activity, new FusionsdkListener() {
            @Override
            public void initSuc(String extra) {
                // Recorded before anything else so the login button works as soon as this callback
                // has run.
                initSuc = true;
                Log.i(TAG, "initSdk...:" + initSuc);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
                addRet("收到回调初始化成功: " + extra);
                LmGameLogger.e("Fusion_sdk", "收到回调初始化成功: " + extra);
            }

            @Override
            public void initFailed(String msg) {
                // A failed init disables the login button path again, even if an earlier init
                // succeeded.
                initSuc = false;
                addRet("收到回调初始化失败: " + msg);
                LmGameLogger.e("Fusion_sdk", "收到回调初始化失败: " + msg);
            }

            @Override
            public void onExit() {
                // Reached after FusionExit, which both the exit button and onBackPressed call.
                addRet("收到回调退出 onExit");

                /**
                 * 数据上报
                 */
                FusionUserExtraData userExtraData = createUserParams(5, 100);
                // Reports the role data with type 5 and level 100 before the process ends. The
                // call must come before finish and exit, because System.exit(0) ends the process
                // without waiting for work still queued.
                FusionCommonSdk.getInstance().FusionSubmitData(activity, userExtraData);

                // Order: finish this activity, finish the rest of its task, then kill the process.
                // addRet messages still queued are lost, because the process dies first.
                finish();
                finishAffinity();
                System.exit(0);
            }

            @Override
            public void onLoginSuc(String s) {
                addRet("收到回调登录成功 " + s);
                LmGameLogger.e("收到回调登录成功 " + s);
                try {
                    // Every key is read with getString, which throws JSONException when a key is
                    // missing. One absent key, such as "age", skips the userId assignment, and the
                    // old userId stays.
                    JSONObject jsonObject = new JSONObject(s);
                    String uid = jsonObject.getString("user_id");
                    String token = jsonObject.getString("new_sign");
                    String time = jsonObject.getString("time");
                    String cpExt = jsonObject.getString("cp_ext");
                    String guid = jsonObject.getString("guid");
                    String channelId = jsonObject.getString("channelId");
                    String channelVersion = jsonObject.getString("channelVersion");
                    String packageId = jsonObject.getString("packageId");
                    String age = jsonObject.getString("age");

                    // Only the user id is kept. The token, time, channel and the other values read
                    // above live only in this block.
                    userId = uid;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed(String s) {
                addRet("收到回调登录失败 " + s);
                // Clears the id so a failed login leaves no user from an earlier session.
                userId = "";
            }

            @Override
            public void onLogout(boolean isSwitchAcc) {
                addRet("收到回调登出 " + isSwitchAcc);
                LmGameLogger.i("收到回调登出 " + isSwitchAcc);

                // Cleared for both plain logout and switch, before any new login begins.
                userId = "";

                if (isSwitchAcc) {
                    // For an account switch the login UI is opened again at once. A plain logout
                    // (isSwitchAcc false) leaves the user logged out until the login button is
                    // pressed.
                    FusionCommonSdk.getInstance().FusionLogin(activity);
                }
            }

            @Override
            public void onResult(int code, String extra) {
                addRet("收到回调其他 code=" + code + " msg=" + extra);
            }

            @Override
            public void onPayFail(String msg) {
                addRet("收到回调支付失败:" + msg);
            }

            @Override
            public void onPaySuc(String msg) {
                addRet("收到回调支付成功:" + msg);
            }
        });
    }

    /**
     * Builds the order for the pay button. It also overwrites the shared orderId field with
     * "<current millis>_", so each press yields a new id. For example, at millis 1000 both orderId
     * and extension become "1000_".
     */
    private FusionPayParams createPayParams() {

        //创建订单id
        orderId = System.currentTimeMillis() + "_";
        // The order id is used twice, as extension and as orderId, so the two always match for one
        // call.
        FusionPayParams params = new FusionPayParams();
        params.setBuyNum(1);

        //充值成功后回调地址
        params.setCallBackUrl("http://api.pay-demo.example/ok.php");

        //游戏扩展字段
        params.setExtension(orderId);

        //订单ID，同上
        params.setOrderId(orderId);

        //玩家所在帮派
        params.setPartyName("武当派");

        //商品价格
        params.setPer_price(600);

        //商品描述
        params.setProductDesc("1元商品");
        //	游戏内商品ID
        params.setProductId("6");

        //商品名称
        params.setProductName("元宝");

        //游戏内 1元等于多少钱
        params.setRatio(10);

        //剩余游戏币
        params.setRemainCoinNum(5000);

        //角色ID
        params.setRoleId(roleId);

        //角色等级
        params.setRoleLevel(1);

        //角色名称
        params.setRoleName("班ellor");

        //服务器ID
        params.setServerId("100");

        //	角色区服名
        params.setServerName("华中区");


        //	时间戳,单位毫秒
        params.setTime(System.currentTimeMillis());

        //	消耗人民币
        params.setTotalPrice(600);

        //vip等级
        params.setVip("12");

        //支付方式
        params.setPayType(1);

        // The Gson string is built only for the debug log. The params object is returned
        // unchanged.
        String s = GsonUtil.GsonToString(params);
        LmGameLogger.d(TAG, "支付参数:" + s);

        return params;
    }

    /**
     * Variant for subscriptions. The product id comes from the caller, the unit price is 1 while
     * the total stays 600, and unlike createPayParams it sets no pay type. It also replaces the
     * shared orderId with a new "<millis>_" value.
     */
    private FusionPayParams createPayParamsNew(String id) {

        //创建订单id
        orderId = System.currentTimeMillis() + "_";
        FusionPayParams params = new FusionPayParams();
        params.setBuyNum(1);

        //充值成功后回调地址
        params.setCallBackUrl("http://api.pay-demo.example/ok.php");

        //游戏扩展字段
        params.setExtension(orderId);

        //订单ID，同上
        params.setOrderId(orderId);

        //玩家所在帮派
        params.setPartyName("武当派");

        //商品价格
        params.setPer_price(1);

        //商品描述
        params.setProductDesc("一锭做工完美的金元宝");
        //	游戏内商品ID
        params.setProductId(id);

        //商品名称
        params.setProductName("元宝");

        //游戏内 1元等于多少钱
        params.setRatio(10);

        //剩余游戏币
        params.setRemainCoinNum(5000);

        //角色ID
        params.setRoleId(roleId);

        //角色等级
        params.setRoleLevel(1);

        //角色名称
        params.setRoleName("班ellor");

        //服务器ID
        params.setServerId("100");

        //	角色区服名
        params.setServerName("华中区");


        //	时间戳,单位毫秒
        params.setTime(System.currentTimeMillis());

        //	消耗人民币
        params.setTotalPrice(600);

        //vip等级
        params.setVip("12");

        String s = GsonUtil.GsonToString(params);
        LmGameLogger.d(TAG, "支付参数:" + s);

        return params;
    }

    /**
     * Fixed once, when the activity is constructed, from the current millis. Pay orders and every
     * data report from this instance carry the same role id until the activity is recreated.
     */
    String roleId = String.valueOf(System.currentTimeMillis());

    /**
     * Starting level for the level-up button. It grows by one per press and goes back to 1 when
     * the activity is recreated.
     */
    int level = 1;

    /**
     * Placeholder until the first pay or subscribe call. Each createPayParams or
     * createPayParamsNew call replaces it with "<millis>_".
     */
    String orderId = "1234567890";

    /**
     * Builds a fresh role report for each call. The callers pass type 2 (create button), 3 (data,
     * questionnaire, VIP and video buttons), 4 (level-up button) or 5 (exit callback), with lv as
     * the role level. Every other field is fixed demo data apart from the time fields and the
     * shared roleId.
     */
    private FusionUserExtraData createUserParams(int type, int lv) {
        FusionUserExtraData userExtraData = new FusionUserExtraData();
        userExtraData.setDataType(type);

        //服务器ID
        userExtraData.setServerId(100);

        //服务器名称
        userExtraData.setServerName("华中区");

        //角色ID
        userExtraData.setRoleId(roleId);

        //角色名称
        userExtraData.setRoleName("班ellor");

        //角色等级
        userExtraData.setRoleLevel(lv);

        //职业ID
        userExtraData.setProfessionId("2");

        //角色职业
        userExtraData.setProfession("刺客");

        //战斗力
        userExtraData.setPower(1);

        //vip等级
        userExtraData.setVip(5);

        //角色人物性别
        userExtraData.setRoleGender("女");

        //累计充值
        userExtraData.setPayTotal(2000);

        //剩余游戏币
        userExtraData.setRemainCoinNum(5000);

        //帮派ID
        userExtraData.setPartyId("634545646546546546546");

        //帮派名称
        userExtraData.setPartyName("武当派");

        //帮派角色ID
        userExtraData.setPartyRoleId(1);

        //帮派角色名称
        userExtraData.setPartyRoleName("武当-大师兄");

        //角色创建时间
        userExtraData.setRoleCreateTime((int) (System.currentTimeMillis() / 1000));

        //角色等级提升时间
        userExtraData.setRoleLevelUpTime((int) (System.currentTimeMillis() + 0));

        //角色开服天数
        userExtraData.setRoleServerDay(5);

        //游戏内游戏币余额格式：
        //[{"balanceid":"1","balancename":"元宝","balancenum":"5000"},{"balanceid":"2","balancename":"钻石","balancenum":"100"}]

        JSONArray profiles = new JSONArray();
        // Builds the balance list shown in the comment above: two objects with string values,
        // serialized to a JSON array string before it is set.
        JSONObject json1 = new JSONObject();
        JSONObject json2 = new JSONObject();
        try {
            json1.put("balanceid", "1");
            json1.put("balancename", "元宝");
            json1.put("balancenum", "5000");

            json2.put("balanceid", "2");
            json2.put("balancename", "钻石");
            json2.put("balancenum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSONArray.put returns the same array, so the reassignment keeps the same object with
        // json1 then json2 appended in that order.
        profiles = profiles.put(json1).put(json2);
        // The SDK receives the balance as text, not as a JSONArray, for example
        // "[{\"balanceid\":\"1\",...},{\"balanceid\":\"2\",...}]".
        userExtraData.setBanlance(profiles.toString());

        //扩展字段
        HashMap<String, String> spar = new HashMap<>();
        // Extra key-value pairs go in a map of strings. Here only transform_level is set, to "0".
        spar.put("transform_level", "0");
        userExtraData.setSpare(spar);

        //游戏内好友关系格式：
        //[{"roleid":"150","intimacy":"100","nexusid":"1","nexusname":"夫妻"},{"roleid":"151","intimacy":"2","nexusid":"6","nexusname":"师兄弟"}]
        JSONArray friendShip = new JSONArray();
        // Friend list built the same way as the balances: two objects whose values are all
        // strings, passed on as one JSON array string.
        JSONObject friend1 = new JSONObject();
        JSONObject friend2 = new JSONObject();
        try {
            friend1.put("roleid", "150");
            friend1.put("intimacy", "100");
            friend1.put("nexusid", "1");
            friend1.put("nexusname", "夫妻");

            friend2.put("roleid", "151");
            friend2.put("intimacy", "2");
            friend2.put("nexusid", "6");
            friend2.put("nexusname", "师兄弟");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        friendShip.put(friend1).put(friend2);
        userExtraData.setFriendShip(friendShip.toString());

        //角色等级提升时间
        userExtraData.setRoleLevelUpTime((int) (System.currentTimeMillis() / 1000));

        //任务ID
        userExtraData.setTask_id(11);

        //任务名称
        userExtraData.setTask_name("追查凶手");

        //任务状态
        userExtraData.setTask_status(1);

        //成就
        //成就ID
        userExtraData.setHonor_id(1);

        //成就名称
        userExtraData.setHonor_name("晋升副掌门");

        // As with the pay params, the Gson string is only logged, and the object goes back to the
        // caller as built.
        String s = GsonUtil.GsonToString(userExtraData);
        LmGameLogger.d(TAG, "上报参数:" + s);

        return userExtraData;
    }


    /**
     * Order matters: window features first, then the layout, then views, device info and finally
     * the SDK init. The listener callbacks assume that activity and tv_ret are already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws. That is why it
        // and openFullScreenModel run before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Full-screen and display-cutout mode are only applied on API 28 and above. Older devices
        // keep the normal system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            openFullScreenModel(this);
        }
        setContentView(R.layout.lm_activity_main);
        activity = this;
        // Must run before anything that calls addRet, because the handler writes into tv_ret,
        // which is found here.
        initView();
        initDeviceInfo();

        // Init starts automatically at launch. The init button only calls initSdk again.
        initSdk();
        // The returned channel name is not stored or shown.
        FusionCommonSdk.getInstance().getChannelName();
    }

    /**
     * Hides navigation and status bars in sticky immersive mode. It only acts when hideStatusBar
     * is true and the device is on API 19 or above; otherwise it does nothing.
     */
    public void hideNavigationBarStatusBar(boolean hideStatusBar) {
        if (hideStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * Attaches this activity as click listener for every button, finds the three text fields and
     * the result panel, then fills the fields from manifest meta-data. Any new button needs its
     * listener here and a branch in onClick.
     */
    private void initView() {
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.bt_init).setOnClickListener(this);
        findViewById(R.id.logout_user).setOnClickListener(this);
        findViewById(R.id.switch_user).setOnClickListener(this);
        findViewById(R.id.sub_data).setOnClickListener(this);
        findViewById(R.id.sub_create).setOnClickListener(this);
        findViewById(R.id.exit_game).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.sub_update).setOnClickListener(this);
        findViewById(R.id.bt_person_save).setOnClickListener(this);
        findViewById(R.id.bt_questionnaire).setOnClickListener(this);
        findViewById(R.id.bt_check_show_questionnaire).setOnClickListener(this);
        findViewById(R.id.bt_show_vip).setOnClickListener(this);
        findViewById(R.id.bt_video).setOnClickListener(this);
        findViewById(R.id.bt_check_video).setOnClickListener(this);
        findViewById(R.id.bt_check_init).setOnClickListener(this);
        findViewById(R.id.bt_check_login).setOnClickListener(this);
        findViewById(R.id.bt_show_flow_ball).setOnClickListener(this);
        findViewById(R.id.bt_hide_flow_ball).setOnClickListener(this);
        findViewById(R.id.bt_show_flow_ball_detail).setOnClickListener(this);
        findViewById(R.id.bt_subscribe).setOnClickListener(this);
        findViewById(R.id.bt_subscribe_state).setOnClickListener(this);
        findViewById(R.id.bt_subscribe_history_state).setOnClickListener(this);
        findViewById(R.id.bt_subscribe_gallery_sub).setOnClickListener(this);
        findViewById(R.id.btn_get_check_state).setOnClickListener(this);
        findViewById(R.id.btn_open_browser).setOnClickListener(this);
        findViewById(R.id.bt_qiyu_kefu).setOnClickListener(this);
        findViewById(R.id.bt_open_survey).setOnClickListener(this);
        findViewById(R.id.bt_get_survey_list).setOnClickListener(this);
        findViewById(R.id.bt_get_wx_bonus).setOnClickListener(this);
        findViewById(R.id.bt_get_third_hw_state).setOnClickListener(this);
        findViewById(R.id.bt_get_install_state).setOnClickListener(this);
        findViewById(R.id.bt_get_download_center).setOnClickListener(this);
        findViewById(R.id.bt_go_community_center).setOnClickListener(this);

        mAppIdEt = findViewById(R.id.et_tt_app_id);
        mAppNameEt = findViewById(R.id.et_tt_app_name);
        mTrackAppKeyEt = findViewById(R.id.et_track_app_key);
        tv_ret = findViewById(R.id.tv_ret);

        findViewById(R.id.btn_init_tt).setOnClickListener(this);

        // getMetaInt's result is turned into text by string concatenation, so a value of 12345
        // shows as "12345". appName and the track key are read as strings.
        appId = ManifestUtil.getMetaInt(this, "lm_tt_app_id") + "";
        appName = ManifestUtil.getMetaString(this, "lm_tt_app_name");
        String track_app_key = ManifestUtil.getMetaString(this, "naf_track_appkey");

        mAppIdEt.setText(appId);
        mAppNameEt.setText(appName);
        mTrackAppKeyEt.setText(track_app_key);
    }

    /**
     * Dispatches on the view id through one if-else chain. Each branch either calls the SDK
     * directly or first builds the parameter object it needs, and most results are only logged,
     * not shown in tv_ret.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_init) {
            initSdk();

        } else if (id == R.id.login) {
            // Guarded by initSuc. Before a successful init callback the press only writes a debug
            // log line.
            if (initSuc) {
                FusionCommonSdk.getInstance().FusionLogin(activity);
            } else {
                LmGameLogger.d(TAG, "has not init suc");
            }

        } else if (id == R.id.logout_user) {
            // Both logout buttons call FusionLogout. The second argument is false here and true
            // for switch_user.
            FusionCommonSdk.getInstance().FusionLogout(activity, false);
        } else if (id == R.id.switch_user) {
            FusionCommonSdk.getInstance().FusionLogout(activity, true);
        } else if (id == R.id.sub_data) {
            // Data report with type 3. Role level 100 is passed directly, so the level counter is
            // not used.
            FusionUserExtraData userExtraData = createUserParams(3, 100);
            FusionCommonSdk.getInstance().FusionSubmitData(activity, userExtraData);
        } else if (id == R.id.sub_create) {
            // Role-create report uses type 2, again with level 100.
            FusionUserExtraData userExtraData = createUserParams(2, 100);
            FusionCommonSdk.getInstance().FusionSubmitData(activity, userExtraData);
        } else if (id == R.id.sub_update) {
            // Pre-increment before the report: the first press sends level 2, the next 3, and so
            // on.
            level++;
            LmGameLogger.d(TAG, "role_level:" + level);
            FusionUserExtraData userExtraData = createUserParams(4, level);
            FusionCommonSdk.getInstance().FusionSubmitData(activity, userExtraData);
        } else if (id == R.id.exit_game) {
            FusionCommonSdk.getInstance().FusionExit(activity);
        } else if (id == R.id.btn_pay) {
            FusionPayParams params = createPayParams();
            FusionCommonSdk.getInstance().FusionPay(activity, params);
        } else if (id == R.id.btn_init_tt) {
            // Logs the Base64 char codes first, then checks the fields. A rejected input still
            // produces that log.
            getUnicode();
            String appIdStr = mAppIdEt.getText().toString().trim();
            String appNameStr = mAppNameEt.getText().toString().trim();
            // Both fields are trimmed first, so input of only spaces counts as empty. That shows a
            // toast and returns without saving.
            if (TextUtils.isEmpty(appIdStr) || TextUtils.isEmpty(appNameStr)) {
                Toast.makeText(this, "头条参数不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both values are saved to preferences only when both are present, under tt_app_id and
            // tt_app_name.
            SpUtils.setStringValue(activity, "tt_app_id", appIdStr);
            SpUtils.setStringValue(activity, "tt_app_name", appNameStr);

        } else if (id == R.id.bt_person_save) {
            Toast.makeText(this, "不支持", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.bt_questionnaire) {
            FusionCommonSdk.getInstance().FusionQuestionnaire(activity, new FusionQuestionnaire() {
                @Override
                public void onFailed(int code, String msg) {
                    LmGameLogger.i("不用问卷icon，回答完问卷");
                }

                @Override
                public void onSuccess(int code, String msg) {
                    LmGameLogger.e("显示问卷icon，未回答完");
                }
            });
        } else if (id == R.id.bt_check_show_questionnaire) {
            // The questionnaire check, VIP and video buttons each build a fresh type 3 report. VIP
            // uses level 100, while both video buttons use level 10.
            FusionUserExtraData userExtraData = createUserParams(3, 100);
            FusionCommonSdk.getInstance().FusionCheckShowQuestionnaire(activity, userExtraData, new ShowQuestionCallback() {
                @Override
                public void onFailed(int code, String msg) {
                    LmGameLogger.e("不用显示");
                }

                @Override
                public void onSuccess(int code, String msg) {
                    LmGameLogger.i("显示icon");
                }
            });
        } else if (id == R.id.bt_show_vip) {
            FusionUserExtraData userExtraData = createUserParams(3, 100);
            FusionCommonSdk.getInstance().FusionShowVip(activity, userExtraData, new ShowVipCallback() {
                @Override
                public void onFailed(int code, String msg, String data) {
                    LmGameLogger.i("code:" + code + ",msg:" + msg + ",data:" + data);
                }

                @Override
                public void onSuccess(int code, String msg, String data) {
                    LmGameLogger.i("code:" + code + ",msg:" + msg + ",data:" + data);
                    try {
                        // The data string must be JSON with qr_code, text and ext. A missing key
                        // or non-JSON data lands in the catch and is only printed. The values read
                        // are not used further.
                        JSONObject jsonObject = new JSONObject(data);
                        String qr_code = jsonObject.getString("qr_code");
                        String text = jsonObject.getString("text");
                        String ext = jsonObject.getString("ext");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (id == R.id.bt_check_video) {
            FusionUserExtraData userExtraData = createUserParams(3, 10);
            FusionCommonSdk.getInstance().FusionCheckVideo(activity, userExtraData, new CheckVideoCallback() {
                @Override
                public void onFailed(int code, String msg, String data) {
                    LmGameLogger.e("code:" + code + ",msg:" + msg + ",data:" + data);
                }

                @Override
                public void onSuccess(int code, String msg, String data) {
                    LmGameLogger.i("code:" + code + ",msg:" + msg + ",data:" + data);
                }
            });
        } else if (id == R.id.bt_video) {
            FusionUserExtraData userExtraData = createUserParams(3, 10);
            FusionCommonSdk.getInstance().FusionShowVideo(activity, userExtraData, new ShowVideoCallback() {
                @Override
                public void onFailed(int code, String msg, String data) {
                    LmGameLogger.e("code:" + code + ",msg:" + msg + ",data:" + data);
                }

                @Override
                public void onSuccess(int code, String msg, String data) {
                    LmGameLogger.i("code:" + code + ",msg:" + msg + ",data:" + data);
                }
            });
        } else if (id == R.id.bt_check_init) {
            // Init and login state are read from the SDK itself, not from initSuc or userId, so
            // they can differ from this activity's own fields.
            boolean initState = FusionCommonSdk.getInstance().getInitState();
            UIUtil.toastShortOnMain(activity, "isInit:" + initState);
        } else if (id == R.id.bt_check_login) {
            boolean loginState = FusionCommonSdk.getInstance().getLoginState();
            UIUtil.toastShortOnMain(activity, "isLogin:" + loginState);
        } else if (id == R.id.bt_show_flow_ball) {
            FusionCommonSdk.getInstance().showFloat(this);
            } else if (id == R.id.bt_hide_flow_ball) {
            FusionCommonSdk.getInstance().hideFloat(this);
            } else if (id == R.id.bt_show_flow_ball_detail) {
            FusionCommonSdk.getInstance().FusionShowDetailByFloatView(this);
            } else if (id == R.id.bt_qiyu_kefu) {
            try {
                // Builds a flat JSON object of string values and passes it as text. put only
                // throws on invalid input, and any JSONException is rethrown unchecked, which
                // crashes the click.
                JSONObject param = new JSONObject();
                param.put("serverId","1");
                param.put("serverName","测试1服");
                param.put("roleId","123456");
                param.put("roleName","测试");
                param.put("roleLevel","5");
                param.put("totalRechargeAmount","648");

                String paramStr = param.toString();
                FusionCommonSdk.getInstance().FusionCallThirdPartyKF(activity, paramStr);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            } else if (id == R.id.bt_open_survey) {
            try {
                JSONObject param = new JSONObject();
                param.put("serverId","1");
                param.put("serverName","测试1服");
                param.put("roleId","123456");
                param.put("roleName","测试");
                param.put("roleLevel","5");
                param.put("formKey","ow7AY8eo");
                JSONObject extension = new JSONObject();
                extension.put("a","1");
                extension.put("b","2");
                // extension is stored as a string holding JSON, so the outer object carries nested
                // text such as "{\"a\":\"1\",\"b\":\"2\"}", not a nested object.
                param.put("extension",extension.toString());


                String paramStr = param.toString();
                FusionCommonSdk.getInstance().FusionCallThirdPartySurvey(activity, paramStr);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            } else if (id == R.id.bt_get_survey_list) {
            try {
                JSONObject param = new JSONObject();
                param.put("serverId","1");
                param.put("serverName","测试1服");
                param.put("roleId","123456");
                param.put("roleName","测试");
                param.put("roleLevel","5");

                JSONObject extension = new JSONObject();
                extension.put("a","1");
                extension.put("b","2");
                param.put("extension",extension.toString());

                String paramStr = param.toString();
                // Same parameters as the survey button, minus formKey. The result only reaches the
                // log through the FusionQuestionnaire callback.
                FusionCommonSdk.getInstance().FusionCallGetSurveyForms(activity, paramStr, new FusionQuestionnaire() {
                    @Override
                    public void onFailed(int code, String msg) {
                        LmGameLogger.i("code:"+code+",msg:"+msg);
                    }

                    @Override
                    public void onSuccess(int code, String msg) {
                        LmGameLogger.i("code:"+code+",msg:"+msg);
                    }
                });
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            } else if (id == R.id.bt_get_wx_bonus) {
            try {
                JSONObject param = new JSONObject();
                param.put("serverId","1");
                param.put("serverName","测试1服");
                param.put("roleId","123456");
                param.put("roleName","测试");
                param.put("roleLevel","5");

                JSONObject extension = new JSONObject();
                extension.put("a","1");
                extension.put("b","2");
                param.put("extension",extension.toString());

                String paramStr = param.toString();
                FusionCommonSdk.getInstance().FusionCallGetWelfareInfo(activity, paramStr, new ICommonCallBack() {
                    @Override
                    public void onFailed(int code, String msg) {
                        LmGameLogger.i("code:"+code+",msg:"+msg);

                    }

                    @Override
                    public void onSuccess(int code, String msg) {
                        LmGameLogger.i("code:"+code+",msg:"+msg);

                    }
                });
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            }  else if (id == R.id.bt_subscribe) {
            // Uses the shared static counter. The first press sends 10086111, the second 10086112,
            // and the third and every later press 10086111 again, because only a count of exactly
            // 2 switches the id.
            String productId = "10086111";
            subscribeClickCount++;
            if(subscribeClickCount==2){
                productId = "10086112";
            }
            FusionCommonSdk.getInstance().FusionPaySubscribe(activity,createPayParamsNew(productId));
        } else if (id == R.id.bt_subscribe_state) {
            FusionCommonSdk.getInstance().FusionSubscribeState(activity, new SubscribeCallback() {
                @Override
                public void onFailed(int code, String msg) {
                    LmGameLogger.e("code:" + code + ",data:" + msg);
                }

                @Override
                public void onSuccess(int code, String msg) {
                    LmGameLogger.i("code:" + code + ",data:" + msg);
                }
            });
        } else if (id == R.id.bt_subscribe_history_state) {
            FusionCommonSdk.getInstance().FusionSubscribeHistoryState(activity, new SubscribeHistoryCallback() {
                @Override
                public void onFailed(int code, String msg) {
                    LmGameLogger.e("code:" + code + ",data:" + msg);
                }

                @Override
                public void onSuccess(int code, String msg) {
                    LmGameLogger.i("code:" + code + ",data:" + msg);
                }
            });
        } else if (id == R.id.bt_subscribe_gallery_sub) {
            // The gallery query takes a list of product ids. Here it holds one, and unlike most
            // calls it passes no activity.
            List<String> productIds = new ArrayList<>();
            productIds.add("999888");
            FusionCommonSdk.getInstance().FusionGallerySub(productIds, new GallerySubscribeCallback() {
                @Override
                public void onFailed(int code, String msg) {
                    LmGameLogger.e("code:" + code + ",data:" + msg);
                }

                @Override
                public void onSuccess(int code, String msg) {
                    LmGameLogger.i("code:" + code + ",data:" + msg);
                }
            });
        } else if (id == R.id.btn_get_check_state) {
            LmGameLogger.e("getCheckState:" + FusionCommonSdk.getInstance().getCheckState());
            } else if (id == R.id.btn_open_browser) {
            FusionCommonSdk.getInstance().openBrowser(this, "https://www.baidu.com");
            }  else if (id == R.id.bt_get_third_hw_state) {
                FusionCommonSdk.getInstance().getChannelHwSubscriptionState("com.blrpj.hnhy.huawei.dy30", new ChannelCommonCallback() {
                    @Override
                    public void onFailed(int code, String msg) {
                        LmGameLogger.i("code:"+code+",data:"+msg);
                    }

                    @Override
                    public void onSuccess(int code, String msg) {
                        LmGameLogger.i("code:"+code+",data:"+msg);

                    }
                });

        } else if (id == R.id.bt_get_install_state) {
            // The install check's boolean is written to the log as text, for example "true".
            LmGameLogger.e("" + FusionCommonSdk.getInstance().FusionAppInstalled(this));
        } else if (id == R.id.bt_get_download_center) {
            FusionCommonSdk.getInstance().FusionDownloadCenter(this);
            }  else if (id == R.id.bt_go_community_center) {
            FusionCommonSdk.getInstance().FusionCommunityCenter(this);
            }
    }

    /**
     * Static, so the count belongs to the class, not the instance. It survives activity recreation
     * for as long as the process lives, and the subscribe product choice depends on it.
     */
    static int subscribeClickCount = 0;
    @Override
    protected void onResume() {
        // Each lifecycle override calls super first and then forwards the same event, with this
        // activity, to the SDK.
        super.onResume();
        LmGameLogger.e("jgsdk_onResume");
        FusionCommonSdk.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LmGameLogger.e("jgsdk_onNewIntent");
        FusionCommonSdk.getInstance().onNewIntent(this,intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens the SDK opened arrive here and are passed on with the request and
        // result codes unchanged.
        FusionCommonSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LmGameLogger.e("jgsdk_onRestart");
        FusionCommonSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LmGameLogger.e("jgsdk_onPause");
        FusionCommonSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LmGameLogger.e("jgsdk_onStop");
        FusionCommonSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LmGameLogger.e("jgsdk_onDestroy");
        FusionCommonSdk.getInstance().onDestroy(this);
    }

    //保存游戏数据，适用于activity突然被销毁的情况
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super saves the view state into outState before the SDK adds to the same Bundle. The
        // restore path below forwards in the same order.
        super.onSaveInstanceState(outState);
        LmGameLogger.e("jgsdk_onSaveInstanceState");
        FusionCommonSdk.getInstance().onSaveInstanceState(this, outState);
    }

    //恢复游戏数据，适用于activity突然被销毁的情况
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LmGameLogger.e("jgsdk_onRestoreInstanceState");
        FusionCommonSdk.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LmGameLogger.e("jgsdk_onStart");
        FusionCommonSdk.getInstance().onStart(this);
    }


    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity by itself. The SDK exit flow
        // runs instead, and the activity only closes when its onExit callback finishes and exits
        // the process.
        FusionCommonSdk.getInstance().onBackPressed(this);
        FusionCommonSdk.getInstance().FusionExit(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionCommonSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LmGameLogger.e("jgsdk_onWindowFocusChanged");
        FusionCommonSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    /**
     * Requests no title, allows drawing into the display cutout on API 28 and above, and adds
     * fullscreen and hidden-navigation flags. It must run before setContentView because of
     * requestWindowFeature.
     */
    public void openFullScreenModel(Activity activity) {
        //去除标题栏
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        //设置刘海屏模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets content extend into the cutout area along the short screen edges.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The changed attributes only take effect once they are set back on the window.
        activity.getWindow().setAttributes(params);
        //设置显示
        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        // The flags are ORed onto the current visibility, so flags already set by the decor view
        // are kept, not replaced.
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded unchanged, so permission requests the SDK makes through
        // this activity get their answers.
        FusionCommonSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
