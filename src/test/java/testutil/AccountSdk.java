package testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.ui.floatView.FloatBallService;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.ResourceUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.LmUserApi;

/**
 * The account SDK as a game drives it: created and inited over a plain activity, and (for the
 * tests that extend this) its LoginActivity driven by view id names, against the stand-in server.
 */
public abstract class AccountSdk {
    protected final List<String> logins = new CopyOnWriteArrayList<>();
    protected Activity game;
    protected LoginActivity screen;
    private String lastTapId;
    private long lastTap;

    /** The SDK created for the game's app, its float ball service bindable. */
    public static SdkCenterManger create(Activity game) {
        SdkCenterManger sdk = SdkCenterManger.getInstance();
        sdk.onAppCreate(game.getApplication());
        LocalServices.bindable(game.getApplication(), FloatBallService.class);
        return sdk;
    }

    /** Inits the SDK as the channel fromId of game 1001. */
    public static void init(Activity game, String fromId, InitCallback callback) {
        LongMaoinitInfo info = new LongMaoinitInfo();
        info.setFromId(fromId);
        info.setGameId("1001");
        SdkCenterManger.getInstance().init(game, info, callback);
    }

    /** Asks for login and starts the LoginActivity it opens. */
    public static LoginActivity showLogin(Activity game, LoginCallback callback) {
        SdkCenterManger.getInstance().showloginView(game, callback);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** No SDK, session or saved users left from an earlier test. */
    protected static void reset() throws Exception {
        Ui.startServer();
        Recorder.resetSingletons(SdkCenterManger.class, ApiClient.class, UserDataBase.class);
        CallbackResultService.isInit = false;
        CallbackResultService.isLogin = false;
        CallbackResultService.mSession = null;
        CallbackResultService.initResult = null;
        LmUserApi.loginRealNameCfg = 0;
        new File(FileUtil.INFO_DIR + "USER.DAT").delete();
    }

    /** Creates and inits the SDK for the game till it answers and ready holds. */
    protected void startSdk(BooleanSupplier ready) {
        create(game);
        List<Integer> init = new CopyOnWriteArrayList<>();
        init(game, "10001", (code, msg) -> init.add(code));
        Ui.waitFor(() -> !init.isEmpty() && ready.getAsBoolean());
    }

    @After
    public void runOutCountdowns() {
        // the SMS countdowns are shared by the screens: let them run out
        Ui.later(61000);
    }

    /** Opens login, each answer recorded as "code:uid:msg". */
    protected void open() {
        screen = showLogin(game, (code, uid, ts, sign, msg, age, rn, visitor) -> logins.add(code + ":" + uid + ":" + msg));
        Ui.waitFor(() -> true);
    }

    /** The screen on show. */
    protected Fragment shown() {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** Waits for the condition; on a time-out tells the last toast and the screen. */
    protected void until(BooleanSupplier condition) {
        try {
            Ui.waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast() + ", screen: " + shown());
        }
    }

    protected void waitScreen(Class<?> cls) {
        until(() -> cls.isInstance(shown()));
    }

    protected View view(String id) {
        return shown().getView().findViewById(ResourceUtil.getId(screen, id));
    }

    protected void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Taps; the same button again only after a second (the screens drop quicker repeats, by the wall clock). */
    protected void tap(String id) throws InterruptedException {
        long wait = lastTap + 1050 - System.currentTimeMillis();
        if (id.equals(lastTapId) && wait > 0) {
            Thread.sleep(wait);
        }
        Ui.later(1100);
        view(id).performClick();
        lastTapId = id;
        lastTap = System.currentTimeMillis();
        Ui.waitFor(() -> true);
    }

    protected void agree() {
        ((CheckBox) view("pb_login_acceptAgreement")).setChecked(true);
    }

    protected void toast(String text) {
        until(() -> Ui.toastSays(text));
    }

    /** The SMS code sent to the phone by the get-code button. */
    protected String code(String button, String phone) throws InterruptedException {
        LmUserApi.codes.remove(phone);
        tap(button);
        until(() -> LmUserApi.codes.containsKey(phone));
        // The server keeps the code before it answers: give the screen its answer (the code's sign).
        Thread.sleep(500);
        until(() -> true);
        return LmUserApi.codes.get(phone);
    }

    /** Looks the user up once the login has answered: the server may add it only then. */
    protected LmUserApi.User loggedIn(String userName) {
        until(() -> !logins.isEmpty());
        return loggedIn(LmUserApi.users.get(userName));
    }

    /** The game heard of this user's login and the screen closed. */
    protected LmUserApi.User loggedIn(LmUserApi.User user) {
        until(() -> !logins.isEmpty());
        assertEquals("0:" + user.id + ":登录成功", logins.get(0));
        assertTrue(CallbackResultService.isLogin);
        assertTrue(screen.isFinishing());
        return user;
    }
}
