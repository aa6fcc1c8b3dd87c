package fusion.lm.communal.utils.various;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device and install identity.
 */
public class PhoneInfo {
    private static final String KEY_INSTALL_ID = "fusion_install_uuid";
    private static final PhoneInfo instance = new PhoneInfo();
    private Context context;

    public static PhoneInfo getInstance(Context context) {
        synchronized (instance) {
            Context app = context.getApplicationContext();
            instance.context = app != null ? app : context;
        }
        return instance;
    }

    /**
     * A stable id for this install on this device: a name-based UUID of ANDROID_ID, the package
     * name and a random UUID that is kept in prefs on first use. It stays the same until the app's
     * data is cleared.
     */
    public synchronized String generateUtma() {
        String installId = SharePreferencesUtil.getString(context, KEY_INSTALL_ID, null);
        if (TextUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString();
            SharePreferencesUtil.setString(context, KEY_INSTALL_ID, installId);
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "|" + context.getPackageName() + "|" + installId;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
