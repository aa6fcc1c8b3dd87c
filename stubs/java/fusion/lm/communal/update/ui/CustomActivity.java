// Stand-in for the app-update library (not served by any registry here): the update screen (log and download button).
package fusion.lm.communal.update.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import fusion.lm.communal.update.interfaces.AppDownloadListener;
import fusion.lm.communal.update.model.DownloadInfo;
import fusion.lm.communal.update.utils.AppUpdateUtils;
import fusion.lm.communal.utils.various.ResUtils;

/**
 * Shows the offered version and its update log; the download button starts the download through
 * AppUpdateUtils and then installs. A forced update hides the cancel button and ignores back.
 */
public class CustomActivity extends Activity {
    private DownloadInfo info;
    private TextView progressView;
    private Button downloadButton;
    private String downloadedPath;

    private final AppDownloadListener listener = new AppDownloadListener() {
        @Override
        public void downloading(int progress) {
            progressView.setText("正在下载 " + progress + "%");
        }

        @Override
        public void downloadFail(String msg) {
            progressView.setText("下载失败：" + msg);
            downloadButton.setEnabled(true);
            downloadButton.setText("重新下载");
        }

        @Override
        public void downloadComplete(String path) {
            downloadedPath = path;
            progressView.setText("下载完成");
            downloadButton.setEnabled(true);
            downloadButton.setText("安装");
        }

        @Override
        public void downloadStart() {
            progressView.setText("正在下载 0%");
            downloadButton.setEnabled(false);
        }

        @Override
        public void reDownload() {
        }

        @Override
        public void pause() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = (DownloadInfo) getIntent().getSerializableExtra(AppUpdateUtils.EXTRA_DOWNLOAD_INFO);
        if (info == null || !AppUpdateUtils.isInitialized()) {
            finish();
            return;
        }
        ResUtils res = ResUtils.getInstance();
        setContentView(res.getLayoutResByName("jgsdk_update_activity"));
        TextView title = findViewById(res.getIdResByName("jgsdk_update_title"));
        TextView log = findViewById(res.getIdResByName("jgsdk_update_log"));
        progressView = findViewById(res.getIdResByName("jgsdk_update_progress"));
        downloadButton = findViewById(res.getIdResByName("jgsdk_update_download"));
        Button cancel = findViewById(res.getIdResByName("jgsdk_update_cancel"));

        String name = info.getProdVersionName();
        title.setText(TextUtils.isEmpty(name) ? "发现新版本" : "发现新版本 " + name);
        log.setText(info.getUpdateLog());
        cancel.setVisibility(info.isForceUpdate() ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> finish());
        setFinishOnTouchOutside(!info.isForceUpdate());
        downloadButton.setOnClickListener(v -> {
            if (downloadedPath != null) {
                AppUpdateUtils.getInstance().installApk(new File(downloadedPath));
            } else {
                AppUpdateUtils.getInstance().download(info);
            }
        });
        AppUpdateUtils.getInstance().addAppDownloadListener(listener);
        if (AppUpdateUtils.getInstance().isDownloading()) listener.downloadStart();
    }

    @Override
    public void onBackPressed() {
        if (info != null && info.isForceUpdate()) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (AppUpdateUtils.isInitialized()) AppUpdateUtils.getInstance().removeAppDownloadListener(listener);
        super.onDestroy();
    }
}
