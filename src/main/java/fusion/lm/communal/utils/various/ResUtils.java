package fusion.lm.communal.utils.various;

import android.content.Context;
import android.graphics.drawable.Drawable;

import fusion.lm.means.proxy.FusionCommonSdk;

/**
 * Looks resources up by name in the running application's package. The context is the one that
 * FusionCommonSdk holds, set when the application starts.
 */
public class ResUtils {
    private static final ResUtils instance = new ResUtils();

    public static ResUtils getInstance() {
        return instance;
    }

    private int getId(String name, String type) {
        Context context = FusionCommonSdk.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutResByName(String name) {
        return getId(name, "layout");
    }

    public int getIdResByName(String name) {
        return getId(name, "id");
    }

    public int getStyleResIDByName(String name) {
        return getId(name, "style");
    }

    public int getDrawableResIDByName(String name) {
        return getId(name, "drawable");
    }

    public int getStringResByName(String name) {
        return getId(name, "string");
    }

    /** The drawable, or null when the package has none of that name. */
    public Drawable getDrawable(String name) {
        int id = getDrawableResIDByName(name);
        if (id == 0) {
            return null;
        }
        return FusionCommonSdk.getInstance().getContext().getResources().getDrawable(id, null);
    }
}
