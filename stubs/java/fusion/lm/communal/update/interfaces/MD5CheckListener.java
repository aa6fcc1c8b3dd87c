// Stand-in for the app-update library (not served by any registry here): MD5 check of the downloaded APK.
package fusion.lm.communal.update.interfaces;

public interface MD5CheckListener {
    void fileMd5CheckFail(String originMd5, String fileMd5);

    void fileMd5CheckSuccess();
}
