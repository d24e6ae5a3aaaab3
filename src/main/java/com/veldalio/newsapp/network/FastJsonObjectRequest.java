package com.veldalio.newsapp.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

public class FastJsonObjectRequest extends JsonRequest<JSONObject> {

    /**
     * The main constructor for JsonRequests
     *
     * @params url URL to fetch the JSON from
     * @params jsonRequest A {@link JSON} to post with the
     * request. Null is allowed and indicates no parameters will be posted
     * along with request.
     * @params listener Listener to receive the JSON response
     * @params errorListener Error listener, or null to ignore errors
     */
    public FastJsonObjectRequest(String url, JSON jsonRequest,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null body means GET; any body switches the request to POST with its JSON text.
        super(jsonRequest == null ? Method.GET : Method.POST, url, JSON
                .toJSONString(jsonRequest), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Top-level JSON must be an object; an array or other malformed input ends in the
            // catch below.
            JSONObject json = JSON.parseObject(jsonString);
            return Response.success(json,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception je) {
            // All failures are reported as a ParseError, so the listener gets either a parsed
            // object or an error.
            return Response.error(new ParseError(je));
        }
    }
}
