package fusion.lm.communal.utils.various;

import android.app.Application;
import android.content.Context;

/**
 * The mainland-China variant of {@link OaidUtils}, started with the Application after consent.
 * No vendor id library is linked here either, so it records that init ran and reads ANDROID_ID
 * through the Application, or "" when there is none.
 */
public class CN_OaidUtils extends OaidUtils {
    private static final CN_OaidUtils instance = new CN_OaidUtils();

    private CN_OaidUtils() {
        super("lmgame_sdk_CN_OaidUtils");
    }

    public static CN_OaidUtils getInstance(Context context) {
        instance.attach(context);
        return instance;
    }

    /** Falls back to the context given to getInstance when application is null. */
    public synchronized void init(Application application) {
        initFrom(application != null ? application : context());
    }
}
