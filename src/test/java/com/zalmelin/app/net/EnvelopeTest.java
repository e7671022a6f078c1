/*
 * Checks how replies shaped as the status, msg and data envelope reach callbacks through two
 * client paths. Each test gets a loopback HttpServer that answers any path with the current
 * `reply` string. `request` posts through IonNetInterface and records the listener's calls as
 * strings until an "end:" event arrives. The Rx tests need no network: they hand RxHelper a ready
 * Observable, either a raw ResponseBody or an already parsed TData. `Recorder` logs the callbacks
 * until a "next:" event arrives. Every assertion compares the whole joined event list, so both the
 * callbacks made and their order are checked.
 */
package com.zalmelin.app.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.zalmelin.app.R;
import com.zalmelin.app.bean.base.TData;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;

/**
 * The reply envelope {"status","msg","data"}: 9999 for a transport error or a body without
 * "status", 9998 for a body that is not JSON, the server's code for a failed status. IonNetInterface
 * (over a loopback server) hands "data" to RequestListner.onSuccess as an object or a list and
 * fails on a negative status; RxHelper (Retrofit) succeeds only on status 1.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {

    /**
     * Target type for "data". Its one field is what the "item:" events print.
     */
    public static class Item {
        String name;
    }

    /**
     * Started anew before each test and stopped after it, so no test sees another's replies.
     */
    private HttpServer server;
    /**
     * Written on the test thread in `request` and read on the server's handler thread for each
     * exchange. It must hold the body before the request is sent.
     */
    private String reply;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which `request` reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = reply.getBytes("UTF-8");
            // The HTTP status is always 200, so only the envelope varies between cases. The length
            // is the UTF-8 byte count, not the character count, so non-ASCII bodies are framed
            // correctly.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * `accept` is what both onSuccess overloads return. The last case in `ionNetInterface` shows
     * that false turns a delivered result into a failed end.
     */
    private List<String> request(String body, final boolean accept) throws Exception {
        reply = body;
        final List<String> events = new ArrayList<>();
        // The path "/x" is arbitrary, because the context at "/" matches every path.
        RequestParem parem = JavaRequestParem.post("http://127.0.0.1:" + server.getAddress().getPort() + "/x")
                .putBody("k", "v");
        IonNetInterface.get().doRequest(parem, new RequestListner<Item>(Item.class) {
            @Override
            public boolean onSuccess(Item data) {
                events.add("item:" + (data == null ? null : data.name));
                return accept;
            }

            @Override
            public boolean onSuccess(List<Item> list) {
                events.add("list:" + list.size());
                return accept;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                events.add("end:" + resultMessage.isSuccess() + ":" + resultMessage.getState());
            }
        });
        // Polls at most 500 times at 10 ms, about 5 s, and idles the Robolectric main looper each
        // round so callbacks posted to the main thread run. It stops once the last event starts
        // with "end:". On a timeout the partial list is returned, and the assertion then shows
        // what arrived.
        for (int i = 0; i < 500 && (events.isEmpty() || !events.get(events.size() - 1).startsWith("end:")); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return events;
    }

    @Test
    public void ionNetInterface() throws Exception {
        // An object in "data" gives "item:a" and then a successful end with state 1. The next
        // case's array of two gives "list:2", and its empty object still counts as an element.
        assertEquals("[item:a, end:true:1]", request("{\"status\":1,\"msg\":\"\",\"data\":{\"name\":\"a\"}}", true).toString());
        assertEquals("[list:2, end:true:1]", request("{\"status\":1,\"data\":[{\"name\":\"a\"},{}]}", true).toString());
        assertEquals("[end:false:-10]", request("{\"status\":-10,\"msg\":\"token\"}", true).toString());
        assertEquals("[end:false:9999]", request("<html></html>", true).toString());
        assertEquals("[end:false:9998]", request("status?", true).toString());
        // A null "data" still reaches onSuccess as null. Returning false makes the end fail with
        // ResultCode.ERROR_NO_DATA.
        assertEquals("[item:null, end:false:" + ResultCode.ERROR_NO_DATA + "]",
                request("{\"status\":1,\"data\":null}", false).toString());
    }

    /**
     * onNext closes each expected list: "next:true" after a success and "next:false" after an
     * error.
     */
    private static class Recorder<T> extends RxResponseCallBack<T> {
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess(T result) {
            events.add("success:" + result);
        }

        @Override
        public void onError(int errorCode, String message) {
            events.add("error:" + errorCode + ":" + message);
        }

        @Override
        public void onNext(boolean hasNext) {
            events.add("next:" + hasNext);
        }
    }

    /**
     * Polls at most 200 times at 10 ms, about 2 s, for a "next:" event, running main-looper tasks
     * between tries.
     */
    private static <T> List<String> await(Recorder<T> recorder) throws InterruptedException {
        for (int i = 0; i < 200 && (recorder.events.isEmpty()
                || !recorder.events.get(recorder.events.size() - 1).startsWith("next:")); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return recorder.events;
    }

    /**
     * Expected error texts come from the app's string resources, so the tests follow any change of
     * wording there.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static List<String> post(String body) throws InterruptedException {
        Recorder<String> recorder = new Recorder<>();
        // Wraps the body as a JSON ResponseBody, so RxHelper.post does the parsing. On success the
        // whole body string is passed on unchanged, as the first case of `rawBody` asserts.
        RxHelper.post(Observable.just(ResponseBody.create(MediaType.parse("application/json"), body)), recorder);
        return await(recorder);
    }

    private static List<String> doPost(String json) throws InterruptedException {
        // Gson parses the envelope before RxHelper sees it, so this path starts from a typed
        // TData. The anonymous TypeToken subclass keeps the generic argument String.
        TData<String> data = new Gson().fromJson(json, new TypeToken<TData<String>>() {
        }.getType());
        Recorder<String> recorder = new Recorder<>();
        RxHelper.doPost(Observable.just(data), recorder);
        return await(recorder);
    }

    @Test
    public void rawBody() throws Exception {
        String body = "{\"status\":1,\"msg\":\"ok\",\"data\":{\"a\":1}}";
        assertEquals("[success:" + body + ", next:true]", post(body).toString());
        assertEquals("[error:-7:bad code, next:false]", post("{\"status\":-7,\"msg\":\"bad code\"}").toString());
        assertEquals("[error:9999:" + text(R.string.data_err_connect_service) + ", next:false]", post("<html>gateway</html>").toString());
        assertEquals("[error:9998:" + text(R.string.data_err_data) + ", next:false]", post("status: maintenance").toString());
    }

    @Test
    public void typedBody() throws Exception {
        assertEquals("[success:x, next:true]", doPost("{\"status\":1,\"data\":\"x\"}").toString());
        assertEquals("[error:-10:token expired, next:false]",
                doPost("{\"status\":-10,\"msg\":\"token expired\"}").toString());
        // Status 0 is an error although it is not negative, and the empty msg is passed through as
        // it is, which gives "error:0:".
        assertEquals("[error:0:, next:false]", doPost("{\"status\":0,\"msg\":\"\"}").toString());
    }

    @Test
    public void transportError() throws Exception {
        Recorder<String> recorder = new Recorder<>();
        // An Observable that fails with an IOException sends RxHelper down its transport-failure
        // branch: code 9999 with the connect-service text.
        RxHelper.doPost(Observable.<TData<String>>error(new IOException("refused")), recorder);
        assertEquals("[error:9999:" + text(R.string.data_err_connect_service) + ", next:false]", await(recorder).toString());
    }
}
