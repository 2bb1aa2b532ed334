package ro.gallabex.accessbox.sdk.request;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import ro.gallabex.accessbox.sdk.util.GsonProvider;
import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;

/**
 * Parses the response body into clazz through the shared Gson instance. Every request declares
 * application/json and carries a Bearer token.
 */
public class JsonRequest<T> extends Request<T> {

    private String body;
    private final Class<T> clazz;
    private final Listener<T> listener;


    /**
     * Creates a Json object request.
     *
     * @param method The HTTP method used
     * @param url The URL that is being requested
     * @param body The post body
     * @param clazz The class of the object the Json response needs to be transformed to
     * @param listener The listener that will handle the response
     * @param errorListener The listener that will handle any errors
     */
    public JsonRequest(int method, String url, String body, Class<T> clazz, Listener<T> listener, ErrorListener errorListener) {
        super(method, url, errorListener);

        this.body = body;
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;

        // Both catch branches wrap the exception in ParseError and return it through
        // Response.error. A bad charset or unparseable JSON then fails the request instead of
        // throwing here.
        try {
            String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            result = Response.success(GsonProvider.getGson().fromJson(data, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();

        // getAccessToken throws ConfigException when no token is set, so building headers fails
        // until one is configured.
        if (ApiUrls.getAccessToken() != null) {
            headers.put("Authorization", "Bearer " + ApiUrls.getAccessToken());
        }

        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public byte[] getBody() {
        // Encodes body with the charset from getParamsEncoding(); returns null if that charset is
        // unsupported.
        try {
            return body.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
    }
}
