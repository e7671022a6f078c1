/*
 * Joins Volley's success and error listeners so one object receives both outcomes.
 */
package com.engine.library.upload;

import com.android.volley.Response;

public interface ResponseInterface<T> extends Response.Listener<T>, Response.ErrorListener {
}
