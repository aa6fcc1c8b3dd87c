package fusion.lm.communal.update.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lm.sdk.demo.MainActivity;

import fusion.lm.communal.update.interfaces.AppDownloadListener;
import fusion.lm.communal.update.interfaces.MD5CheckListener;
import fusion.lm.communal.update.model.DownloadInfo;
import fusion.lm.communal.update.model.UpdateConfig;
import fusion.lm.communal.update.ui.CustomActivity;
import fusion.lm.communal.utils.various.ResUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PolymerApi;
import testutil.Ui;

/** The update the server's init offers: the update screen, the download and its rules. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private static final String APK_URL = "http://" + PolymerApi.HOST + "/update.apk";
    private final List<String> events = new ArrayList<>();

    @Test
    public void initWithUpdateUrlOpensUpdateScreenThatDownloadsTheApk() throws Exception {
        Ui.startServer();
        PolymerApi.Game game = PolymerApi.games.get("com.jg.fkdaef01z.xq");
        game.updateUrl = APK_URL;
        game.updateMsg = "新版本";
        Intent started;
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Ui.waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
            started = shadowOf(main.getApplication()).getNextStartedActivity();
        } finally {
            game.updateUrl = null;
        }
        assertEquals(CustomActivity.class.getName(), started.getComponent().getClassName());
        CustomActivity screen = Robolectric.buildActivity(CustomActivity.class, started).setup().get();
        ResUtils res = ResUtils.getInstance();
        assertEquals("新版本", ((TextView) screen.findViewById(res.getIdResByName("jgsdk_update_log"))).getText().toString());
        screen.findViewById(res.getIdResByName("jgsdk_update_download")).performClick();
        TextView progress = screen.findViewById(res.getIdResByName("jgsdk_update_progress"));
        Ui.waitFor(() -> "下载完成".contentEquals(progress.getText()));
    }

    @Test
    public void aFileWhoseMd5DiffersIsReportedAndNotInstalled() throws Exception {
        Ui.startServer();
        AppUpdateUtils utils = initUtils(new UpdateConfig().setNeedFileMD5Check(true));
        utils.download(new DownloadInfo().setApkUrl(APK_URL).setMd5Check("00000000000000000000000000000000"));
        Ui.waitFor(() -> events.size() >= 2 && events.get(events.size() - 1).startsWith("md5Fail"));
        String path = events.get(events.size() - 2).substring("complete:".length());
        assertEquals("md5Fail:" + Md5Utils.getFileMD5(new File(path)), events.get(events.size() - 1));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aMissingApkUrlFailsTheDownload() {
        initUtils(new UpdateConfig()).download(new DownloadInfo());
        Ui.waitFor(() -> events.contains("fail:apk url is empty"));
    }

    private AppUpdateUtils initUtils(UpdateConfig config) {
        AppUpdateUtils.init(RuntimeEnvironment.getApplication(), config);
        return AppUpdateUtils.getInstance().addAppDownloadListener(new AppDownloadListener() {
            @Override public void downloading(int progress) { }
            @Override public void downloadFail(String msg) { events.add("fail:" + msg); }
            @Override public void downloadComplete(String path) { events.add("complete:" + path); }
            @Override public void downloadStart() { }
            @Override public void reDownload() { }
            @Override public void pause() { }
        }).addMd5CheckListener(new MD5CheckListener() {
            @Override public void fileMd5CheckFail(String origin, String local) { events.add("md5Fail:" + local); }
            @Override public void fileMd5CheckSuccess() { events.add("md5Ok"); }
        });
    }
}
