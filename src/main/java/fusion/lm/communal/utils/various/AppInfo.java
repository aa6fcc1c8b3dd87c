/*
 * Holds one shared AppInfo instance and a static helper that dismisses the soft keyboard for an
 * activity.
 */
package fusion.lm.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * App-level helpers.
 */
public class AppInfo {
    private static final AppInfo instance = new AppInfo();

    public static AppInfo getInstance() {
        return instance;
    }

    /** Hides the soft keyboard from the activity's focused view, or from its window. */
    public static void hideInput(Activity activity) {
        // Returning early here keeps the decor-view lookup below from running on a missing window.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token still names the activity's window,
        // so the keyboard can be hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
