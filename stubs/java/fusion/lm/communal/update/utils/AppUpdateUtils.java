// Stand-in for the app-update library (not served by any registry here): checks the offered version, downloads and MD5-checks the APK.
package fusion.lm.communal.update.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import fusion.lm.communal.update.interfaces.AppDownloadListener;
import fusion.lm.communal.update.interfaces.AppUpdateInfoListener;
import fusion.lm.communal.update.interfaces.MD5CheckListener;
import fusion.lm.communal.update.model.DownloadInfo;
import fusion.lm.communal.update.model.UpdateConfig;
import fusion.lm.communal.update.ui.CustomActivity;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ThreadManager;

/**
 * Entry point of the update flow: init with a config, add listeners, then checkUpdate. Listener
 * calls for the download and the MD5 check arrive on the main thread.
 */
public class AppUpdateUtils {
    public static final String EXTRA_DOWNLOAD_INFO = "jgsdk_update_download_info";
    private static final String TAG = "jgsdk_update";
    private static final String CHANNEL_ID = "jgsdk_update";
    private static final int NOTIFY_ID = 0x6a67;
    private static AppUpdateUtils instance;

    private final Context context;
    private final UpdateConfig updateConfig;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AppUpdateInfoListener> infoListeners = new CopyOnWriteArrayList<>();
    private final List<AppDownloadListener> downloadListeners = new CopyOnWriteArrayList<>();
    private final List<MD5CheckListener> md5Listeners = new CopyOnWriteArrayList<>();
    private volatile boolean downloading;
    private boolean lastFailed;

    private AppUpdateUtils(Context context, UpdateConfig updateConfig) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.updateConfig = updateConfig != null ? updateConfig : new UpdateConfig();
    }

    /** Starts afresh: a new config and no listeners. */
    public static void init(Context context, UpdateConfig updateConfig) {
        instance = new AppUpdateUtils(context, updateConfig);
    }

    public static AppUpdateUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppUpdateUtils.init has not been called");
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    public AppUpdateUtils addAppUpdateInfoListener(AppUpdateInfoListener listener) {
        if (listener != null) infoListeners.add(listener);
        return this;
    }

    public AppUpdateUtils addAppDownloadListener(AppDownloadListener listener) {
        if (listener != null) downloadListeners.add(listener);
        return this;
    }

    public AppUpdateUtils removeAppDownloadListener(AppDownloadListener listener) {
        downloadListeners.remove(listener);
        return this;
    }

    public AppUpdateUtils addMd5CheckListener(MD5CheckListener listener) {
        if (listener != null) md5Listeners.add(listener);
        return this;
    }

    /**
     * Compares the offered version with the installed one and reports it. When the offer is newer,
     * opens the update screen, or downloads at once when auto download is on.
     */
    public void checkUpdate(DownloadInfo info) {
        long installed = installedVersionCode();
        // Data source MODEL (10): the caller already knows there is an update; only URL (11) compares.
        boolean latest = info == null || (updateConfig.getDataSourceType() == 11 && info.getProdVersionCode() <= installed);
        log("checkUpdate: offered " + (info == null ? "none" : info.getProdVersionCode()) + ", installed " + installed);
        for (AppUpdateInfoListener l : infoListeners) l.isLatestVersion(latest);
        if (latest) return;
        if (updateConfig.isAutoDownloadBackground()) {
            download(info);
            return;
        }
        Class<?> ui = updateConfig.getCustomActivityClass() != null ? updateConfig.getCustomActivityClass() : CustomActivity.class;
        Intent intent = new Intent(context, ui)
                .putExtra(EXTRA_DOWNLOAD_INFO, info)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isDownloading() {
        return downloading;
    }

    /** Downloads the APK on a background thread; ignored while a download runs. */
    public void download(final DownloadInfo info) {
        if (downloading) {
            log("download already running");
            return;
        }
        if (info == null || TextUtils.isEmpty(info.getApkUrl())) {
            mainHandler.post(() -> fail("apk url is empty"));
            return;
        }
        downloading = true;
        final boolean again = lastFailed;
        mainHandler.post(() -> {
            if (again) for (AppDownloadListener l : downloadListeners) l.reDownload();
            for (AppDownloadListener l : downloadListeners) l.downloadStart();
        });
        ThreadManager.getInstance().execute(() -> runDownload(info));
    }

    private void runDownload(DownloadInfo info) {
        File file = targetFile(info);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(withParams(info.getApkUrl())).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            Map<String, Object> headers = updateConfig.getRequestHeaders();
            if (headers != null) {
                for (Map.Entry<String, Object> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), String.valueOf(h.getValue()));
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code);
            long length = conn.getContentLength();
            long total = length > 0 ? length : info.getFileSize();
            long done = 0;
            int last = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                    if (total > 0 && percent != last) {
                        last = percent;
                        progress(percent);
                    }
                }
            }
            if (length > 0 && done < length) throw new IOException("incomplete download: " + done + "/" + length);
            if (last != 100) progress(100);
            finish(info, file);
        } catch (Exception e) {
            file.delete();
            LmGameLogger.e(TAG, "download failed: " + e);
            mainHandler.post(() -> fail(e.getMessage() != null ? e.getMessage() : e.toString()));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void finish(DownloadInfo info, File file) {
        final String expected = info.getMd5Check();
        final boolean check = updateConfig.isNeedFileMD5Check() && !TextUtils.isEmpty(expected);
        String actual = "";
        if (check) {
            try {
                actual = Md5Utils.getFileMD5(file);
            } catch (Exception e) {
                LmGameLogger.e(TAG, "md5: " + e);
            }
        }
        final String fileMd5 = actual;
        mainHandler.post(() -> {
            downloading = false;
            lastFailed = false;
            notifyProgress(100, "下载完成");
            for (AppDownloadListener l : downloadListeners) l.downloadComplete(file.getAbsolutePath());
            if (check) {
                if (!expected.equalsIgnoreCase(fileMd5)) {
                    lastFailed = true;
                    for (MD5CheckListener l : md5Listeners) l.fileMd5CheckFail(expected, fileMd5);
                    return;
                }
                for (MD5CheckListener l : md5Listeners) l.fileMd5CheckSuccess();
            }
            installApk(file);
        });
    }

    private void progress(int percent) {
        mainHandler.post(() -> {
            notifyProgress(percent, "正在下载 " + percent + "%");
            for (AppDownloadListener l : downloadListeners) l.downloading(percent);
        });
    }

    private void fail(String msg) {
        downloading = false;
        lastFailed = true;
        notifyProgress(-1, "下载失败");
        for (AppDownloadListener l : downloadListeners) l.downloadFail(msg);
    }

    /** Hands the APK to the system installer; the OS may refuse a file:// URI (then only logged). */
    public void installApk(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            LmGameLogger.e(TAG, "install " + file + ": " + e);
        }
    }

    private void notifyProgress(int percent, String text) {
        if (!updateConfig.isShowNotification()) return;
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return;
            if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
            }
            int icon = updateConfig.getNotificationIconRes() != 0 ? updateConfig.getNotificationIconRes() : android.R.drawable.stat_sys_download;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(text)
                    .setOnlyAlertOnce(true);
            if (percent >= 0 && percent < 100) builder.setProgress(100, percent, false);
            nm.notify(NOTIFY_ID, builder.build());
        } catch (Exception e) {
            LmGameLogger.e(TAG, "notification: " + e);
        }
    }

    private File targetFile(DownloadInfo info) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) dir = context.getCacheDir();
        String name = Uri.parse(info.getApkUrl()).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) name = "update_" + info.getProdVersionCode() + ".apk";
        return new File(dir, name);
    }

    private String withParams(String url) throws IOException {
        Map<String, Object> params = updateConfig.getRequestParams();
        if (params == null || params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        for (Map.Entry<String, Object> p : params.entrySet()) {
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8")).append('&');
        }
        return sb.substring(0, sb.length() - 1);
    }

    private long installedVersionCode() {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= 28 ? pi.getLongVersionCode() : pi.versionCode;
        } catch (Exception e) {
            LmGameLogger.e(TAG, "versionCode: " + e);
            return 0;
        }
    }

    private void log(String msg) {
        if (updateConfig.isDebug()) LmGameLogger.d(TAG, msg);
    }
}
