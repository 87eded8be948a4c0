/*
 * Describes one HTTP endpoint: method, path, optional path parameter, header map, optional Bundle
 * body and authority. Subclasses supply JSON serialization of the body and parsing of the response
 * into a Bundle. getUrl builds the address from the instance authority or, if none is set, from
 * the static default authority. It always uses the http scheme and appends the path parameter as
 * an extra segment.
 */
package br.com.cyralia.bundlelib;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;

public abstract class Webservice {

    protected static final String SCHEME = "http";

    /**
     * Shared by all instances that have no authority of their own; it is set with
     * setBaseAuthority.
     */
    protected static String defaultAuthority;

    private String path;
    private String pathParam;
    private Map<String, String> query;
    private int method;
    private Bundle body;
    private String authority;

    //region Const.
    public Webservice(int method, String path) {
        this.method = method;
        this.path = path;
    }

    /**
     * This constructor leaves method at 0, Volley's GET, and leaves path unset.
     */
    public Webservice(String authority) {
        this.authority = authority;
    }
    //endregion

    //region Setters and Getters
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathParam() {
        return pathParam;
    }

    public void setPathParam(String pathParam) {
        this.pathParam = pathParam;
    }

    public Map<String, String> getQuery() {
        return query;
    }

    public void setQuery(Map<String, String> query) {
        this.query = query;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setBody(@Nullable Bundle body) {
        this.body = body;
    }

    @Nullable
    public Bundle getBody() {
        return body;
    }
    //endregion

    //region Required Methods
    public abstract String getJSONBody();

    public abstract Bundle bundlesResponse(String jsonTxt);
    //endregion

    public static void setBaseAuthority(@NonNull String authority) {
        defaultAuthority = authority;
    }

    public String getUrl() {
        return authority != null
                ? concatUrl(authority, getPath(), getPathParam())
                : concatUrl(defaultAuthority, getPath(), getPathParam());
    }

    protected static String concatUrl(String authority, String path, String pathParam) {
        if (authority == null) {
            // Reached when neither the instance nor the static default authority has been set.
            throw new NullPointerException("there are no authority");
        }
        Uri.Builder builderUrl = new Uri.Builder();
        builderUrl
                .scheme(SCHEME)
                .encodedAuthority(authority)
                .appendEncodedPath(path);
        // Null or empty parameters are skipped. appendPath escapes the value, so "a b" is added as
        // "a%20b".
        if (!TextUtils.isEmpty(pathParam)) builderUrl.appendPath(pathParam);
        return builderUrl.build().toString();
    }

}
