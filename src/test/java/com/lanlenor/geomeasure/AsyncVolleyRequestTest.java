/*
 * Checks both outcomes AsyncVolleyRequest reports to its listener. One test serves a JSON body
 * from a real HTTP server on a free loopback port, and the other points the request at a port
 * where nothing listens. Each test folds the callback into one string "result taskType". A success
 * gives the body followed by " 3", and a failure gives " 3" alone.
 */
package com.lanlenor.geomeasure;

import com.android.volley.Request;
import com.lanlenor.geomeasure.utilities.AsyncVolleyRequest;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

/** A request hands the listener the body, or "" when it fails, with its task type. */
@RunWith(RobolectricTestRunner.class)
public class AsyncVolleyRequestTest {

    @Test
    public void bodyOfALocalServer() throws Exception {
        // Port 0 lets the system choose a free port; the URL reads it back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/mapapikeys.json", exchange -> {
            byte[] body = "{\"map\":\"k\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            assertEquals("{\"map\":\"k\"} 3", fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/api/mapapikeys.json"));
        } finally {
            // This runs in finally, so the server is released even when the assertion fails.
            // stop(0) does not wait for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void emptyWhenTheServerIsDown() throws Exception {
        // closedPort binds a port and releases it, so the connection is refused and the listener
        // receives "".
        assertEquals(" 3", fetch("http://127.0.0.1:" + Host.closedPort() + "/api/mapapikeys.json"));
    }

    /** GETs url as MainActivity does (task type 3) and gives "result taskType" once the listener is called. */
    private static String fetch(String url) {
        // This is a one-element array because the lambda can only write through an effectively
        // final local. Null means the listener has not been called yet.
        String[] answer = new String[1];
        new AsyncVolleyRequest("Please wait", RuntimeEnvironment.getApplication(), new ArrayList<>(),
                (result, taskType) -> answer[0] = result + " " + taskType, 3, Request.Method.GET, false).execute(url);
        long deadline = System.currentTimeMillis() + 20000;
        // The answer is handed over on the main looper, so the loop keeps running it. After 20 s
        // it gives up and returns null, and the assertEquals then fails.
        while (answer[0] == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
        }
        return answer[0];
    }
}
