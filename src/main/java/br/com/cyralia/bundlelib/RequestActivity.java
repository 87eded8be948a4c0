/*
 * Base activity that owns a RequestManager and offers shorthand methods for starting Bundle
 * requests by tag. Calls made without a tag share DEFAULT_REQUEST_TAG, so starting a second one
 * cancels the first. It supplies default owner behaviour, passing requests through unchanged and
 * showing a short toast on error, while subclasses must show or hide their own loading state.
 */
package br.com.cyralia.bundlelib;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.android.volley.VolleyError;

public abstract class RequestActivity extends Activity implements RequestOwner {

    /**
     * Built from RequestActivity.class, so every subclass gets the same value.
     */
    protected final String DEFAULT_REQUEST_TAG = RequestActivity.class.getSimpleName();
    private RequestManager requestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager exists only after onCreate, so starting a request earlier throws a
        // NullPointerException.
        requestManager = new RequestManager(this);
    }

    protected BundleRequest startBundleRequest( BundleTarget target, RESTfulWS restfulWS) {
        return startBundleRequest(DEFAULT_REQUEST_TAG, target, restfulWS);
    }

    protected BundleRequest startBundleRequest(String requestTag, BundleTarget target, RESTfulWS restfulWS) {
        return requestManager.startBundleRequest(requestTag, target, restfulWS);
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    @NonNull
    @Override
    public BundleRequest onCreateBundleRequest(BundleRequest bundleRequest) {
        return bundleRequest;
    }

    @Override
    public void showErrorMessage(String requestTag, VolleyError error) {
        Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public abstract void setUpLoadingMessage(String requestTag, boolean loading);
}
