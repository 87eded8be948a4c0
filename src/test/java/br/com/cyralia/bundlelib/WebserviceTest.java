/*
 * Checks how Webservice builds URLs from the base authority, its own authority, the path and the
 * path param. TextWebservice, also used by BundleRequestTest, takes its own authority and passes
 * text unchanged: the body from the "json" key and the answer into the "text" key. The base
 * authority is static, and this class does not extend LoopbackTest. Values set here therefore stay
 * until something sets the authority again.
 */
package br.com.cyralia.bundlelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import com.android.volley.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebserviceTest {

    /** A Webservice with its own authority whose body and answer are plain text. */
    static class TextWebservice extends Webservice {
        TextWebservice(String authority, int method, String path) {
            super(authority);
            setMethod(method);
            setPath(path);
        }

        @Override
        public String getJSONBody() {
            // A null body yields a null JSON body.
            return getBody() != null ? getBody().getString("json") : null;
        }

        @Override
        public Bundle bundlesResponse(String jsonTxt) {
            Bundle bundle = new Bundle();
            bundle.putString("text", jsonTxt);
            return bundle;
        }
    }

    @Test
    public void urlUsesBaseOrOwnAuthority() {
        Webservice.setBaseAuthority("api.example:8080");
        RESTfulWS ws = LoopbackTest.restful(Request.Method.GET, "v1/users");
        assertEquals("http://api.example:8080/v1/users", ws.getUrl());
        ws.setPathParam("a b/c");
        // The param is percent-encoded as one segment, so the space becomes %20 and the slash
        // becomes %2F, and it is appended after a slash.
        assertEquals("http://api.example:8080/v1/users/a%20b%2Fc", ws.getUrl());
        // An authority passed to the constructor takes the place of the base one.
        assertEquals("http://own.example/items", new TextWebservice("own.example", Request.Method.GET, "items").getUrl());
    }

    @Test
    public void noAuthorityThrows() {
        // Clears the static field directly, after which getUrl must fail with a
        // NullPointerException carrying this message.
        Webservice.defaultAuthority = null;
        RESTfulWS ws = LoopbackTest.restful(Request.Method.GET, "users");
        assertEquals("there are no authority", assertThrows(NullPointerException.class, ws::getUrl).getMessage());
    }
}
