/*
 * Runs RequestActivity's startBundleRequest against the loopback server through a
 * Robolectric-built activity. TestActivity records each setUpLoadingMessage call as "tag=flag".
 * That lets tests check that loading turns on when the request starts and off when it ends, on
 * success and on failure. Failures are checked through the latest toast, and result stays null.
 */
package br.com.cyralia.bundlelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.android.volley.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestActivityTest extends LoopbackTest {

    public static class TestActivity extends RequestActivity {
        final List<String> loading = new ArrayList<>();
        Bundle result;

        @Override
        public void setUpLoadingMessage(String requestTag, boolean loading) {
            this.loading.add(requestTag + "=" + loading);
        }
    }

    /**
     * setup() takes the activity through its create, start and resume steps, so it is ready before
     * any test method runs.
     */
    private final TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

    @Test
    public void answerReachesTargetBetweenLoadingMessages() throws Exception {
        RESTfulWS ws = restful(Request.Method.POST, "users");
        ws.setPathParam("7");
        ws.setQuery(Collections.singletonMap("X-Token", "abc"));
        Bundle body = new Bundle();
        body.putString("name", "bia");
        ws.setBody(body);
        activity.startBundleRequest("users", result -> activity.result = result, ws);
        // Loading is switched on synchronously inside startBundleRequest, before any answer can be
        // delivered.
        assertEquals(List.of("users=true"), activity.loading);
        await(() -> activity.result != null);

        assertEquals("ana", activity.result.getString("name"));
        assertEquals(List.of("users=true", "users=false"), activity.loading);
        // The path param is appended to the path, the query entry arrives as the X-Token header,
        // and the body is serialized by restful's JSON serializer.
        assertEquals("POST /users/7 abc {\"name\":\"bia\"}", received);
    }

    @Test
    public void requestWithNoQueryUsesDefaultTag() throws Exception {
        activity.startBundleRequest(result -> activity.result = result, restful(Request.Method.GET, "users"));
        await(() -> activity.result != null);

        assertEquals("ana", activity.result.getString("name"));
        // With no tag given, "RequestActivity" is used as the tag.
        assertEquals(List.of("RequestActivity=true", "RequestActivity=false"), activity.loading);
    }

    @Test
    public void httpErrorAndNothingListeningShowErrorToast() throws Exception {
        // A 500 status makes Volley report an error, which must show the request_error toast.
        status = 500;
        activity.startBundleRequest("a", result -> activity.result = result, restful(Request.Method.GET, "a"));
        await(() -> activity.loading.contains("a=false"));
        assertEquals(activity.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Nothing listens on port 1, so the connection itself fails instead of returning an HTTP
        // error. The next startServer restores the authority.
        Webservice.setBaseAuthority("127.0.0.1:1");
        activity.startBundleRequest("b", result -> activity.result = result, restful(Request.Method.GET, "b"));
        await(() -> activity.loading.contains("b=false"));
        assertEquals(activity.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
        assertNull(activity.result);
    }
}
