/*
 * One row of the login-record list, filled from a single JSON record: the time formatted as
 * yyyy-MM-dd HH:mm, and the device as the model plus the Android version.
 */
package cn.lm.sdk.ui.floatView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lm.sdk.util.ResourceUtil;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 登录记录的一行: 登录时间和设备
 */
public class FloatLoginRecordView extends LinearLayout {

    public FloatLoginRecordView(Context context, JSONObject record) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "jgsdk_float_login_record_item"), this);
        // time arrives in seconds and Date wants milliseconds; a missing time reads as 0 and shows
        // the epoch in the device time zone.
        long time = record.optLong("time") * 1000;
        // In the device line below, a missing model or os_version becomes an empty string, so a
        // record with only os_version "12" shows " Android 12".
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
        ((TextView) findViewById(ResourceUtil.getId(context, "jg_login_record_time"))).setText(when);
        ((TextView) findViewById(ResourceUtil.getId(context, "jg_login_record_device"))).setText(
                record.optString("model") + " Android " + record.optString("os_version"));
    }
}
