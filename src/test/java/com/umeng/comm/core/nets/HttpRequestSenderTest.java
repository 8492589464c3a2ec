/*
 * Sends requests through Capture to the community server started by StubServers.start() and to a
 * second local HttpServer, odd, which is created on the first setUp and kept in a static field.
 * The tests check that callbacks start and finish on the main thread and that a cacheable request
 * returns the same object the second time, but only when errCode is 0. They check that refused,
 * timed-out and non-JSON replies become -101, -102 and -103 with their toasts, and that repeated
 * 404s do not use up connections. They also check how parameters become a multipart body, a form
 * body or a query string. The /echo path returns the request's content type, query and body inside
 * a "data" object, and that object becomes the result.
 */
package com.umeng.comm.core.nets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renmevex.caishen.StubServers;
import com.sun.net.httpserver.HttpServer;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.RequestParams.FileParam;
import com.umeng.comm.core.nets.requests.TopicListRequest;
import com.umeng.comm.core.nets.requests.UserFeedsRequest;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.sender.HttpRequestSender;
import com.umeng.comm.core.utils.ResFinder;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Executors;

/** HttpRequestSender against the community stand-in, its failure codes, cache and body rules. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestSenderTest {

    /** A server that answers what the stand-in never does: plain text, too late, or an echo of the request. */
    private static HttpServer odd;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        ResFinder.initContext(RuntimeEnvironment.getApplication());
        // Each test starts with a logged-in user whose id is "u3"; a test that needs a user
        // without an id replaces it.
        CommConfig.getConfig().loginedUser = new CommUser();
        CommConfig.getConfig().loginedUser.id = "u3";
        // The lock and null check start odd only once; port 0 lets the system pick a free port,
        // which oddUrl reads back.
        synchronized (HttpRequestSenderTest.class) {
            if (odd == null) {
                odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                // A cached thread pool keeps the sleeping /slow handler from holding up other
                // requests.
                odd.setExecutor(Executors.newCachedThreadPool());
                odd.createContext("/text", ex -> reply(ex, "<html>not json</html>"));
                odd.createContext("/slow", ex -> {
                    try {
                        // 1500 ms is well past the 300 ms read timeout that the timeout test sets.
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        // answer at once
                    }
                    reply(ex, "{}");
                });
                odd.createContext("/echo", ex -> {
                    JSONObject data = new JSONObject();
                    try {
                        // String.valueOf turns a missing header or query into the text "null"
                        // rather than failing.
                        data.put("type", String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
                        data.put("query", String.valueOf(ex.getRequestURI().getRawQuery()));
                        data.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                        reply(ex, new JSONObject().put("data", data).toString());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
                odd.start();
            }
        }
    }

    /**
     * Sends text as a 200 with a fixed length and closes the body stream, which ends the exchange.
     */
    private static void reply(com.sun.net.httpserver.HttpExchange ex, String text) throws java.io.IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String oddUrl(String path) {
        return "http://127.0.0.1:" + odd.getAddress().getPort() + path;
    }

    @Test
    public void requestIsParsedOnMainThreadAndCachedTheSecondTime() {
        Capture<TopicResponse> first = new Capture<>();
        // Only this request and the next one override isCacheable to return true.
        TopicResponse response = first.run(new TopicListRequest(first) {
            public boolean isCacheable() { return true; }
        });
        assertTrue(first.started && first.startedOnMain && first.deliveredOnMain);
        assertEquals(0, response.errCode);
        // The server returns six topics, and the first has id t1 and the name checked below.
        assertEquals(6, response.result.size());
        Topic topic = response.result.get(0);
        assertEquals("t1", topic.id);
        assertEquals("每日一香", topic.name);

        Capture<TopicResponse> second = new Capture<>();
        // assertSame shows the second request got the very object from the first, not a newly
        // parsed copy.
        assertSame(response, second.run(new TopicListRequest(second) {
            public boolean isCacheable() { return true; }
        }));
        // not marked cacheable: the same request goes to the server again
        Capture<TopicResponse> third = new Capture<>();
        assertNotSame(response, third.run(new TopicListRequest(third)));
        // A response served from the cache is still delivered on the main thread.
        assertTrue(second.deliveredOnMain);
    }

    @Test
    public void failuresComeBackAsErrorCodesWithToasts() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port with nothing listening, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Capture<SimpleResponse> refused = new Capture<>();
        refused.run(new Request<>(Request.HttpType.GET, "http://127.0.0.1:" + closedPort + "/v2/topics",
                SimpleResponse.class, refused));
        // A refused connection gives -101 and toasts the "umeng_comm_http_conn_failed" string.
        assertEquals(-101, refused.response.errCode);
        assertEquals(ResFinder.getString("umeng_comm_http_conn_failed"), ShadowToast.getTextOfLatestToast());

        Capture<SimpleResponse> late = new Capture<>();
        late.run(new Request<>(Request.HttpType.GET, oddUrl("/slow"), SimpleResponse.class, late),
                new HttpRequestSender() {
                    @Override
                    protected HttpRequestBase createHttpRequest(Request<?> request) {
                        // the sender's own 20 s read limit, shortened for the test
                        HttpRequestBase http = super.createHttpRequest(request);
                        // A copy of the params is changed and set on this request only.
                        HttpParams params = http.getParams().copy();
                        HttpConnectionParams.setSoTimeout(params, 300);
                        http.setParams(params);
                        return http;
                    }
                });
        // A read that times out gives -102 and toasts the "umeng_comm_http_time_out" string.
        assertEquals(-102, late.response.errCode);
        assertEquals(ResFinder.getString("umeng_comm_http_time_out"), ShadowToast.getTextOfLatestToast());

        // The count is taken first, so the check below sees exactly one new toast for the non-JSON
        // reply, and its text is empty.
        int toasts = ShadowToast.shownToastCount();
        Capture<SimpleResponse> text = new Capture<>();
        text.run(new Request<>(Request.HttpType.GET, oddUrl("/text"), SimpleResponse.class, text));
        assertEquals(-103, text.response.errCode);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorStatusesGiveBackTheirConnections() {
        // the stand-in answers 404 to an unknown path; more often than the 20 connections per host
        for (int i = 0; i < 21; i++) {
            Capture<SimpleResponse> missing = new Capture<>();
            // A path with no host goes to the community server.
            missing.run(new Request<>(Request.HttpType.GET, "v2/none", SimpleResponse.class, missing));
        }
    }

    @Test
    public void onlyResultsWithErrCodeZeroAreCached() {
        // A user with no id makes the server refuse the feeds request with errCode 10001 and an
        // empty result.
        CommConfig.getConfig().loginedUser = new CommUser();
        Capture<FeedsResponse> first = new Capture<>();
        FeedsResponse refused = first.run(new UserFeedsRequest(first) {
            public boolean isCacheable() { return true; }
        });
        assertEquals(10001, refused.errCode);
        assertTrue(refused.result.isEmpty());
        Capture<FeedsResponse> second = new Capture<>();
        // The first result had errCode 10001, so the cacheable second request goes to the server
        // again and returns a new object.
        assertNotSame(refused, second.run(new UserFeedsRequest(second) {
            public boolean isCacheable() { return true; }
        }));
    }

    @Test
    public void bodyIsMultipartWithParamsAndFormWithout() throws Exception {
        // A file parameter is what makes the body multipart.
        final FileParam file = new FileParam("a.jpg", new byte[] {1, 2, 3});
        Capture<SimpleResponse> multipart = new Capture<>();
        JSONObject sent = multipart.run(new Request<SimpleResponse>(Request.HttpType.POST, oddUrl("/echo"), multipart) {
            @Override
            protected void buildParams() {
                params.put("name", "x");
                params.put("ids", Arrays.asList("7", "8"));
                params.put("photo", file);
            }
        }).result;
        assertTrue(sent.getString("type").startsWith("multipart/form-data"));
        String body = sent.getString("body");
        // Splitting on the ids part name and subtracting one counts how often it appears: a list
        // value becomes one part per element, so 2 here.
        assertEquals(2, body.split("name=\"ids\"").length - 1);
        assertTrue(body.contains("name=\"photo\"; filename=\"a.jpg\""));

        Capture<SimpleResponse> form = new Capture<>();
        // A PUT with no parameters is sent as a URL-encoded form whose single content field holds
        // an empty JSON object, so "{}" becomes %7B%7D.
        sent = form.run(new Request<>(Request.HttpType.PUT, oddUrl("/echo"), SimpleResponse.class, form)).result;
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", sent.getString("type"));
        assertEquals("content=%7B%7D", sent.getString("body"));

        Capture<SimpleResponse> get = new Capture<>();
        sent = get.run(new Request<SimpleResponse>(Request.HttpType.GET, oddUrl("/echo"), get) {
            @Override
            protected void buildParams() {
                params.put("ids", Arrays.asList("7", "8"));
                params.put("q", "a b");
            }
        }).result;
        // On a GET the params go into the query: a list value repeats its name, a space is encoded
        // as %20 rather than "+", and the body stays empty.
        assertEquals("ids=7&ids=8&q=a%20b", sent.getString("query"));
        assertEquals("", sent.getString("body"));
    }
}
