/*
 * Webservice that hands its method, path, body serialization and result parsing to one
 * RESTfulPath, so a new endpoint needs only a RESTfulPath implementation.
 */
package br.com.cyralia.bundlelib;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RESTfulWS extends Webservice {

    private RESTfulPath restPath;

    public RESTfulWS(RESTfulPath restPath) {
        // Method and path are read once here, so later changes inside the RESTfulPath are not
        // seen.
        super(restPath.getMethod(), restPath.getPath());
        this.restPath = restPath;
    }

    @Override
    @Nullable
    public String getJSONBody() {
        Bundle body = getBody();
        // serializeBody is only called with a non-null body; with no body, the request is sent
        // without JSON.
        return body != null ? restPath.serializeBody(body) : null;
    }

    @Override
    public Bundle bundlesResponse(String jsonTxt) {
        return restPath.deserializeResult(jsonTxt);
    }

    public interface RESTfulPath {
        String getPath();
        int getMethod();

        @Nullable
        String serializeBody(@NonNull Bundle body);

        Bundle deserializeResult(@NonNull String jsonText);
    }

}
