/*
 * Sends requests through Ion and turns each string reply into a ResultMessage for the listener.
 * doRequest calls the listener's onStart, builds a GET with query parameters or a POST with a
 * multipart or form body, and tags it with the listener's request tag so cancel can find it. On
 * completion it passes the reply to handleResponse unless the listener was canceled.
 * handleResponse checks the transport result, may let InterceptNet rewrite the body, reads status,
 * msg and data, and calls dispatch, which delivers data as raw text, a converter's output, one
 * Gson object or a Gson list. A single lazily created instance holds the context and one Gson.
 */
package com.zalmelin.app.net.ion;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.FutureBuilder;
import com.zalmelin.app.R;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.net.InterceptNet;
import com.zalmelin.app.net.InterceptResult;
import com.zalmelin.app.net.NetInterface;
import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.net.ResultCode;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.convert.ConvertJson;
import com.zalmelin.app.net.exception.DataException;
import com.zalmelin.app.net.exception.ServerException;
import com.zalmelin.app.net.request.RequestListner;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * NetInterface over Ion. The reply is read as {"status", "msg", "data"} the way BaseAPI reads it:
 * a transport error or a body without "status" is 9999, unparsable JSON 9998, a negative status a
 * failure with the server's code, anything else a success whose "data" goes to onSuccess.
 */
public class IonNetInterface implements NetInterface {

    private static IonNetInterface instance;

    private Context context;
    private Gson gson = new Gson();

    /**
     * Lazily creates the one shared instance; synchronized so two first callers cannot build two.
     */
    public static synchronized IonNetInterface get() {
        if (instance == null) {
            instance = new IonNetInterface();
        }
        return instance;
    }

    @Override
    public void start(Context applicationContext) {
        // Stores the application context, not the passed one, so the singleton does not hold on to
        // an activity.
        this.context = applicationContext.getApplicationContext();
    }

    private Context getContext() {
        // Before start has run, falls back to the application's global context.
        return context != null ? context : ZalmelinApplication.getContext();
    }

    @Override
    public void stop() {
        Ion.getDefault(getContext()).cancelAll();
    }

    @Override
    public void cancel(Object requestTag) {
        // A null tag is ignored, so requests sent without a tag can only be dropped by stop.
        if (requestTag != null) {
            Ion.getDefault(getContext()).cancelAll(requestTag);
        }
    }

    @Override
    public <T> void doRequest(RequestParem parem, RequestListner<T> callback) {
        doRequest(parem, callback, null);
    }

    @Override
    public <T> void doRequest(final RequestParem param, final RequestListner<T> callback, final ConvertJson<T> converter) {
        // onStart fires synchronously on the calling thread, before the request is built.
        callback.onStart();
        // Any task type other than GET, in any letter case and including null, is sent as POST.
        boolean isPost = !"GET".equalsIgnoreCase(param.getTaskType());
        Builders.Any.B b = Ion.with(getContext())
                .load(isPost ? "POST" : "GET", param.getUrl()).setTimeout(BaseAPI.OUTTIME);
        Map<String, String> headers = param.getMapHeader();
        if (headers != null) {
            for (String key : headers.keySet()) {
                b.setHeader(key, headers.get(key));
            }
        }

        Map<String, Object> params = param.getMapParems();
        FutureBuilder builder = b;
        if (isPost) {
            // Runs before the file map is read below.
            param.convertUrlToFile();
            Map<String, File> files = param.getMapFiles();
            // With files the request is multipart: the first file starts the multipart builder
            // from b, later ones chain on it, and the plain parameters follow as multipart fields.
            if (files.size() > 0) {
                Builders.Any.M m = null;
                for (String key : files.keySet()) {
                    m = m == null ? b.setMultipartFile(key, files.get(key)) : m.setMultipartFile(key, files.get(key));
                }
                for (String key : params.keySet()) {
                    m.setMultipartParameter(key, toValue(params.get(key)));
                }
                builder = m;
            } else if (params.size() > 0) {
                // Without files, parameters go as a form body, chained the same way; with neither,
                // builder stays b and the POST has no body.
                Builders.Any.U u = null;
                for (String key : params.keySet()) {
                    u = u == null ? b.setBodyParameter(key, toValue(params.get(key))) : u.setBodyParameter(key, toValue(params.get(key)));
                }
                builder = u;
            }
        } else {
            // For GET every parameter is appended to the URL as a query pair.
            for (String key : params.keySet()) {
                b.addQuery(key, toValue(params.get(key)));
            }
        }
        // Grouping by the listener's tag is what lets cancel(requestTag) stop this request.
        if (callback.getRequestTag() != null) {
            builder = builder.group(callback.getRequestTag());
        }
        builder.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // A listener canceled while the request was in flight gets no onEnd at all.
                if (callback.isCanceled()) {
                    return;
                }
                callback.onEnd(handleResponse(e, result, param.getInterceptNet(), callback, converter));
            }
        });
    }

    private String toValue(Object value) {
        // Scalars become their text and null becomes "null"; anything else is sent as Gson JSON,
        // so a map {a=1} goes as {"a":1}.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return gson.toJson(value);
    }

    /**
     * Reads one reply and hands its data to the listener; the returned message goes to onEnd.
     */
    <T> ResultMessage handleResponse(Exception e, String response, InterceptNet interceptNet,
                                     RequestListner<T> callback, ConvertJson<T> converter) {
        Context ctx = getContext();
        // The contains check is a plain substring test on the raw reply, made before any
        // interception; a timeout gives 9999 with the timeout text, and any other error or an
        // empty body gives 9999 with the connection text.
        if (e != null || TextUtils.isEmpty(response) || !response.contains("status")) {
            return ResultMessage.error(9999, e instanceof TimeoutException ? ctx.getString(R.string.data_err_timeout)
                    : ctx.getString(R.string.data_err_connect_service), e);
        }
        String body = response;
        String msg;
        try {
            if (interceptNet != null) {
                // The interceptor may replace the body that is parsed; without one the raw
                // response is parsed.
                InterceptResult intercept = interceptNet.handler(response);
                body = intercept.getResult();
            }
            JSONObject obj;
            try {
                obj = new JSONObject(body);
            } catch (JSONException e1) {
                return ResultMessage.error(9998, ctx.getString(R.string.data_err_data), e1);
            }
            // optInt yields 0 for a missing or non-numeric status, and only negative values count
            // as failures, so such a reply is treated as a success.
            int status = obj.optInt("status");
            msg = obj.optString("msg");
            if (status < 0) {
                // The update code gets a fixed message instead of the server's msg.
                if (status == BaseAPI.needUpdateCode) {
                    return ResultMessage.error(status, "需要更新新版本");
                }
                return ResultMessage.error(status, msg);
            }
            Object data = obj.opt("data");
            // A missing or JSON-null data field reaches dispatch as an empty string.
            String json = data == null || data == JSONObject.NULL ? "" : data.toString();
            // A false from the listener's onSuccess makes the result ERROR_NO_DATA with the
            // server's msg.
            if (!dispatch(json, callback, converter)) {
                return ResultMessage.error(ResultCode.ERROR_NO_DATA, msg);
            }
        } catch (DataException e1) {
            // DataException comes from dispatch when Gson cannot map data to the class; its own
            // code is kept.
            return ResultMessage.error(e1.getErrorCode(), ctx.getString(R.string.data_err_data), e1);
        } catch (ServerException e1) {
            // A ServerException builds its own ResultMessage.
            return e1.parse();
        } catch (Exception e1) {
            e1.printStackTrace();
            // Anything else, including exceptions thrown by onSuccess or the converter, is
            // reported as ERROR_UI with the exception's message.
            return ResultMessage.error(ResultCode.ERROR_UI, e1.getMessage(), e1);
        }
        return ResultMessage.success(msg);
    }

    @SuppressWarnings("unchecked")
    private <T> boolean dispatch(String json, RequestListner<T> callback, ConvertJson<T> converter) throws Exception {
        Class<T> clazz = callback.getClazz();
        if (converter != null) {
            // A converter takes priority over the class and receives the data text as is.
            return callback.onSuccess(converter.convert(json));
        }
        // With no class or with String, the data's text is handed over unparsed, for example [1,2]
        // as the string "[1,2]".
        if (clazz == null || clazz == String.class) {
            return callback.onSuccess((T) json);
        }
        // A leading [ after trimming selects the list form and onSuccess(List); anything else is
        // parsed as one object for onSuccess(T).
        boolean isList = json.trim().startsWith("[");
        List<T> list = null;
        T t = null;
        try {
            if (isList) {
                list = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            } else {
                t = gson.fromJson(json, clazz);
            }
        } catch (JsonParseException e) {
            // Wrapping keeps the Gson failure as the cause while handleResponse reports
            // ERROR_DATA.
            throw new DataException(e);
        }
        return isList ? callback.onSuccess(list) : callback.onSuccess(t);
    }
}
