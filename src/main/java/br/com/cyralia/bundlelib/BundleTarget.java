/*
 * Callback that receives the Bundle parsed from a successful request.
 */
package br.com.cyralia.bundlelib;

import android.os.Bundle;

public interface BundleTarget {
    void onReceiveBundle(Bundle result);
}
