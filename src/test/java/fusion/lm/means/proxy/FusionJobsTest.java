/*
 * Checks FusionCommonSdk's jobs inside the demo app: the launch splash, real-name storage and the
 * minor flag, device info and the call log, the OAID helpers after consent, the crash handler, and
 * the channel queries with optcApi. Most tests go through open, which starts the server, builds
 * MainActivity and waits until the SDK reports init done. Process-wide state they change, such as
 * lifecycle callbacks, the default uncaught-exception handler and the module name, is put back
 * afterwards.
 */
package fusion.lm.means.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;

import com.jg.fkdaef01z.xq.R;
import com.lm.sdk.demo.MainActivity;

import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.element.SplashScreenActivity;
import fusion.lm.communal.ui.UserAuthPolicyDesDialog;
import fusion.lm.communal.primary.PolymerChannelSdk;
import fusion.lm.communal.utils.CrashHandler;
import fusion.lm.communal.utils.various.CN_OaidUtils;
import fusion.lm.communal.utils.various.OaidUtils;
import fusion.lm.communal.utils.various.SdkFileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PolymerApi;
import testutil.Ui;

/** FusionCommonSdk's real-name, device, call-log and channel-query jobs in the demo app. */
@RunWith(RobolectricTestRunner.class)
public class FusionJobsTest {
    private final FusionCommonSdk sdk = FusionCommonSdk.getInstance();

    private MainActivity open() {
        Ui.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.waitFor(sdk::getInitState);
        return main;
    }

    @Test
    public void theEntryActivityStartsUnderTheLaunchSplash() {
        Application app = RuntimeEnvironment.getApplication();
        FusionActivityLifecycleCallback splash = new FusionActivityLifecycleCallback();
        // The splash is a lifecycle callback registered on the application for this test only and
        // removed in finally, so later tests build activities without it.
        app.registerActivityLifecycleCallbacks(splash);
        try {
            Ui.startServer();
            // started, not yet drawn: the splash lies over the content until its fade has run
            MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
            assertNotNull(main.findViewById(android.R.id.content).findViewWithTag("game_for_splash"));
        } finally {
            app.unregisterActivityLifecycleCallbacks(splash);
        }
    }

    @Test
    public void realNameIsStoredAndAMinorIsReportedToTheGame() {
        MainActivity main = open();
        main.findViewById(R.id.login).performClick();
        Ui.waitFor(() -> Ui.latestDialog() != null && Ui.latestDialog().isShowing());
        Ui.tapAlert(DialogInterface.BUTTON_POSITIVE);
        // After the positive tap on the channel's login alert, the wait for the login state
        // ensures the session id exists.
        Ui.waitFor(sdk::getLoginState);
        String userId = CallbackResultService.mSession.sessionId;
        CheckRealNameInfo info = new CheckRealNameInfo();
        info.setUserId(userId);
        info.setName("张三");
        info.setCode("110101201501011234");
        sdk.checkRealNameInfo(main, info);
        // The realNames table, keyed by user id, shows the real name reached the server.
        Ui.waitFor(() -> PolymerApi.realNames.containsKey(userId));
        List<String> answers = new ArrayList<>();
        sdk.onGetRealNameInfo(main, (need, minor) -> answers.add(need + ":" + minor));
        // The stored identity must come back as need false, minor 1.
        Ui.waitFor(() -> answers.contains("false:1"));
    }

    @Test
    public void deviceInfoUtmaAndTheCallLogDescribeThisInstall() throws Exception {
        MainActivity main = open();
        String screen = ((TextView) main.findViewById(R.id.tv_ret)).getText().toString();
        assertTrue(screen, screen.contains("设备信息{") && screen.contains("\"package\":\"com.jg.fkdaef01z.xq\"")
                && screen.contains("\"version_code\":\"100\""));
        // getUtma must return the same value on repeated calls with one activity, and must throw
        // for an application context.
        assertEquals(sdk.getUtma(main), sdk.getUtma(main));
        try {
            sdk.getUtma(main.getApplication());
            fail("an application context is refused");
        } catch (Exception expected) {
        }
        sdk.FusionExit(main);
        // FusionExit adds to a log file in the external files dir, where the init entry must come
        // before the last exit entry.
        String log = new String(Files.readAllBytes(new File(main.getExternalFilesDir(null), SdkFileUtil.FILE_NAME).toPath()), "UTF-8");
        assertTrue(log, log.indexOf("1.init    初始化动作") < log.lastIndexOf("25.EXIT    退出接口"));
    }

    @Test
    public void oaidHelpersStartWhenThePlayerConsentsOnTheSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Ui.waitFor(() -> Ui.latestDialog() instanceof UserAuthPolicyDesDialog);
        Ui.latestDialog().findViewById(R.id.fusion_auth_tv_ok).performClick();
        // Both OAID helpers must report init done right after the consent click, with no wait in
        // between.
        assertTrue(OaidUtils.getInstance(splash).isInitDone() && CN_OaidUtils.getInstance(splash).isInitDone());
    }

    @Test
    public void crashIsWrittenThenHandedOn() {
        MainActivity main = open();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A recording handler becomes the default first, so CrashHandler, once installed over it,
        // hands the crash to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            CrashHandler.getInstance().init(main);
            RuntimeException crash = new RuntimeException("boom");
            // After init the default handler is CrashHandler's, and calling it must pass the same
            // exception on and leave a file named with FILE_PREFIX in the files dir.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
            assertTrue(main.getFilesDir().listFiles((d, n) -> n.startsWith(CrashHandler.FILE_PREFIX)).length > 0);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void channelQueriesAndOptcApiReachTheXuanQiModule() throws Exception {
        open();
        assertEquals("xuanqi", sdk.getChannelName());
        assertEquals(1001, sdk.getChannelId());
        assertEquals("9.0.250416", sdk.getChannelVersion());
        assertEquals("0", sdk.getPackageId());
        assertFalse(sdk.getCheckState());
        // The channel module is a private field of the SDK, read by reflection so the test can see
        // what optcApi changes.
        Field field = FusionCommonSdk.class.getDeclaredField("channelModule");
        field.setAccessible(true);
        PolymerChannelSdk module = (PolymerChannelSdk) field.get(sdk);
        String name = module.getModuleName();
        // An unknown method name must not throw, while setModuleName is called on the module with
        // the given argument.
        sdk.optcApi("noSuchMethod", "x");
        sdk.optcApi("setModuleName", "renamed");
        assertEquals("renamed", module.getModuleName());
        // The old name is set back because the module belongs to the SDK singleton.
        module.setModuleName(name);
    }
}
