/*
 * Page inside the floating panel that lists the account's login records. The caller may hand over
 * the raw loginRecord reply it already fetched; if that is null, the page posts the same request
 * itself. Either way showRecords parses and decrypts the reply and adds one FloatLoginRecordView
 * per entry under the list container. The empty view is shown only when the list is empty.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.ResourceUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 悬浮窗登录设备记录: 面板打开时取到的 loginRecord 应答原文, 每条一行 FloatLoginRecordView.
 * 应答还没到(为 null)时自己再取一次
 */
public class FloatDevicesIdView extends RelativeLayout {

    private Activity mActivity;
    private LinearLayout listView;
    private TextView emptyView;

    public FloatDevicesIdView(Activity activity, String loginRecordResponse) {
        super(activity);
        mActivity = activity;
        LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "jgsdk_float_devices_id"), this);
        listView = findViewById(ResourceUtil.getId(activity, "jg_login_record_list"));
        emptyView = findViewById(ResourceUtil.getId(activity, "jg_login_record_empty"));
        findViewById(ResourceUtil.getId(activity, "jg_float_back_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViews();
            }
        });
        // A reply passed in is rendered at once, and no second request is made even if that reply
        // carries an error code.
        if (loginRecordResponse != null) {
            showRecords(loginRecordResponse);
        } else {
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(activity).loginRecord(), null, new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            showRecords(response);
                        }
                    }, new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception err) {
                            // A failed request is only logged, so the page keeps whatever the
                            // layout shows by default.
                            LmGameLogger.e("loginRecord", err.toString());
                        }
                    });
        }
    }

    private void showRecords(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // On a server error the message goes into the empty view's text, and its visibility is
            // left as the layout set it.
            if (obj.getInt("code") != 0) {
                emptyView.setText(obj.getString("msg"));
                return;
            }
            // Records come from the "list" array of the decrypted result; a missing array or bad
            // JSON throws and is logged below, leaving any rows already added.
            JSONArray list = new JSONObject(ApiClient.getInstance(mActivity).decryptResponseResult(response)).getJSONArray("list");
            // Rows are appended, so each call adds to whatever listView already holds; the
            // constructor calls this only once.
            for (int i = 0; i < list.length(); i++) {
                listView.addView(new FloatLoginRecordView(mActivity, list.getJSONObject(i)));
            }
            // Example: three records give three rows and hide the empty view, while zero records
            // show it.
            emptyView.setVisibility(list.length() == 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            LmGameLogger.e("loginRecord", e.toString());
        }
    }
}
