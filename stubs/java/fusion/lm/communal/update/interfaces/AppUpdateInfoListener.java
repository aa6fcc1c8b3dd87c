// Stand-in for the app-update library (not served by any registry here): result of an update check.
package fusion.lm.communal.update.interfaces;

public interface AppUpdateInfoListener {
    /** true when the running app is already at or above the offered version. */
    void isLatestVersion(boolean isLatest);
}
