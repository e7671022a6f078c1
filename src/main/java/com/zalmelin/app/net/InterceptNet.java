/*
 * A one-method hook that examines a raw response string and returns an InterceptResult, or rejects
 * it with a data or server exception.
 */
package com.zalmelin.app.net;

import com.zalmelin.app.net.exception.DataException;
import com.zalmelin.app.net.exception.ServerException;

public interface InterceptNet
{
    InterceptResult handler(String str) throws
        DataException, ServerException;
}
