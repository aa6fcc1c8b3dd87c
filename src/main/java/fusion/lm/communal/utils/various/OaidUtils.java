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
    private static final OaidUtils instance = new OaidUtils(TAG);
    /** Tag of the init log line */
    private final String logTag;
    private Context context;
    private boolean initDone;
    private String deviceId = "";

    OaidUtils(String logTag) {
        this.logTag = logTag;
    }

    public static OaidUtils getInstance(Context context) {
        instance.attach(context);
        return instance;
    }

    /** Keeps the application context, or context itself when it has none. */
    synchronized void attach(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public synchronized void init() {
        initFrom(context);
    }

    /** Reads ANDROID_ID through from and records that init ran. */
    synchronized void initFrom(Context from) {
        deviceId = readAndroidId(from);
        initDone = true;
        LmGameLogger.i(logTag, "init after consent, android id " + (deviceId.isEmpty() ? "absent" : "read"));
    }

    /** The context kept by getInstance. */
    synchronized Context context() {
        return context;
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
