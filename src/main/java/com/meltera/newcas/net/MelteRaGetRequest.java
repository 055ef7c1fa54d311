/*
 * Volley GET request that uses Gson to turn a JSON body into an instance of the given class. It
 * parses on Volley's worker thread and delivers the result to the listener through Volley's
 * delivery.
 */
package com.meltera.newcas.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Map;

/**
 * GETs the url with the given headers; the body is parsed into clazz, and a body whose errorNum is
 * not 0 reaches the error listener with the server's message.
 */
public class MelteRaGetRequest<T> extends Request<T> {
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    public MelteRaGetRequest(String url, Class<T> clazz, Map<String, String> headers,
                             Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null header map falls back to Volley's default headers; LoginFragment and
        // RegisterFragment rely on this by passing null.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with UTF-8 used when the header
            // names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JSONObject object = new JSONObject(json);
            // getInt throws when errorNum is missing or not a number, so such a body becomes a
            // ParseError rather than a success. For example, {"errorNum":1,"detail":"x"} reaches
            // the error listener with the message x; optString gives an empty message when detail
            // is absent.
            if (object.getInt("errorNum") != 0) {
                return Response.error(new VolleyError(object.optString("detail")));
            }
            // The body is parsed twice, once as a JSONObject to check errorNum and then by Gson
            // into clazz; the cache entry comes from the response headers.
            return Response.success(new Gson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, from a malformed body to a Gson mapping error, is wrapped as the cause
            // of a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
