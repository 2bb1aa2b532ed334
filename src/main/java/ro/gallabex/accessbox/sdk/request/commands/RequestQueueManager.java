package ro.gallabex.accessbox.sdk.request.commands;

import com.a.a.q;
import com.a.a.t;

import ro.gallabex.accessbox.sdk.AppContextProvider;

/**
 * A single shared instance, created lazily. The first queue is built from
 * AppContextProvider.getContext(), so that context must be available by the first getInstance
 * call.
 */
public class RequestQueueManager {

    private static RequestQueueManager instance = null;
    private t requestQueue;

    private RequestQueueManager() {
        requestQueue = getRequestQueue();
    }

    public static synchronized RequestQueueManager getInstance() {
        if (instance == null) {
            instance = new RequestQueueManager();
        }

        return instance;
    }

    public <T> void addToRequestQueue(q<T> request) {
        getRequestQueue().a(request);
    }

    public t getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = com.a.a.a.q.a(AppContextProvider.getContext());
        }

        return requestQueue;
    }
}
