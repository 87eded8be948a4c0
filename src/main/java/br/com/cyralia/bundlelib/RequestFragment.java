/*
 * Base fragment counterpart of the request activity. It owns a RequestManager, starts Bundle
 * requests by tag, and defaults to an unchanged request and an error toast, leaving the loading
 * state to subclasses.
 */
package br.com.cyralia.bundlelib;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.android.volley.VolleyError;

public abstract class RequestFragment extends Fragment implements RequestOwner {

    /**
     * Static and built from RequestFragment.class, so all fragments share this tag, and untagged
     * requests from different fragments can replace one another only within the same manager.
     */
    protected static final String DEFAULT_REQUEST_TAG = RequestFragment.class.getSimpleName();
    private RequestManager requestManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so requests cannot start before the fragment is created.
        requestManager = new RequestManager(this);
    }

    protected BundleRequest startBundleRequest(BundleTarget target, RESTfulWS restfulWS) {
        return startBundleRequest(DEFAULT_REQUEST_TAG, target, restfulWS);
    }

    protected BundleRequest startBundleRequest(String requestTag, BundleTarget target, RESTfulWS restfulWS) {
        return requestManager.startBundleRequest(requestTag, target, restfulWS);
    }

    @NonNull
    @Override
    public BundleRequest onCreateBundleRequest(BundleRequest bundleRequest) {
        return bundleRequest;
    }

    @Override
    public abstract void setUpLoadingMessage(String requestTag, boolean loading);

    @Override
    public void showErrorMessage(String requestTag, VolleyError error) {
        // getActivity is null once the fragment is detached, and in that case no toast is shown.
        if (getActivity() != null) Toast.makeText(getActivity(), R.string.request_error, Toast.LENGTH_SHORT).show();
    }

}
