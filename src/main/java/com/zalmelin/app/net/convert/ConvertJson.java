/*
 * Contract for turning a raw response string into a typed result, or failing.
 */
package com.zalmelin.app.net.convert;

import com.zalmelin.app.net.exception.DataException;

public interface ConvertJson<T> {
    T convert(String json) throws DataException;
}
