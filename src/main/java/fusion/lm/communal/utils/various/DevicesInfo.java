/*
 * Collects device, display, network and package facts into an ordered string map, using the
 * Context given at construction. get fills the map in one pass and asks networkType and
 * versionCode for the two values that need API-level handling. The package lookup is wrapped, so
 * its failure only drops the two version entries and the rest is still returned.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Device facts for reports and the demo's info line. Every value is a String.
 */
public class DevicesInfo {
    private static final String TAG = "lmgame_sdk_DevicesInfo";
    private final Context context;

    public DevicesInfo(Context context) {
        this.context = context;
    }

    /** Model, brand, OS, screen, network and package facts, in that order. */
    public Map<String, String> get() {
        // A LinkedHashMap keeps insertion order, so a caller iterating the map sees the keys in
        // the order they are put below.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("model", Build.MODEL);
        map.put("brand", Build.BRAND);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        // Width and height come from the display metrics in pixels, for example 1080 and 2340, and
        // density is the scale factor, for example 2.75.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        map.put("screen_width", String.valueOf(dm.widthPixels));
        map.put("screen_height", String.valueOf(dm.heightPixels));
        map.put("density", String.valueOf(dm.density));
        map.put("network", networkType());
        map.put("package", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // When getPackageInfo throws, neither version entry is added. A null versionName is
            // stored as null.
            map.put("version_name", info.versionName);
            map.put("version_code", String.valueOf(versionCode(info)));
        } catch (Exception e) {
            LmGameLogger.Ex(TAG, e);
        }
        return map;
    }

    @SuppressWarnings("deprecation")
    private static long versionCode(PackageInfo info) {
        // From API 28 the long code is read, which carries versionCodeMajor in its high 32 bits.
        // Older levels fall back to the deprecated int field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    /** "wifi", "mobile", "ethernet", "other", "none", or "unknown" when it cannot be read. */
    @SuppressWarnings("deprecation")
    private String networkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as "none", and so does a missing
            // ConnectivityManager.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Only the legacy wifi, mobile and ethernet constants are matched, so any other active
            // type, such as VPN, reports "other".
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "mobile";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                default:
                    return "other";
            }
        } catch (Exception e) {
            // No ACCESS_NETWORK_STATE, for instance.
            LmGameLogger.Ex(TAG, e);
            return "unknown";
        }
    }
}
