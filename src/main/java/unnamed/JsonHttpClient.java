/*
 * Sends JSON POST requests with the Apache HttpClient and returns the response body as a string.
 * post flattens the headers into one "---"-joined string of name:value pairs and hands it to an
 * HttpPostTask. On a background thread that task calls postSync, which splits the string back into
 * headers for postWithHeaders. The HttpClient is built lazily from the first URL's scheme and
 * reused by later calls on the same instance.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class JsonHttpClient<T> {
    /**
     * Null until the first request unless one is injected; once set, its https or plain setup
     * stays fixed for this instance.
     */
    private HttpClient client;
    static final String TAG = JsonHttpClient.class.getSimpleName();

    public JsonHttpClient() {

    }

    public JsonHttpClient(HttpClient client) {
        this.client = client;
    }

    /**
     * 读取响应内容，401时返回"401"，读取失败返回null
     */
    public static String readResponse(HttpResponse response) {
        // A 401 is returned as the literal "401" without reading the body, and HttpPostTask checks
        // for that string.
        if (response.getStatusLine().getStatusCode() == 401) {
            return "401";
        }

        try {
            InputStream inputStream = response.getEntity().getContent();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder contentBuilder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                // Each line gets a trailing newline, so the body always ends in "\n" whatever line
                // endings the server sent.
                contentBuilder.append(line + "\n");
            }
            inputStream.close();
            return contentBuilder.toString();
        } catch (Exception e) {
            // Returns null on any read failure, which HttpPostTask reports as a network error.
            return null;
        }
    }

    public void post(String url, Map<String, String> headers, String payload, ResponseCallback callback, Class<T> resultType) {

        // For example, the map {Authorization: abc} gives
        // "Content-Type:Application/json---Accept:Application/json---Authorization:abc---".
        String headerString = "Content-Type:Application/json---Accept:Application/json---" + buildHeaderString(headers);
        executeAsync(url, headerString, payload, callback, resultType);
    }

    public void executeAsync(String url, String headers, String payload, final ResponseCallback callback, Class<T> resultType) {
        HttpPostTask<T> httpPostTask = new HttpPostTask<T>(this, callback, resultType);
        httpPostTask.execute(url, headers, payload);
    }

    private String buildHeaderString(Map<String, String> headers) {
        StringBuilder stringBuilder = new StringBuilder();
        Set<String> keys = headers.keySet();
        for (String key : keys) {
            stringBuilder.append(key).append(":").append(headers.get(key)).append("---");
        }
        return stringBuilder.toString();
    }

    /**
     * 以字符串的方发送输入，返回是服务端返回的结果
     */
    public String postSync(String url, String headers, String payload) {
        // String.split drops trailing empty strings, so the final "---" adds no empty header
        // entry.
        return postWithHeaders(url, headers.split("---"), payload);
    }

    public String postWithHeaders(String url, String[] headers, final String payload) {
        try {
            if (client == null) {
                client = createClient(url);
            }

            final HttpPost method = new HttpPost(url);
            if (headers != null) {
                for (String singleHeader : headers) {
                    String[] split = singleHeader.split(":");
                    method.addHeader(split[0], split[1]);
                }
            }

            // The payload is encoded as UTF-8; the content type comes from the headers.
            StringEntity postEntity = new StringEntity(payload, "UTF-8");
            method.setEntity(postEntity);

            HttpResponse r = client.execute(method);
            return readResponse(r);
        } catch (Exception e) {
            // Any exception, including one from a malformed URL or header, returns null instead of
            // propagating.
            return null;
        }
    }

    private static HttpClient createClient(String url) {
        HttpClient httpclient = null;


        url = url.toLowerCase();
        if (url.startsWith("https")) {
            httpclient = createSslClient();

        } else {
            HttpParams params = new BasicHttpParams();
            // Both branches use a 5000 ms connect timeout and a 10000 ms read timeout.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);
            httpclient = new DefaultHttpClient(params);
        }

        return httpclient;
    }

    private static HttpClient createSslClient() {
        SchemeRegistry registry = new SchemeRegistry();
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        registry.register(new Scheme("https", socketFactory, 443));

        HttpParams params = new BasicHttpParams();
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
        HttpClient httpclient = new DefaultHttpClient(params);

        // The client is rebuilt around a single-connection manager with the https scheme
        // registered on port 443; the first client is used only for its params.
        SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(),
                registry);
        httpclient = new DefaultHttpClient(mgr, httpclient.getParams());

        return httpclient;
    }

}
