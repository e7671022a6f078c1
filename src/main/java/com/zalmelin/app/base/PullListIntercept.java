/*
 * Checks a raw JSON response before a list is parsed. It returns an InterceptResult holding the
 * full text and msg only when the data field is non-empty and status is 1. A missing or empty data
 * field raises NoDataException first, even when status is an error. Any other status raises
 * ServerException with msg and that status, and unparseable JSON raises DataException.
 */
package com.zalmelin.app.base;

import android.text.TextUtils;

import com.zalmelin.app.net.InterceptNet;
import com.zalmelin.app.net.InterceptResult;
import com.zalmelin.app.net.exception.DataException;
import com.zalmelin.app.net.exception.NoDataException;
import com.zalmelin.app.net.exception.ServerException;

import org.json.JSONException;
import org.json.JSONObject;

public class PullListIntercept implements InterceptNet {
    @Override
    public InterceptResult handler(String resultStr) throws DataException, ServerException {
        InterceptResult result = null;
        String msg = null;
        try {
            JSONObject resdata = new JSONObject(resultStr);
            msg = resdata.optString("msg", "");
            String data = resdata.optString("data");
            // optInt gives 0 when status is missing or not a number, so such a response counts as
            // a server error.
            int status = resdata.optInt("status");
            if(TextUtils.isEmpty(data)) {
                throw new NoDataException();
            }
            if (status == 1) {
                result = new InterceptResult(resultStr, msg);
            } else {
                throw new ServerException(msg, status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new DataException();
        } catch (NumberFormatException e) {
            if (TextUtils.isEmpty(msg)) {
                throw new DataException();
            } else {
                throw new ServerException("返回数据格式错误!  " + msg, 0);
            }
        }
        return result;
    }
}
