/*
 * Launches the H5 shell with H5Shell.launch and waits for its WebView to report a loaded URL. It
 * then downloads that page itself and waits until the SDK's answer to the page contains
 * "callback":8. It prints the URL, the page title and the answer, and passes only when the page
 * source calls GameSdk.init(.
 */
package com.dx.sdk;

import static org.junit.Assert.assertTrue;

import com.evtalix.sdk.BaseApplication;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testutil.Ui;

/** The H5 shell's start command (README): launches it and prints the game URL its WebView loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StartH5Shell {

    @Test
    public void start() throws Exception {
        MainActivity main = H5Shell.launch();
        Ui.waitTicking(() -> H5Shell.loadedUrl(main) != null);
        String url = H5Shell.loadedUrl(main);
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Ui.waitTicking(() -> H5Shell.answer(main).contains("\"callback\":8"));
        // The title is cut from between the tags; 7 is the length of "<title>".
        System.out.println("=== H5 shell ===\ngame URL loaded: " + url + "\npage: "
                + page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"))
                + "\nSDK answer to the page: " + H5Shell.answer(main));
        assertTrue(page.contains("GameSdk.init("));
    }
}
