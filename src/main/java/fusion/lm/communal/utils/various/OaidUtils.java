package fusion.lm.communal.utils.various;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Advertising-id reading that may only start after the user agreed to the privacy terms. No OAID
 * provider library is linked here, so init records that consent-time init ran and keeps what the
 * platform itself offers: ANDROID_ID, or "" when there is none.
 */
public class OaidUtils {
    private static final String TAG = "lmgame_sdk_OaidUtils";
    private static final OaidUtils instance = new OaidUtils();
    private Context context;
    private boolean initDone;
    private String deviceId = "";

    public static OaidUtils getInstance(Context context) {
        synchronized (instance) {
            Context app = context.getApplicationContext();
            instance.context = app != null ? app : context;
        }
        return instance;
    }

    public synchronized void init() {
        deviceId = readAndroidId(context);
        initDone = true;
        LmGameLogger.i(TAG, "init after consent, android id " + (deviceId.isEmpty() ? "absent" : "read"));
    }

    /** True once init ran. */
    public synchronized boolean isInitDone() {
        return initDone;
    }

    /** ANDROID_ID read at init (not an OAID), or "" before init or when the platform has none. */
    public synchronized String getDeviceId() {
        return deviceId;
    }

    static String readAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return TextUtils.isEmpty(id) ? "" : id;
        } catch (Exception e) {
            LmGameLogger.Ex(TAG, e);
            return "";
        }
    }
}
