package com.veldalio.newsapp.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

/**
 * FastJson请求JsonArray
 */
public class FastJsonArrayRequest extends JsonRequest<JSONArray> {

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
    public FastJsonArrayRequest(String url, JSON jsonRequest,
                                Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null body means GET; any body switches the request to POST with its JSON text.
        super(jsonRequest == null ? Method.GET : Method.POST, url, JSON
                .toJSONString(jsonRequest), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The charset comes from the Content-Type header; when none is given, Volley falls
            // back to ISO-8859-1.
            JSONArray json = JSON.parseArray(jsonString);
            // Cache headers come from the response, so Volley caching follows what the server
            // sends.
            return Response.success(json,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception je) {
            // All failures, including decoding and malformed JSON, are reported as a ParseError to
            // the error listener.
            return Response.error(new ParseError(je));
        }
    }
}
