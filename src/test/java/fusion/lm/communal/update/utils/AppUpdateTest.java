/*
 * Makes the server's init offer an update by setting updateUrl and updateMsg on the game entry. It
 * then checks that MainActivity starts CustomActivity, that the screen shows the message, and that
 * its download button drives the progress text to 下载完成.
 */
package fusion.lm.communal.update.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lm.sdk.demo.MainActivity;

import fusion.lm.communal.update.ui.CustomActivity;
import fusion.lm.communal.utils.various.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PolymerApi;
import testutil.Ui;

/** The update the server's init offers: the update screen and the download. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private static final String APK_URL = "http://" + PolymerApi.HOST + "/update.apk";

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
            // The game table is static and shared, so updateUrl is cleared once the start has been
            // seen.
            game.updateUrl = null;
        }
        assertEquals(CustomActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not launch the Intent, so CustomActivity is built from it.
        CustomActivity screen = Robolectric.buildActivity(CustomActivity.class, started).setup().get();
        ResUtils res = ResUtils.getInstance();
        assertEquals("新版本", ((TextView) screen.findViewById(res.getIdResByName("jgsdk_update_log"))).getText().toString());
        screen.findViewById(res.getIdResByName("jgsdk_update_download")).performClick();
        TextView progress = screen.findViewById(res.getIdResByName("jgsdk_update_progress"));
        // The APK is fetched from PolymerApi.HOST, and the wait ends only when the progress text
        // is exactly 下载完成.
        Ui.waitFor(() -> "下载完成".contentEquals(progress.getText()));
    }
}
