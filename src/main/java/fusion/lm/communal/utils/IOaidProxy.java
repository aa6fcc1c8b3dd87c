package fusion.lm.communal.utils;

import android.app.Activity;

/**
 * A channel module that implements this reads the advertising id itself after consent.
 */
public interface IOaidProxy {
    IOaid getProxy();

    interface IOaid {
        void getAdvertisingIdInfo(Activity activity);
    }
}
