/*
 * Holds one shared Volley RequestQueue for the whole process. getInstance creates the manager
 * lazily under a lock, and the constructor builds the queue at once, so every later
 * addToRequestQueue call reuses that same queue.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import ro.gallabex.accessbox.sdk.AppContextProvider;

public class RequestQueueManager {

    private static RequestQueueManager instance = null;
    private RequestQueue requestQueue;

    private RequestQueueManager() {
        requestQueue = getRequestQueue();
    }

    public static synchronized RequestQueueManager getInstance() {
        if (instance == null) {
            instance = new RequestQueueManager();
        }

        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Needs AppContextProvider to return a context by the first getInstance call.
            requestQueue = Volley.newRequestQueue(AppContextProvider.getContext());
        }

        return requestQueue;
    }
}
