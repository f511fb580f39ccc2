/*
 * Checks the app's network layer against the local test server and against ad hoc servers. One
 * test checks that startup applies the server's night-mode flag only when an answer arrives.
 * Another checks that every request carries the version, content-type and cookie headers. A third
 * covers how server errors, unanswered reads and refused connections reach the REST helper's three
 * callbacks and the GraphQL helper's single text callback. Callbacks append strings to got, and
 * the tests poll its size with waitFor, because answers arrive on other threads.
 */
package britenex.anxious;

import android.app.Application;

import anxious.server.AnxiousServer;

import britenex.anxious.async.GqlQueryAsy;
import britenex.anxious.async.RestHelper;
import britenex.anxious.config.AppStr;
import britenex.anxious.entity.AppVersion;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.http.Query;

import com.example.common.global.Latte;
import com.example.common.networking.RestClient;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class NetworkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, because request threads append while the test thread reads and clears
     * it.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    /**
     * Logs out after each test, so a session left by one test changes neither cookies nor refusals
     * in the next.
     */
    @After
    public void logOut() {
        UserProfileHelper.getInstance().logout();
    }

    /**
     * Each outcome gets a distinct text: "data ..." on success, "failure" when no HTTP answer
     * comes, and "code message" when the server answers with an error.
     */
    private void rest(String api) {
        RestHelper.request(api, null, data -> got.add("data " + data), () -> got.add("failure"),
                (code, msg) -> got.add(code + " " + msg));
    }

    private void gql(String body) {
        // The bracket wrapping makes an empty answer visible as "gql[]" instead of an empty
        // string.
        new GqlQueryAsy(app, body, text -> got.add("gql[" + text + "]"));
    }

    @Test
    public void startSetsNightModeFromTheServerAndNoAnswerLeavesIt() throws Exception {
        AppStr.nightMode = true; // the server's data file says false
        app.onCreate();
        assertTrue(TestSupport.waitFor(() -> !AppStr.nightMode, 5000));
        TestSupport.awaitRequests(); // the start's own query answers too

        // With the server stopped, the startup query fails, and the flag set to true just before
        // must stay true.
        AnxiousServer.stop();
        try {
            AppStr.nightMode = true;
            app.onCreate();
            // A fixed wait rather than waitFor, because the expected result is that nothing
            // changes.
            TestSupport.idleFor(1000);
            assertTrue(AppStr.nightMode);
        } finally {
            // The finally block restarts the server and clears the flag even when the assertion
            // fails, since both are shared by later tests.
            TestSupport.resetServer();
            AppStr.nightMode = false;
        }
    }

    @Test
    public void everyRequestCarriesAppVersionContentTypeAndTheSessionCookie() throws Exception {
        List<Headers> seen = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS choose a free port; the bound port is read back from getAddress
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestHeaders());
            // A length of -1 sends a response with no body, which is enough for the client to
            // complete.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/x";
            RestClient.postForText(url, "{}", text -> { });
            // The first request is sent while logged out; the second is sent after logIn, so the
            // two cookies can be compared.
            assertTrue(TestSupport.waitFor(() -> seen.size() == 1, 5000));
            TestSupport.logIn();
            assertTrue(UserProfileHelper.isLoggedIn());
            RestClient.postForText(url, "{}", text -> { });
            assertTrue(TestSupport.waitFor(() -> seen.size() == 2, 5000));
        } finally {
            server.stop(0);
        }
        for (Headers headers : seen) {
            assertEquals(AppVersion.getVersion(), headers.getFirst("AppVersion"));
            assertTrue(headers.getFirst("Content-Type").startsWith("application/json"));
        }
        // Logged out, the Cookie header is still sent, but its value is empty.
        assertEquals("", seen.get(0).getFirst("Cookie"));
        // Logged in, the cookie joins the session id and the token as "sid=<sid>; token=<token>".
        assertEquals("sid=" + UserProfileHelper.getInstance().getSid() + "; token=" + TestSupport.DEMO_TOKEN,
                seen.get(1).getFirst("Cookie"));
    }

    @Test
    public void serverErrorsReachIErrorAndFailuresAndTimeoutsReachIFailure() throws Exception {
        rest("query_user_total_replys"); // logged out: refused with a code
        rest("no_such_api");             // HTTP 404
        gql("not json");                 // HTTP 400
        // The three requests finish in any order, so only the count is awaited and the check uses
        // containsAll instead of positions.
        assertTrue(TestSupport.waitFor(() -> got.size() == 3, 5000));
        // A 400 on the GraphQL call reaches its callback with empty text, not a separate error
        // path.
        assertTrue(got.containsAll(List.of("10001 请先登录", "404 Not Found", "gql[]")));

        got.clear();
        // The socket's backlog accepts the TCP connection although nothing reads or writes, so the
        // client only gives up at the 300 ms read timeout.
        try (ServerSocket silent = new ServerSocket(0)) { // takes the connection, never answers
            // This reconfigures the global API host and adds an interceptor for the rest of the
            // process; it is not undone when the block ends.
            Latte.getConfigurator().withApiHost("http://127.0.0.1:" + silent.getLocalPort() + "/")
                    .withInterceptor(chain -> chain.withReadTimeout(300, TimeUnit.MILLISECONDS).proceed(chain.request()))
                    .configure();
            rest("query_app_version");
            gql(Query.queryDayNightFlag());
            assertTrue(TestSupport.waitFor(() -> got.size() == 2, 5000));
            // A read timeout becomes "failure" on the REST path and empty text on the GraphQL
            // path.
            assertTrue(got.containsAll(List.of("failure", "gql[]")));
        }
        // Once the try block closes the socket, the port refuses connections, which also ends in
        // the failure callback.
        rest("query_app_version"); // nothing listens any more
        assertTrue(TestSupport.waitFor(() -> got.size() == 3, 5000));
        assertEquals("failure", got.get(2));
    }
}
