package fusion.lm.communal;

import java.util.HashMap;
import java.util.Map;

/**
 * Named events that the SDK reports to whoever registered for them (e.g. "Privacy" with false
 * when the player refuses the channel's privacy terms).
 */
public class GlobalCallbackManager {
    private static final GlobalCallbackManager instance = new GlobalCallbackManager();
    private final Map<String, Callback> callbacks = new HashMap<>();

    public interface Callback {
        void onEvent(Object value);
    }

    public static GlobalCallbackManager getInstance() {
        return instance;
    }

    public synchronized void register(String name, Callback callback) {
        callbacks.put(name, callback);
    }

    public void trigger(String name, Object value) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(name);
        }
        if (callback != null) {
            callback.onEvent(value);
        }
    }
}
