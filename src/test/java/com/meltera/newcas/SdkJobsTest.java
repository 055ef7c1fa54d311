/*
 * Tests of the SSO library's token API against the server. After MainActivity starts, the library
 * is pointed at the server's IDS URL, and one callback collects each request's outcome into a list
 * that result() waits on and drains in order. The tests cover the three requestTokenShareData
 * overloads, a non-Latin user name, the code returned for each kind of failure, the stored IDS URL
 * and the token URL derived from it, and how the facet id is formed.
 */
package com.meltera.newcas;

import android.app.Application;
import android.content.Context;

import com.meltera.ssosublibrary.RpSSOApi;
import com.meltera.ssosublibrary.data.RPToken;
import com.meltera.ssosublibrary.interfaces.TokenResultCallback;
import com.meltera.stubs.Device;
import com.meltera.stubs.SsoHost;
import com.meltera.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import unnamed.RequestConfig;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkJobsTest extends JobTest {
    private static final String PAYLOAD = "{\"username\":\"alice\"}";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds both kinds of outcome, an RPToken on success or a boxed Integer code on error, so
     * assertEquals can compare a code directly.
     */
    private final List<Object> results = new ArrayList<>();
    private final TokenResultCallback callback = new TokenResultCallback() {
        @Override
        public void requestSuccess(RPToken token) {
            results.add(token);
        }

        @Override
        public void requestError(int error) {
            results.add(error);
        }
    };

    @Before
    public void startAppAtTheIdsServer() {
        startMain();
        RpSSOApi.setIdsUrl(app, server.idsUrl());
    }

    private Object result() throws InterruptedException {
        // Waits until some callback has fired, then removes the oldest outcome so that the next
        // call sees the next one.
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    private void assertRpToken(Object result) {
        // The assertion message is the outcome's text, so a failure shows which error code came
        // back.
        assertTrue(String.valueOf(result), result instanceof RPToken);
        assertFalse(((RPToken) result).getRpToken().isEmpty());
        assertNotNull(((RPToken) result).getIdToken());
    }

    @Test
    public void requestTokenShareDataInEachFormGetsAnRpToken() throws Exception {
        RpSSOApi.requestTokenShareData(PAYLOAD, callback);
        assertRpToken(result());
        RpSSOApi.requestTokenShareData(null, PAYLOAD, callback);
        assertRpToken(result());
        // The fullest form passes the library's own facet id explicitly and must succeed just like
        // the two shorter forms.
        RpSSOApi.requestTokenShareData(null, PAYLOAD, RpSSOApi.getFacetId(), callback);
        assertRpToken(result());
    }

    @Test
    public void requestTokenShareDataSendsANonLatinNameIntact() throws Exception {
        String name = "\u5f20\u4f1f";
        // The name is added to the server and installed in the host before the request, so a token
        // comes back only if the name arrives intact.
        server.addAccount(name, "password");
        SsoHost.install((Application) app, server.idsUrl(), name, "password");
        RpSSOApi.requestTokenShareData("{\"username\":\"" + name + "\"}", callback);
        assertRpToken(result());
    }

    @Test
    public void requestTokenShareDataReportsEachFailureAsItsCode() throws Exception {
        RpSSOApi.requestTokenShareData("{\"username\":\"bob\"}", callback);
        // Each failing input is checked in turn: the bob payload gives 103, a payload that is not
        // JSON gives 104, and the facet id no-facet gives 106.
        assertEquals(103, result());
        RpSSOApi.requestTokenShareData("not json", callback);
        assertEquals(104, result());
        RpSSOApi.requestTokenShareData(null, PAYLOAD, "no-facet", callback);
        assertEquals(106, result());

        // A second, fresh server gives 102; once it is stopped, nothing answers at that address
        // and the code is 111.
        StubServer other = StubServer.start();
        RpSSOApi.setIdsUrl(app, other.idsUrl());
        RpSSOApi.requestTokenShareData(PAYLOAD, callback);
        assertEquals(102, result());
        other.stop();
        RpSSOApi.requestTokenShareData(PAYLOAD, callback);
        assertEquals(111, result());

        RpSSOApi.logoutOverall();
        // Idling after logoutOverall lets anything it posted run first, so the next request gives
        // 101.
        shadowOf(getMainLooper()).idle();
        RpSSOApi.requestTokenShareData(PAYLOAD, callback);
        assertEquals(101, result());
    }

    @Test
    public void idsUrlIsKeptAndTheTokenUrlFollowsIt() {
        // The address is only stored and read back; no request is sent to it here.
        RpSSOApi.setIdsUrl(app, "http://127.0.0.1:9/ids");
        assertEquals("http://127.0.0.1:9/ids", RpSSOApi.getIdsUrl(app));
        assertEquals("http://127.0.0.1:9/ids/rp/token", RequestConfig.RP_TOKEN_URL);
    }

    @Test
    public void facetIdIsThePackageAndItsCertificateHash() throws Exception {
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(Device.SIGNING_CERTIFICATE);
        // The identity is the package name, a dash, and the unpadded Base64 of the certificate's
        // SHA-1; the 20 digest bytes give 27 characters. The facet id is that identity encoded
        // again in URL-safe Base64 with padding.
        String identity = app.getPackageName() + "-" + Base64.getEncoder().withoutPadding().encodeToString(sha1);
        assertEquals(Base64.getUrlEncoder().encodeToString(identity.getBytes()), RpSSOApi.getFacetId());
    }
}
