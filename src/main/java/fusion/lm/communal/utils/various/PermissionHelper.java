package fusion.lm.communal.utils.various;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests under request code {@link #REQUEST_CODE}. It holds the pending
 * request's callback until the activity passes the result to onRequestPermissionsResult (the
 * channel module does so for that code), then answers it once.
 */
public class PermissionHelper {
    private static final String TAG = "lmgame_sdk_PermissionHelper";
    public static final int REQUEST_CODE = 1110;
    private static final PermissionHelper instance = new PermissionHelper();
    private PermissionListener pending;

    public interface PermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static PermissionHelper getInstance() {
        return instance;
    }

    /**
     * Answers at once when every permission is already granted (always below API 23). Otherwise
     * asks the system and keeps the callback; a newer request replaces an unanswered one.
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionListener callback) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        synchronized (this) {
            pending = callback;
        }
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Granted only when the result is non-empty and every entry is granted. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        PermissionListener callback;
        synchronized (this) {
            callback = pending;
            pending = null;
        }
        if (callback == null) {
            LmGameLogger.w(TAG, "result for code " + requestCode + " with no pending request");
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
