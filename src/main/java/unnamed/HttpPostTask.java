/*
 * Runs one JSON POST off the main thread and turns the raw reply into a ResponseCallback result on
 * the main thread. doInBackground passes the URL, header string and payload to the client's
 * postSync. onPostExecute then classifies the reply as a network error, a token error, a mapped
 * server error, or an object of resultType parsed by Gson.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 用来进行RP请求的utils
 */
class HttpPostTask<T> extends AsyncTask<String, Integer, String> {
    final JsonHttpClient client;
    private ResponseCallback callback;
    private Class<T> resultType;

    public HttpPostTask(JsonHttpClient client, ResponseCallback callback, Class<T> resultType) {
        this.client = client;
        this.callback = callback;
        this.resultType = resultType;
    }

    @Override
    protected String doInBackground(String... params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onProgress(values);
    }

    /**
     * 对RP的请求进行处理
     */
    protected String sendRequest(String... params) {
        // Expects three params in the order url, headers, payload, which is the order executeAsync
        // supplies them.
        return client.postSync(params[0], params[1], params[2]);
    }

    /**
     * 在进行请求过程中，进行百分比更新
     */
    protected void onProgress(Integer... values) {

    }

    /**
     * 对RP请求结果进行处理，得到服务端返回的错码（转换成客户端错误码）
     */
    protected void handleResponse(String result) {

        if (callback != null) {
            // Null or empty means the request or the read failed, because postWithHeaders and
            // readResponse return null on any exception.
            if (TextUtils.isEmpty(result)) {
                callback.onError(ResponseCode.NetworkError.errorCode);
                return;
            }

            // This is readResponse's marker for HTTP 401, reported as ERROR_HOST_LOGIN_TIMEOUT
            // through TokenError.
            if ("401".equals(result)) {
                callback.onError(ResponseCode.TokenError.errorCode);
                return;
            }

            try {
                JSONObject object = new JSONObject(result);
                // A missing errorNum or non-JSON text throws and ends in ServerError (104); for
                // example, errorNum 305 maps to FacetIdError and is reported as 106.
                int responseCode = object.getInt("errorNum");
                Logger.d(JsonHttpClient.TAG, "errorNum: " + responseCode);
                ResponseCode code = ResponseCode.fromServerCode(responseCode);

                if (code == ResponseCode.Success) {
                    Gson gson = new Gson();
                    Object response = gson.fromJson(result, resultType);
                    callback.onSuccess(response);
                } else {
                    callback.onError(code.errorCode);
                    return;
                }
            } catch (Exception e) {
                callback.onError(ResponseCode.ServerError.errorCode);
            }
        }
    }

}
