/*
 * Downloads one URL into a file when run. It opens an HTTP connection, rejects non-200 answers,
 * creates missing parent folders, then copies the body in 4 KB chunks while reporting
 * whole-percent progress. Any exception ends in onFailure and success ends in onComplete. The
 * connection is closed in every case.
 */
package cn.lm.sdk.download;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 小文件下载: 把 url 整个写到 destPath. 回调在下载线程上执行.
 * 失败时已写的部分留给调用方处理(onFailure).
 */
public class SmallFileDownLoader implements Runnable {

    public interface DownLoadListener {
        void onComplete();

        void onFailure();

        /**
         * @param progress 0-100, 长度未知时为 -1
         */
        void progress(int progress);
    }

    private final String url;
    private final String destPath;
    private final DownLoadListener listener;

    public SmallFileDownLoader(String url, String destPath, DownLoadListener listener) {
        this.url = url;
        this.destPath = destPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // This check comes before the file is opened, so a non-200 answer fails without
            // creating or truncating destPath.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            long total = conn.getContentLength();
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long done = 0;
            int last = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Percent of the bytes received so far: for total 8192, the first 4096-byte
                    // chunk gives 4096*100/8192 = 50. done*100 is computed in long. The value is
                    // only sent when it changes, so many small chunks inside one percent cause a
                    // single call.
                    int progress = total > 0 ? (int) (done * 100 / total) : -1;
                    if (progress != last) {
                        last = progress;
                        if (listener != null) {
                            listener.progress(progress);
                        }
                    }
                }
            }
            // Runs only after both streams have closed, so the file is complete on disk. An
            // exception thrown by a listener callback inside the try also reaches catch and
            // produces onFailure.
            if (listener != null) {
                listener.onComplete();
            }
        } catch (Exception e) {
            LmGameLogger.e("download " + url + " failed: " + e);
            if (listener != null) {
                listener.onFailure();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
