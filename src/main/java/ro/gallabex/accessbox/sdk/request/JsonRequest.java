package ro.gallabex.accessbox.sdk.request;

import com.a.a.a.j;
import com.a.a.n;
import com.a.a.p;
import com.a.a.q;
import com.a.a.v;
import com.a.a.w;
import com.a.a.x;
import com.google.a.af;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import ro.gallabex.accessbox.sdk.util.GsonProvider;
import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;

/**
 * Parses the response body into clazz through the shared Gson instance. Every request declares
 * application/json and carries a Bearer token.
 */
public class JsonRequest<T> extends q<T> {

    private String body;
    private final Class<T> clazz;
    private final x<T> listener;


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
    public JsonRequest(int method, String url, String body, Class<T> clazz, x<T> listener, w errorListener) {
        super(method, url, errorListener);

        this.body = body;
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    protected v<T> a(n response) {
        v<T> result;

        // Both catch branches wrap the exception in p and return it through v.a. A bad charset or
        // unparseable JSON then fails the request instead of throwing here.
        try {
            String data = new String(response.b, j.a(response.c));

            result = v.a(GsonProvider.getGson().a(data, clazz), j.a(response));
        } catch (UnsupportedEncodingException e) {
            result = v.a(new p(e));
        } catch (af e) {
            result = v.a(new p(e));
        }

        return result;
    }

    @Override
    protected void a(T response) {
        listener.a(response);
    }

    @Override
    public Map<String, String> h() {
        HashMap<String, String> headers = new HashMap<>();

        // getAccessToken throws ConfigException when no token is set, so building headers fails
        // until one is configured.
        if (ApiUrls.getAccessToken() != null) {
            headers.put("Authorization", "Bearer " + ApiUrls.getAccessToken());
        }

        return headers;
    }

    @Override
    public String o() {
        return "application/json";
    }

    @Override
    public byte[] p() {
        // Encodes body with the charset from n(); returns null if that charset is unsupported.
        try {
            return body.getBytes(n());
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
    }
}
