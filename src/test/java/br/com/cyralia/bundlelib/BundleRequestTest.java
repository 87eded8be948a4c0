/*
 * Sends BundleRequests straight to the Volley queue against the loopback server, then checks what
 * the server received and the bundle delivered back. send adds the request with a listener that
 * stores the bundle and an empty error listener, then pumps the main looper until result is set. A
 * failed request leaves result null, so await only returns after its time limit.
 */
package br.com.cyralia.bundlelib;

import static java.nio.charset.StandardCharsets.UTF_16;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.android.volley.Request;

import org.junit.Test;

import java.util.Collections;

public class BundleRequestTest extends LoopbackTest {

    private Bundle result;

    private void send(Webservice webservice) throws InterruptedException {
        queue.add(new BundleRequest(webservice, bundle -> result = bundle, error -> { }));
        await(() -> result != null);
    }

    @Test
    public void sendsRequestAndDecodesAnswerInItsCharset() throws Exception {
        // The answer is UTF-16 with that charset declared, so "olá" comes back intact only if the
        // response is decoded with the declared charset.
        contentType = "text/plain; charset=UTF-16";
        answer = "olá".getBytes(UTF_16);
        Webservice ws = new WebserviceTest.TextWebservice(authority(), Request.Method.PUT, "notes");
        ws.setPathParam("1");
        ws.setQuery(Collections.singletonMap("X-Token", "abc"));
        Bundle body = new Bundle();
        body.putString("json", "[1]");
        ws.setBody(body);
        send(ws);

        assertEquals("olá", result.getString("text"));
        // The query entry shows up in the X-Token header slot, and the path param follows the path
        // after a slash.
        assertEquals("PUT /notes/1 abc [1]", received);
    }

    @Test
    public void nullBodySendsNoBody() throws Exception {
        send(restful(Request.Method.POST, "users"));

        assertEquals("ana", result.getString("name"));
        // No query was set, so the header reads "null", and the body is empty.
        assertEquals("POST /users null ", received);
    }
}
