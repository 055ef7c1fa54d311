/*
 * Requests a relying-party token from the server using an id token read from the content provider
 * at TokenUris.TOKEN_URI. request reports ERROR_HOST_NOT_LOGIN when no saved token exists.
 * Otherwise it posts the payload with headers built by RequestConfig from that token and the facet
 * id. The asynchronous reply returns through onSuccess or onError, which forward it to the
 * TokenResultCallback.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.meltera.ssosublibrary.RpSSOApi;
import com.meltera.ssosublibrary.data.RPToken;
import com.meltera.ssosublibrary.interfaces.ErrorConstants;
import com.meltera.ssosublibrary.interfaces.TokenResultCallback;
import com.meltera.ssosublibrary.net.response.RPTokenResponse;

import java.util.Map;

import org.apache.http.client.HttpClient;

public class RpTokenRequest implements ResponseCallback {
    private static final String TAG = RpTokenRequest.class.getSimpleName();
    private String facetId;
    private String payload;
    private TokenResultCallback callback;
    /**
     * May be null, in which case JsonHttpClient builds its own client from the URL scheme.
     */
    private HttpClient client;

    public RpTokenRequest(String payload, TokenResultCallback callback) {
        this(null, payload, callback);
    }

    public RpTokenRequest(HttpClient client, String payload, TokenResultCallback callback) {
        this(client, null, payload, callback);
    }

    public RpTokenRequest(HttpClient client, String facetId, String payload, TokenResultCallback callback) {
        // Only the payload is checked; facetId and callback may be null, and a null callback
        // discards every result.
        if (TextUtils.isEmpty(payload)) {
            throw new IllegalArgumentException("payload, can not be null");
        }
        this.facetId = facetId;
        this.payload = payload;
        this.callback = callback;
        this.client = client;
    }

    /**
     * 发送rp token请求到云端
     */
    public void request() {
        // The content-provider query runs on the calling thread before the network post goes
        // asynchronous.
        String token = getSavedToken();//从本地查询id_token，如果不存在应用已经退出

        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.requestError(ErrorConstants.ERROR_HOST_NOT_LOGIN);
            }
            return;
        }

        JsonHttpClient<RPTokenResponse> httpClient = new JsonHttpClient<RPTokenResponse>(client);
        Map<String, String> headers = RequestConfig.buildHeaders(token, facetId);
        // Passing this as the ResponseCallback means onSuccess and onError run on the main thread
        // after HttpPostTask finishes.
        httpClient.post(RequestConfig.RP_TOKEN_URL, headers, payload, this, RPTokenResponse.class);

    }

    /**
     * 根据ids url查询到保存id token的 content provider,从中得到已经保持的id token
     */
    private String getSavedToken() {
        Context context = RpSSOApi.getApplicationContext();
        ContentResolver contentResolver = context.getContentResolver();

        Uri tokenUri = TokenUris.TOKEN_URI;
        Cursor tokenCursor = contentResolver.query(tokenUri, null, null, null, null);

        String token = null;
        if (tokenCursor != null) {

            // Only the "token" column of the first row is read; an empty cursor leaves the token
            // null.
            if (tokenCursor.moveToFirst()) {
                token = tokenCursor.getString(tokenCursor.getColumnIndex("token"));
            }
            tokenCursor.close();
        }

        return token;
    }

    /**
     * 发送rp token 请求成功，结果放回
     */
    @Override
    public void onSuccess(Object response) {
        if (callback != null) {
            // The cast holds because RPTokenResponse.class was passed to post as the result type.
            callback.requestSuccess(new RPToken(((RPTokenResponse) response).rpToken, ((RPTokenResponse) response).idToken));
        }
    }

    @Override
    public void onError(int responseCode) {
        if (callback != null) {
            callback.requestError(responseCode);
        }
    }
}
