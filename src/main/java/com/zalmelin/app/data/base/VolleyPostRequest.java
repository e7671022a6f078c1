/*
 * Volley calls getParams to build the form body, then parseNetworkResponse on a worker thread, and
 * deliverResponse with the parsed object on success; on failure Volley calls the error listener
 * given to the constructor.
 */
package com.zalmelin.app.data.base;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley POST: sends params as a form body and returns the reply as a JSONObject.
 */
public class VolleyPostRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;
    private final Map<String, String> params;

    public VolleyPostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                             Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset named in the Content-Type header, falling back to
            // UTF-8 when none is given; the parsed cache headers let Volley cache the reply.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A bad charset or text that isn't a JSON object becomes a ParseError, which goes to
            // the error listener instead of deliverResponse; a reply that is a JSON array fails
            // here too.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
