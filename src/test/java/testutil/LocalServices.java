package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;

import org.robolectric.Robolectric;

/** Robolectric hands bindService a null binder: this gives it the local service's own, as Android would. */
public class LocalServices {

    public static void bindable(Application app, Class<? extends Service> cls) {
        Service service = Robolectric.setupService(cls);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.onBind(null));
    }
}
