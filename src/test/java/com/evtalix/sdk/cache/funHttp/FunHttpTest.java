/*
 * Drives the funHttp client against a server started before each test and records every callback
 * in the shared events list. await pumps the main looper until the expected callback arrives.
 * String, JSON and array requests go through HttpImpl and answer on the main thread, while file
 * downloads go through DcFileHttp or HttpFileImpl and answer off it. overflow holds every worker
 * of a pool to show how a full queue answers.
 */
package com.evtalix.sdk.cache.funHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evtalix.sdk.cache.funHttp.fun.HttpFileImpl;
import com.evtalix.sdk.cache.funHttp.fun.HttpImpl;
import com.evtalix.sdk.cache.funHttp.fun.request.JSONArrayRequest;
import com.evtalix.sdk.cache.funHttp.fun.request.FileRequest;
import com.evtalix.sdk.cache.funHttp.fun.request.JSONObjectRequest;
import com.evtalix.sdk.cache.funHttp.fun.request.Request;
import com.evtalix.sdk.cache.funHttp.fun.request.StringRequest;
import com.evtalix.sdk.cache.funHttp.fun.response.FileResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.cache.funHttp.httputil.BaseFileResponse;
import com.evtalix.sdk.cache.funHttp.httputil.BaseJsonResponse;
import com.evtalix.sdk.cache.funHttp.httputil.DcFileHttp;
import com.evtalix.sdk.cache.funHttp.httputil.HttpContract;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The README's funHttp example against the stand-in server, then the library's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunHttpTest {
    /** Every callback as "name:arg", marked when it ran off the main thread. */
    static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final String host = HttpContract.SDK_BASE_HOST;

    @Before
    public void setUp() throws Exception {
        // events is static, so it is cleared here; otherwise callbacks from the previous test
        // would remain in it.
        standin.StandInServer.start();
        events.clear();
    }

    @Test
    public void stringRequestAnswersOnTheMainThread() throws Exception {
        HttpResponse.Listener<String> onText = listener();
        // The name mixes Chinese characters and a space, and the expected echo shows both arrive
        // intact.
        HttpImpl.execute(new StringRequest(host + "/fun/echo").param("name", "张三 Li").response(onText));
        await(1, "finish");
        // No off-main mark means each callback ran on the main looper, in the order start,
        // response, finish.
        assertEquals(List.of("start", "response:GET name=张三 Li", "finish"), events);
    }

    @Test
    public void jsonRequestWithStateOneGivesItsData() throws Exception {
        BaseJsonResponse onJson = new Json();
        HttpImpl.execute(new JSONObjectRequest(host + "/fun/json", Request.Method.POST).param("level", "7").response(onJson));
        await(1, "complete");
        // onSuccess gets only the data object, here {"level":"7"}, and onComplete follows it.
        assertEquals(List.of("success:{\"level\":\"7\"}", "complete"), events);
    }

    @Test
    public void fileDownloadIsReadOffTheMainThreadWithItsCacheControl() throws Exception {
        BaseFileResponse onFile = new FileListener();
        DcFileHttp.url(host + "/fun/file?name=save.dat").fileGet(onFile);
        await(1, "complete (off main)");
        // Both events carry the off-main mark, so file callbacks run on a worker thread; 600 is
        // the max-age taken from the reply's cache control.
        assertEquals(List.of("file save.dat, max-age 600 (off main)", "complete (off main)"), events);
    }

    @Test
    public void arrayRepliesReachTheArrayCallbacks() throws Exception {
        // An array in a JSON reply reaches the onSuccess(JSONArray) overload, while a
        // JSONArrayRequest hands the same array to a plain listener.
        HttpImpl.execute(new JSONObjectRequest(host + "/fun/json").param("list", "a,b").response(new Json()));
        await(1, "complete");
        HttpImpl.execute(new JSONArrayRequest(host + "/fun/list").param("list", "a,b").response(listener()));
        await(1, "finish");
        assertEquals(List.of("array:[\"a\",\"b\"]", "complete", "start", "response:[\"a\",\"b\"]", "finish"), events);
    }

    @Test
    public void stateOtherThanOneFailsAndShowsTheMessageUnlessCode991() throws Exception {
        HttpImpl.execute(new JSONObjectRequest(host + "/fun/json").param("state", "0").param("message", "retry").response(new Json()));
        await(1, "complete");
        HttpImpl.execute(new JSONObjectRequest(host + "/fun/json").param("state", "2").param("code", "991").response(new Json()));
        await(2, "complete");
        // State 0 gives onFail and then onMessage with the given message, while state 2 with code
        // 991 gives onFail without onMessage; both end in onComplete. The second await counts 2
        // because the first request's complete is still in events.
        assertEquals(List.of("fail:0", "message:retry", "complete", "fail:2", "complete"), events);
    }

    @Test
    public void non200ReplyIsAnError() throws Exception {
        // Without a name, the echo path answers with status 400, which reaches onError with the
        // status in its message, still between start and finish.
        HttpImpl.execute(new StringRequest(host + "/fun/echo").response(listener()));
        await(1, "finish");
        assertEquals(List.of("start", "error:网络异常,状态码：400", "finish"), events);
    }

    @Test
    public void aReplyThatCannotBeParsedIsAnErrorAndTheWorkersGoOn() throws Exception {
        // Four unparseable replies on the three HttpImpl workers that overflow uses mean at least
        // one worker runs a request after a JSONException, so such a failure must not end a
        // worker.
        for (int i = 0; i < 4; i++) {
            HttpImpl.execute(new JSONObjectRequest(host + "/fun/echo").param("name", "hero").response(listener()));
        }
        await(4, "finish");
        assertEquals(4, events.stream().filter(e -> e.startsWith("error:") && e.contains("JSONException")).count());
    }

    @Test
    public void fullQueueAnswersTheRequestWithAnErrorAndItsFinish() throws Exception {
        // getRequestUrl runs hold, so each request blocks the thread that reads its URL until
        // overflow releases it; HttpImpl is given 3 workers.
        overflow(3, hold -> new StringRequest(host + "/fun/echo") {
            @Override
            public String getRequestUrl() {
                hold.run();
                return super.getRequestUrl();
            }
        }, HttpImpl::execute, "start", "error:请求队列已满", "finish");
        // HttpFileImpl is given 10 workers, and its callbacks, the rejection included, come off
        // the main thread.
        overflow(10, hold -> new FileRequest(host + "/fun/file") {
            @Override
            public String getRequestUrl() {
                hold.run();
                return super.getRequestUrl();
            }
        }, HttpFileImpl::execute, "start", "error:请求队列已满 (off main)", "finish (off main)");
    }

    /** Holds every worker of a pool, fills its queue of ten, then sends one request more. */
    private void overflow(int workers, Function<Runnable, Request<?>> holding, Consumer<Request<?>> execute,
            String... expected) throws Exception {
        CountDownLatch taken = new CountDownLatch(workers);
        CountDownLatch release = new CountDownLatch(1);
        Runnable hold = () -> {
            taken.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        };
        // With workers = 3, requests 0 to 2 take the workers. Each of requests 3 to 12 is sent
        // only after all three are held, so they fill the queue of ten and the next request is one
        // too many.
        for (int i = 0; i < workers + 10; i++) {
            assertTrue(i < workers || taken.await(5, TimeUnit.SECONDS));
            execute.accept(holding.apply(hold).param("n", "" + i).response(listener()));
        }
        // Cleared so the comparison sees only the rejected request's events.
        events.clear();
        execute.accept(holding.apply(() -> {}).param("n", "last").response(listener()));
        await(1, expected[2]);
        assertEquals(List.of(expected), events);
        release.countDown();
        // Every held and queued request plus the rejected one must finish, which makes 14 finishes
        // for 3 workers.
        await(workers + 11, expected[2]);
    }

    static void on(String event) {
        events.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " (off main)");
    }

    /** Runs the main looper until the event has come the given number of times (10 s at most). */
    static void await(int times, String event) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s; idle runs the tasks posted to the main looper,
        // which is where main-thread callbacks are delivered.
        for (int i = 0; i < 1000 && Collections.frequency(events, event) < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The count must match exactly, and the failure message lists every event that did arrive.
        assertEquals(events.toString(), times, Collections.frequency(events, event));
    }

    static <T> HttpResponse.Listener<T> listener() {
        return new HttpResponse.Listener<T>() {
            @Override public void onError(IOException e) { on("error:" + e.getMessage()); }
            @Override public void onResponse(T response) { on("response:" + response); }
            @Override public void onStart() { on("start"); }
            @Override public void onFinish() { on("finish"); }
        };
    }

    static class Json extends BaseJsonResponse {
        @Override public void onSuccess(JSONObject data) { on("success:" + data); }
        @Override public void onSuccess(JSONArray data) { on("array:" + data); }
        @Override public void onMessage(String msg) { on("message:" + msg); }
        /**
         * Only the reply's state is kept from a failed JSON reply.
         */
        @Override public void onFail(JSONObject json) { on("fail:" + json.optInt("state")); }
        @Override public void onComplete() { on("complete"); }
    }

    static class FileListener extends BaseFileResponse {
        @Override
        public void onSuccess(FileResponse response) {
            // A read failure is recorded as an error event, so the awaited event never comes and
            // await fails.
            try (InputStream in = response.data.getInputStream()) {
                on(new String(in.readAllBytes(), StandardCharsets.UTF_8) + ", max-age " + response.cacheControl().maxAgeSeconds());
            } catch (IOException e) {
                on("error:" + e.getMessage());
            }
        }

        @Override public void onMessage(String msg) { on("message:" + msg); }
        @Override public void onFail(String json) { on("fail:" + json); }
        @Override public void onComplete() { on("complete"); }
    }
}
