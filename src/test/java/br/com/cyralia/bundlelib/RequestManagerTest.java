/*
 * Drives RequestManager directly with an anonymous RequestOwner. Its onCreateBundleRequest turns
 * caching off and returns the same request, and showErrorMessage stores the VolleyError under its
 * tag. results therefore ends up holding, for each tag, either a Bundle or an error. start
 * launches a GET on a path named after its tag and returns the request the manager built.
 */
package br.com.cyralia.bundlelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class RequestManagerTest extends LoopbackTest {

    private final Map<String, Object> results = new HashMap<>();
    private final RequestManager manager = new RequestManager(new RequestOwner() {
        @Override
        public BundleRequest onCreateBundleRequest(BundleRequest bundleRequest) {
            // Returning the request it was given lets the tests check through shouldCache that
            // this hook's change reaches the request that is sent.
            bundleRequest.setShouldCache(false);
            return bundleRequest;
        }

        @Override
        public void setUpLoadingMessage(String requestTag, boolean show) {
        }

        @Override
        public void showErrorMessage(String requestTag, VolleyError error) {
            results.put(requestTag, error);
        }
    });

    private BundleRequest start(String tag) {
        return manager.startBundleRequest(tag, result -> results.put(tag, result), restful(Request.Method.GET, tag));
    }

    @Test
    public void adjustedRequestsRunSideBySide() throws Exception {
        BundleRequest request = start("one");
        start("two");
        // Both tags finish, so a request does not cancel a pending request that has a different
        // tag.
        await(() -> results.size() == 2);

        assertFalse(request.shouldCache());
        assertEquals("one", request.getTag());
        assertEquals("ana", ((Bundle) results.get("one")).getString("name"));
        assertEquals("ana", ((Bundle) results.get("two")).getString("name"));
    }

    @Test
    public void newerRequestReplacesPendingOneOfItsTag() throws Exception {
        BundleRequest first = start("one");
        // The second start has the same tag while the first is still pending, so the first must
        // end up canceled.
        start("one");
        await(() -> results.containsKey("one"));

        assertTrue(first.isCanceled());
    }

    @Test
    public void unreadableAnswerReachesShowErrorMessage() throws Exception {
        // This text is not JSON, so restful's deserializeResult throws and the failure reaches
        // showErrorMessage as a VolleyError.
        answer = "not json".getBytes();
        start("bad");
        await(() -> !results.isEmpty());

        assertTrue(results.get("bad") instanceof VolleyError);
    }
}
