/*
 * One shared instance whose single method lets the activity's window extend into the display
 * cutout. Systems older than Android 9 are left untouched.
 */
package com;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets the game draw into the notch (display cutout) on Android 9 and later.
 */
public class JjyzUserNotchScreen {
    private static final JjyzUserNotchScreen instance = new JjyzUserNotchScreen();

    public static JjyzUserNotchScreen getInstance() {
        return instance;
    }

    public void setUseNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Short-edges mode lets the window draw into a cutout on a short screen edge, in both
            // portrait and landscape.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The changed params only apply once they are set back on the window.
            activity.getWindow().setAttributes(params);
        }
    }
}
