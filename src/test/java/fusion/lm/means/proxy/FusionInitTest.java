/*
 * Shows that FusionInit fails when it can find no channel module.
 */
package fusion.lm.means.proxy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import fusion.lm.means.module.ModuleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testutil.Recorder;

/**
 * A plain Application replaces the app's own here, so nothing the app would set up at launch
 * exists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FusionInitTest {

    @Test
    public void initWithoutChannelModuleReportsFailure() throws Exception {
        // Resetting both singletons drops any channel module left from earlier tests.
        Recorder.resetSingletons(FusionCommonSdk.class, ModuleFactory.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();

        FusionCommonSdk.getInstance().FusionInit(activity, recorder);

        assertEquals("initFailed:拉起 渠道sdk失败", recorder.last());
    }
}
