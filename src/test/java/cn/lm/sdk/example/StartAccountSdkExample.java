/*
 * Builds GameExample under Robolectric and waits until it starts another activity. It checks that
 * this activity is LoginActivity, builds that login screen from the same intent, and prints the
 * visible text of both screens to standard output.
 */
package cn.lm.sdk.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.floatView.FloatBallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.LocalServices;
import testutil.Ui;

/** The account SDK example's start command (README): runs GameExample and prints what the screens show. */
@RunWith(RobolectricTestRunner.class)
public class StartAccountSdkExample {

    @Test
    public void start() {
        Ui.startServer();
        // FloatBallService is made bindable through LocalServices before the game activity is set
        // up, so it is in place while setup runs.
        LocalServices.bindable(RuntimeEnvironment.getApplication(), FloatBallService.class);
        GameExample game = Robolectric.buildActivity(GameExample.class).setup().get();
        // A one-element array lets the lambda given to Ui.waitFor store the started intent, since
        // a lambda cannot assign a local variable.
        Intent[] login = new Intent[1];
        Ui.waitFor(() -> (login[0] = shadowOf(game).getNextStartedActivity()) != null);
        System.out.println("=== game screen ===\n" + Ui.text(game.getWindow().getDecorView()));
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LoginActivity.class, login[0]).setup().get();
        Ui.waitFor(() -> true);
        System.out.println("=== login screen ===\n" + Ui.text(screen.getWindow().getDecorView()));
    }
}
