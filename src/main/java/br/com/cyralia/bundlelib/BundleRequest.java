/*
 * Volley request that sends a Webservice's method, URL and JSON body, and turns the response text
 * back into a Bundle through that same Webservice. The body is decoded with the charset named in
 * the response headers. The parsed Bundle is delivered with cache metadata taken from the
 * response, and the Webservice's query map supplies the request headers.
 */
package br.com.cyralia.bundlelib;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class BundleRequest extends JsonRequest<Bundle>{

    private Webservice webservice;

    public BundleRequest(Webservice webservice, Response.Listener<Bundle> listener, Response.ErrorListener errorListener) {
        super(webservice.getMethod(), webservice.getUrl(), webservice.getJSONBody(), listener, errorListener);
        this.webservice = webservice;
    }

    @Override
    protected Response<Bundle> parseNetworkResponse(NetworkResponse response) {
        try {
            response.headers.put("Content-Type", response.headers.get("Content-Type"));
            // Decoding follows the charset parameter of the Content-Type header, so the Webservice
            // receives already-decoded text.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Bundle bundle = webservice.bundlesResponse(jsonString);
            return Response.success(bundle, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name ends here, and the failure reaches the error listener as a
            // ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The query map is sent as HTTP headers, not added to the URL. When it is null, Volley's
        // default headers are used.
        return webservice.getQuery() != null ? webservice.getQuery() : super.getHeaders();
    }

    public interface RequestCallbacks {
        void onFinishBundleRequest(String requestTag, Bundle bundle);
    }

}
