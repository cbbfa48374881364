/*
 * Lazily created singleton holding one Volley RequestQueue. initialize must run before any
 * addToRequestQueue call, since the queue stays null until then.
 */
package com.greedygame.android.core.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the SDK's one Volley request queue, set up by GreedyGameAgent.init.
 */
public class VolleyMan {

    private RequestQueue mRequestQueue;

    private VolleyMan() {
    }

    public static VolleyMan getInstance() {
        return SingletonHelper.INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (mRequestQueue == null) {
            // The application context keeps the queue from holding on to an activity, and any
            // later initialize call keeps the first queue.
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, on the first getInstance call.
     */
    private static class SingletonHelper {
        private static final VolleyMan INSTANCE = new VolleyMan();
    }
}
