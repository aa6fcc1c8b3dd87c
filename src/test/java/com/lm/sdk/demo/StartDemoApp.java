package com.lm.sdk.demo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Ui;

/** The demo app's start command (README): launches it and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartDemoApp {

    @Test
    public void start() {
        MainActivity main = DemoApp.launch();
        String screen = Ui.text(main.getWindow().getDecorView());
        System.out.println("=== demo screen ===\n" + screen);
        assertTrue(screen.contains("收到回调初始化成功"));
    }
}
