/*
 * Runs RequestFragment's startBundleRequest against the loopback server, with the fragment added
 * to a plain Activity through the framework FragmentManager. TestFragment records loading-message
 * calls as "tag=flag". Without a tag, "RequestFragment" is used. The last test removes the
 * fragment before the failing answer arrives: loading is still switched off, but no toast appears.
 */
package br.com.cyralia.bundlelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class RequestFragmentTest extends LoopbackTest {

    public static class TestFragment extends RequestFragment {
        final List<String> loading = new ArrayList<>();
        Bundle result;

        @Override
        public void setUpLoadingMessage(String requestTag, boolean loading) {
            this.loading.add(requestTag + "=" + loading);
        }
    }

    /**
     * A new fragment is built for each test and attached in addFragment before any request starts.
     */
    private final TestFragment fragment = new TestFragment();

    @Before
    public void addFragment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow applies the transaction at once, so the fragment has its activity,
        // FragmentManager and resources when the test body runs.
        activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
    }

    @Test
    public void answerReachesTarget() throws Exception {
        fragment.startBundleRequest(result -> fragment.result = result, restful(Request.Method.GET, "users"));
        await(() -> fragment.result != null);

        assertEquals("ana", fragment.result.getString("name"));
        assertEquals(List.of("RequestFragment=true", "RequestFragment=false"), fragment.loading);
    }

    @Test
    public void failureShowsErrorToast() throws Exception {
        status = 404;
        fragment.startBundleRequest("a", result -> fragment.result = result, restful(Request.Method.GET, "a"));
        await(() -> fragment.loading.contains("a=false"));

        assertEquals(fragment.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
        assertNull(fragment.result);
    }

    @Test
    public void failureAfterLeavingShowsNoToast() throws Exception {
        status = 404;
        fragment.startBundleRequest(result -> fragment.result = result, restful(Request.Method.GET, "a"));
        // The fragment is removed before await runs the looper, so the 404 is delivered after it
        // has left its activity.
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        await(() -> fragment.loading.contains("RequestFragment=false"));

        // A null here means no toast was shown at all during this test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
