/*
 * Creates one Volley queue for the whole process on first use and binds it to the application
 * context, so the queue keeps no activity alive. The method is synchronized, so two first calls at
 * the same time still create only one queue.
 */
package com.meltera.newcas.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueHelper {
    private static RequestQueue sRequestQueue;

    /**
     * the app's one request queue
     */
    public static synchronized RequestQueue getInstance(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }
}
