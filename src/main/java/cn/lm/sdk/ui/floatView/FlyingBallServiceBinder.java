package cn.lm.sdk.ui.floatView;

import android.os.Binder;

public class FlyingBallServiceBinder extends Binder {
    /**
     * Each call returns a newly constructed FloatBallService.
     */
    FloatBallService getService() {
        return new FloatBallService();
    }
}
