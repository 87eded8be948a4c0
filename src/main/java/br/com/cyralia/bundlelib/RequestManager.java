/*
 * Tracks Bundle requests by tag for one RequestOwner. Starting a request shows loading, records
 * the target and enqueues a BundleRequest built with tag-bound listeners. On success or error, the
 * tag's target is removed and loading is hidden; only success passes the Bundle to the target. One
 * static RequestQueue serves all managers and must be set with putRequestQueue before the first
 * request.
 */
package br.com.cyralia.bundlelib;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class RequestManager {

    private RequestOwner requestOwner;
    private HashMap<String, BundleTarget> targetsMap;
    private HashMap<String, Request> requestsMap;
    /**
     * Shared by every manager; if it is never set, startBundleRequest throws a
     * NullPointerException.
     */
    private static RequestQueue requestQueue;

    public RequestManager(RequestOwner requestOwner) {
        this.requestOwner = requestOwner;
        targetsMap = new HashMap<>();
        requestsMap = new HashMap<>();
    }

    public BundleRequest startBundleRequest(@NonNull String requestTag, @NonNull BundleTarget target,
                                            @NonNull RESTfulWS restfulWS) {
        // Loading is shown and the target stored before enqueueing, so a response for this tag
        // always finds its target.
        requestOwner.setUpLoadingMessage(requestTag, true);
        putTarget(requestTag, target);
        Request addedRequest = requestQueue.add(createBundleRequest(requestTag, restfulWS));
        // Reusing a tag replaces and cancels the earlier request. Example: starting "list" twice
        // cancels the first, and the second target, which overwrote the first in targetsMap, is
        // the only one that receives the result.
        Request replacedRequest = requestsMap.put(requestTag, addedRequest);
        if (replacedRequest != null) replacedRequest.cancel();
        // The cast holds because the queue returns the BundleRequest from onCreateBundleRequest.
        return (BundleRequest) addedRequest;
    }

    private BundleRequest createBundleRequest(String requestTag, RESTfulWS restfulWS) {
        BundleRequest request = new BundleRequest(restfulWS,
                createRequestListener(requestTag),
                createRequestErrorListener(requestTag)
                );
        request.setTag(requestTag);
        // The tag is set before the owner sees the request, and the owner may adjust or replace
        // it.
        return requestOwner.onCreateBundleRequest(request);
    }

    protected void putTarget(String requestTag, BundleTarget target) {
        targetsMap.put(requestTag, target);
    }

    protected BundleTarget removeTarget(String requestTag) {
        // Every finished request, successful or not, hides its loading state through this call.
        requestOwner.setUpLoadingMessage(requestTag, false);
        return targetsMap.remove(requestTag);
    }

    protected RequestListener createRequestListener(String requestTag) {
        return new RequestListener(requestTag);
    }

    protected RequestErrorListener createRequestErrorListener(String requestTag) {
        return new RequestErrorListener(requestTag);
    }

    public static void putRequestQueue(@NonNull RequestQueue requestQueue) {
        RequestManager.requestQueue = requestQueue;
    }

    //---------- CLASSES INTERNAS ----------

    public class RequestListener implements Response.Listener<Bundle> {

        private String requestTag;

        public RequestListener(String requestTag) {
            this.requestTag = requestTag;
        }

        @Override
        public void onResponse(Bundle response) {
            BundleTarget target = removeTarget(requestTag);
            target.onReceiveBundle(response);
        }
    }

    public class RequestErrorListener implements Response.ErrorListener {

        private String requestTag;

        public RequestErrorListener(String requestTag) {
            this.requestTag = requestTag;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On error, the target is dropped without being called, and only the owner is told.
            removeTarget(requestTag);
            requestOwner.showErrorMessage(requestTag, error);
        }
    }

}
