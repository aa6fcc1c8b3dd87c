package fusion.lm.communal.ui.view;

import android.view.View;

public class ViewUtils {

    /**
     * Makes the view visible; a null view is ignored.
     */
    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
