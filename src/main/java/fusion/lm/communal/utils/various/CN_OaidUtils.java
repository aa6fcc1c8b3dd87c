package fusion.lm.communal.utils.various;

import android.app.Application;
import android.content.Context;

/**
 * The mainland-China variant of {@link OaidUtils}, started with the Application after consent.
 * No vendor id library is linked here either, so it records that init ran and reads ANDROID_ID
 * through the Application, or "" when there is none.
 */
public class CN_OaidUtils {
    private static final String TAG = "lmgame_sdk_CN_OaidUtils";
    private static final CN_OaidUtils instance = new CN_OaidUtils();
    private Context context;
    private boolean initDone;
    private String deviceId = "";

    public static CN_OaidUtils getInstance(Context context) {
        synchronized (instance) {
            Context app = context.getApplicationContext();
            instance.context = app != null ? app : context;
        }
        return instance;
    }

    /** Falls back to the context given to getInstance when application is null. */
    public synchronized void init(Application application) {
        deviceId = OaidUtils.readAndroidId(application != null ? application : context);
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
}
