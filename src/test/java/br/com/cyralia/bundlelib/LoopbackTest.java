/*
 * Gives every test a fresh HttpServer on a free loopback port, which records each request into
 * received and answers with status, contentType and answer. Subclasses may change those three
 * before sending. startServer points Webservice's static base authority at this server and
 * registers a real Volley queue with RequestManager, and stopServer shuts both down. Volley
 * delivers on the main looper, which Robolectric keeps paused, so tests call await to run it.
 * restful builds a RESTfulWS whose JSON body and answer hold only "name".
 */
package br.com.cyralia.bundlelib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Test base: an HTTP server on a free loopback port, made the base authority, and a real Volley queue. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoopbackTest {

    HttpServer server;
    RequestQueue queue;
    int status = 200;
    String contentType = "application/json; charset=utf-8";
    byte[] answer = "{\"name\":\"ana\"}".getBytes(UTF_8);
    /** The last request: method, path, X-Token header and body. */
    String received;

    @Before
    public void startServer() throws IOException {
        // Port 0 makes the system choose a free port, which authority() reads back after binding.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        // This runs after start so the port is known. It also undoes any authority a previous test
        // set on the static field.
        Webservice.setBaseAuthority(authority());
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        RequestManager.putRequestQueue(queue);
    }

    @After
    public void stopServer() {
        queue.stop();
        server.stop(0);
    }

    String authority() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        // A missing header concatenates as "null". The body is read whole and decoded as UTF-8, so
        // an empty body leaves a trailing space.
        received = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + " "
                + exchange.getRequestHeaders().getFirst("X-Token") + " "
                + new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // The length is the exact byte count of answer, so the client knows where the body ends.
        exchange.sendResponseHeaders(status, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    /** Idles the main looper, where Volley delivers, until done or ten seconds pass. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of about 10 ms give the ten seconds. If done never turns true, the loop
        // simply ends and the caller's assertions fail.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A RESTfulWS whose JSON body and answer carry the string "name". */
    static RESTfulWS restful(int method, String path) {
        return new RESTfulWS(new RESTfulWS.RESTfulPath() {
            public String getPath() { return path; }

            public int getMethod() { return method; }

            public String serializeBody(Bundle body) {
                // Only the "name" string is serialized, and any other keys in the body are
                // ignored.
                return new JSONObject(Collections.singletonMap("name", body.getString("name"))).toString();
            }

            public Bundle deserializeResult(String jsonText) {
                Bundle bundle = new Bundle();
                try {
                    bundle.putString("name", new JSONObject(jsonText).getString("name"));
                } catch (JSONException e) {
                    // An unparseable answer becomes an unchecked exception, which
                    // RequestManagerTest expects to come back as a VolleyError.
                    throw new IllegalArgumentException(e);
                }
                return bundle;
            }
        });
    }
}
