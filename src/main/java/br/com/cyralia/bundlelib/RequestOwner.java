/*
 * Callbacks a RequestManager uses so its host can adjust each request, toggle loading per tag and
 * report failures.
 */
package br.com.cyralia.bundlelib;

import android.support.annotation.NonNull;

import com.android.volley.VolleyError;

public interface RequestOwner {
    @NonNull
    BundleRequest onCreateBundleRequest(BundleRequest bundleRequest);

    void setUpLoadingMessage(String requestTag, boolean show);
    void showErrorMessage(String requestTag, VolleyError error);
}
