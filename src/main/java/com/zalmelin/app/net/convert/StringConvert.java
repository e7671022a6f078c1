/*
 * Hands back the raw response text unchanged as the converted String, so callers through
 * ConvertJson receive the body as-is.
 */
package com.zalmelin.app.net.convert;

import com.zalmelin.app.net.exception.DataException;

public class StringConvert<T> implements ConvertJson<String> {
    private final Class<T> clazz;

    public StringConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public String convert(String json) throws DataException {
        return json;
    }
}
