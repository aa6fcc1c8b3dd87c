/*
 * Calls SdkCenterManger the way a game does, against StandInServer: init, the login and relogin
 * launches, the exit dialog, real-name checks, online time, the questionnaire, and the like and
 * VIP prompts. Every callback is recorded in answers as "code:msg", and tests wait with Ui.waitFor
 * until the expected entry or count appears. setUp starts the server, resets the SdkCenterManger
 * singleton and clears CallbackResultService's init flag and session, so no test inherits an
 * earlier init or login. loggedIn sets a session with id "u42" directly instead of going through
 * the login screen.
 */
package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.example.GameExample;
import cn.lm.sdk.util.ResourceUtil;

import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.LmApi;
import standin.StandInServer;
import testutil.AccountSdk;
import testutil.Recorder;
import testutil.Ui;

/** The account SDK's jobs as a game calls them on SdkCenterManger, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class SdkCenterMangerTest {
    /**
     * Entries keep arrival order, and the asserts index into it; a CopyOnWriteArrayList lets the
     * waits read while callbacks add to it.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private Activity game;
    private SdkCenterManger sdk;

    @Before
    public void setUp() throws Exception {
        Ui.startServer();
        Recorder.resetSingletons(SdkCenterManger.class);
        CallbackResultService.isInit = false;
        CallbackResultService.mSession = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = AccountSdk.create(game);
    }

    /**
     * Returns only once init has answered, so init's result is always at index 0.
     */
    private void init(String fromId) {
        AccountSdk.init(game, fromId, (code, msg) -> answers.add(code + ":" + msg));
        Ui.waitFor(() -> !answers.isEmpty());
    }

    private void loggedIn() {
        CallbackResultService.mSession = new Session();
        CallbackResultService.mSession.sessionId = "u42";
    }

    /**
     * The role id is built from its level and vip: role(12, 0) gives "r12_0", which the
     * questionnaire test finds at the end of the page URL.
     */
    private FusionUserExtraData role(int level, int vip) {
        FusionUserExtraData role = new FusionUserExtraData();
        role.setRoleId("r" + level + "_" + vip);
        role.setRoleName("hero");
        role.setRoleLevel(level);
        role.setVip(vip);
        return role;
    }

    private void waitAnswer(String answer) {
        Ui.waitFor(() -> answers.contains(answer));
    }

    @Test
    public void initAnswersSuccess() {
        init("10001");
        assertEquals("0:初始化成功,外部", answers.get(0));
        assertTrue(CallbackResultService.isInit);
    }

    @Test
    public void initOfAGameTheServerDoesNotServeFailsWithAToast() {
        init("99999");
        assertEquals("1:初始化失败", answers.get(0));
        assertFalse(CallbackResultService.isInit);
        // A game id the server does not serve fails init and shows a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("游戏缺少配置信息"));
    }

    @Test
    public void loginAndReloginOpenTheLoginScreen() {
        init("10001");
        sdk.showloginView(game, (code, uid, ts, sign, msg, age, rn, visitor) -> { });
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        sdk.showReloginView(game, (code, uid, ts, sign, msg, age, rn, visitor) -> { });
        // The relogin intent must carry type 1; reading with default 0 means a missing extra fails
        // the assert.
        assertEquals(1, shadowOf(game).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void switchAccountOpensTheExampleGamesLoginAgain() {
        GameExample example = Robolectric.buildActivity(GameExample.class).setup().get();
        // GameExample starts a login on creation; that intent is taken first, so the next read
        // sees only the one caused by the broadcast.
        Ui.waitFor(() -> shadowOf(example).getNextStartedActivity() != null);
        // as the panels' 切换账号 tells the game
        example.sendBroadcast(new Intent("cn.lm.change.user"));
        // The always-true wait lets the broadcast be handled before the started activity is
        // checked.
        Ui.waitFor(() -> true);
        assertEquals(LoginActivity.class.getName(), shadowOf(example).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitConfirmedReleasesTheSession() {
        loggedIn();
        sdk.showExitView(game, (msg, code) -> answers.add(code + ":" + msg));
        Ui.latestDialog().findViewById(ResourceUtil.getId(game, "lmsdk_tips_confirm")).performClick();
        assertEquals("0:退出游戏", answers.get(0));
        // Confirming exit must also clear the session.
        assertNull(CallbackResultService.mSession);
    }

    @Test
    public void exitCancelledKeepsPlaying() {
        sdk.showExitView(game, (msg, code) -> answers.add(code + ":" + msg));
        Ui.latestDialog().findViewById(ResourceUtil.getId(game, "lmsdk_tips_cancel")).performClick();
        assertEquals("2:继续游戏", answers.get(0));
    }

    @Test
    public void realNameIsDecryptedAndStoredInTheSession() {
        init("10001");
        loggedIn();
        sdk.checkRealNameInfo(game, "u42", "张三", "110101200001011234", (code, msg) -> answers.add(code + ":" + msg));
        // More than one entry is needed because init's answer is already at index 0.
        Ui.waitFor(() -> answers.size() > 1);
        // Success answers code 5 with the server's JSON, which must include real_name_status "1";
        // the SDK then reports the user as real-named and an adult.
        assertTrue(answers.get(1), answers.get(1).startsWith("5:{") && answers.get(1).contains("\"real_name_status\":\"1\""));
        assertTrue(sdk.isRealName());
        assertTrue(sdk.getUserAge() >= 18);
    }

    @Test
    public void realNameRefusedAnswers105() {
        init("10001");
        loggedIn();
        sdk.checkRealNameInfo(game, "u42", "张三", "12345", (code, msg) -> answers.add(code + ":" + msg));
        waitAnswer("105:姓名或身份证号码不正确");
        // Exactly two answers, init's and the refusal, so the refusal is not reported twice.
        assertEquals(2, answers.size());
        assertFalse(sdk.isRealName());
    }

    @Test
    public void realNameForAGameTheServerDoesNotServeAnswersOnce() {
        init("99999");
        loggedIn();
        sdk.checkRealNameInfo(game, "u42", "张三", "110101200001011234", (code, msg) -> answers.add(code + ":" + msg));
        Ui.waitFor(() -> answers.size() > 1);
        // With the game unserved, the check gives exactly one answer, code 105, after init's
        // failure.
        assertEquals(answers.toString(), List.of("1:初始化失败", "105:认证失败，解析异常！"), answers);
    }

    @Test
    public void realNameWithTheServerDownAnswers105() throws Exception {
        init("10001");
        loggedIn();
        // Every api.php request answers 503 with an empty body.
        StandInServer.route(LmApi.HOST + "/api.php", r -> new StandInServer.Response(503, "text/plain", new byte[0]));
        try {
            sdk.checkRealNameInfo(game, "u42", "张三", "110101200001011234", (code, msg) -> answers.add(code + ":" + msg));
            Ui.waitFor(() -> answers.size() > 1);
            assertTrue(answers.get(1), answers.get(1).startsWith("105:"));
        } finally {
            // LmApi's private install re-registers its routes in finally, so later tests get the
            // normal server back even when the assert fails.
            Method install = LmApi.class.getDeclaredMethod("install");
            install.setAccessible(true);
            install.invoke(null);
        }
    }

    @Test
    public void initReplyWithoutItsCodeIsNoResult() {
        // A reply without its code parses to null, not to a result.
        assertNull(InitResult.parseJson("{\"msg\":\"ok\"}"));
    }

    @Test
    public void onlineTimeReachesTheServer() {
        init("10001");
        sdk.uploadAccountTimes(game, "u42", "s1", 3600, (code, msg) -> answers.add(code + ":" + msg));
        waitAnswer("6:ok");
        // LmApi.accountTimes stores the parameters as strings, so 3600 seconds arrives as "3600"
        // for user u42.
        assertTrue(LmApi.accountTimes.stream().anyMatch(t -> "u42".equals(t.get("user_id")) && "3600".equals(t.get("times"))));
    }

    @Test
    public void questionnaireIsOfferedFromLevel10AndOpensItsPage() {
        loggedIn();
        ShowQuestionCallback onQuestion = new ShowQuestionCallback() {
            @Override public void onSuccess(int code, String msg) { answers.add("show:" + code); }
            @Override public void onFailed(int code, String msg) { answers.add("hide:" + code); }
        };
        // Level 1 is declined with code 1; level 12 is offered with code 0.
        sdk.fusionCheckShowQuestionnaire(game, role(1, 0), onQuestion);
        waitAnswer("hide:1");
        sdk.fusionCheckShowQuestionnaire(game, role(12, 0), onQuestion);
        waitAnswer("show:0");
        sdk.fusionQuestionnaire(game, (code, msg) -> answers.add(code + ":" + msg));
        Intent page = shadowOf(game).getNextStartedActivity();
        // The page URL ends with the id of the last role checked, r12_0.
        assertTrue(page.getStringExtra("webview_url").endsWith("/quest.html?role_id=r12_0"));
        JgComWebviewActivity web = Robolectric.buildActivity(JgComWebviewActivity.class, page).setup().get();
        // Closing the page without finishing answers 0 with the not-finished message.
        web.findViewById(ResourceUtil.getId(web, "lmsdk_webview_close")).performClick();
        assertEquals("0:问卷未完成", answers.get(answers.size() - 1));
        sdk.fusionQuestionnaire(game, (code, msg) -> answers.add(code + ":" + msg));
        web = Robolectric.buildActivity(JgComWebviewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView view = (WebView) web.findViewById(ResourceUtil.getId(web, "lmsdk_webview"));
        ((JgComWebviewActivity.QuestionJs) shadowOf(view).getJavascriptInterface("GAMESDK")).finishQuestion();
        waitAnswer("1:问卷已完成");
    }

    @Test
    public void likeAndVipAreOfferedByLevel() {
        GetLikeCallback onLike = new GetLikeCallback() {
            @Override public void onSuccess(int code, String msg, String data) { answers.add(code + ":" + msg + data); }
            @Override public void onFailed(int code, String msg, String data) { answers.add(code + ":" + msg + data); }
        };
        ShowVipCallback onVip = new ShowVipCallback() {
            @Override public void onSuccess(int code, String msg, String data) { answers.add(code + ":" + msg + data); }
            @Override public void onFailed(int code, String msg, String data) { answers.add(code + ":" + msg + data); }
        };
        sdk.fusionGetLike(game, role(6, 0), onLike);
        // No init runs here, so the like answer is the first entry.
        Ui.waitFor(() -> answers.size() == 1);
        assertTrue(answers.get(0), answers.get(0).startsWith("0:显示好评窗{") && answers.get(0).contains("hero"));
        sdk.fusionShowVip(game, role(6, 0), onVip);
        // Level 6 with vip 0 gets no VIP guide and empty data; with vip 4 the guide's data must
        // contain qr_code.
        waitAnswer("1:不显示VIP引导{}");
        sdk.fusionShowVip(game, role(6, 4), onVip);
        Ui.waitFor(() -> answers.size() == 3);
        assertTrue(answers.get(2), answers.get(2).startsWith("0:显示VIP引导{") && answers.get(2).contains("qr_code"));
    }
}
