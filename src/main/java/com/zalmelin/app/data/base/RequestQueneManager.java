/*
 * Holds one shared Volley RequestQueue, built from the application instance, and adds requests to
 * it. getInstance creates that single instance under a static lock. request rebuilds the queue if
 * it is null and then adds the request.
 */
package com.zalmelin.app.data.base;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalmelin.app.application.ZalmelinApplication;

public class RequestQueneManager {

    private static RequestQueneManager mSelf;

    private RequestQueue requestQueue;

    private final static Object LOCK = new Object();

    private RequestQueneManager(){
        requestQueue = Volley.newRequestQueue(ZalmelinApplication.getInstance());
        requestQueue.getCache();
    }

    public static RequestQueneManager getInstance(){
        // Every call takes the lock, so two threads cannot each create an instance.
        synchronized(LOCK){
            if(mSelf==null)
                mSelf = new RequestQueneManager();
            return mSelf;
        }
    }


    public void request(Request request){
        if(requestQueue ==null)
            requestQueue = Volley.newRequestQueue(ZalmelinApplication.getInstance());
        requestQueue.add(request);


    }
}
