/*
 * Turns each FusionsdkListener callback into one string in a single list, kept in call order, so a
 * test can assert on the whole sequence or just on the latest event; the static helper clears
 * named singleton fields so each test starts fresh.
 */
package testutil;

import fusion.lm.means.callback.FusionsdkListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Records every FusionsdkListener call as "name:arg", and resets the SDK's singletons. */
public class Recorder implements FusionsdkListener {
    public final List<String> events = new ArrayList<>();

    public String last() {
        // Gives null when nothing has been recorded yet, so a test can check that no callback came
        // without guarding against an exception.
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    @Override public void initSuc(String msg) { events.add("initSuc:" + msg); }
    @Override public void initFailed(String msg) { events.add("initFailed:" + msg); }
    @Override public void onExit() { events.add("onExit"); }
    @Override public void onLoginSuc(String result) { events.add("onLoginSuc:" + result); }
    @Override public void onLoginFailed(String msg) { events.add("onLoginFailed:" + msg); }
    @Override public void onLogout(boolean isSwitch) { events.add("onLogout:" + isSwitch); }
    @Override public void onResult(int code, String msg) { events.add("onResult:" + code + ":" + msg); }
    @Override public void onPayFail(String msg) { events.add("onPayFail:" + msg); }
    @Override public void onPaySuc(String msg) { events.add("onPaySuc:" + msg); }

    /** Singletons outlive a test inside Robolectric's sandbox: start each test from none. */
    public static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> cls : classes) {
            // Each class must declare a static field named exactly instance, or this throws
            // NoSuchFieldException, which the method passes on to the caller.
            Field field = cls.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
