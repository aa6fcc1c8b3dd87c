// Stand-in for the app-update library (not served by any registry here): APK download progress.
package fusion.lm.communal.update.interfaces;

/** All calls arrive on the main thread. */
public interface AppDownloadListener {
    void downloading(int progress);

    void downloadFail(String msg);

    void downloadComplete(String path);

    void downloadStart();

    /** A download is started again after an earlier one failed. */
    void reDownload();

    void pause();
}
