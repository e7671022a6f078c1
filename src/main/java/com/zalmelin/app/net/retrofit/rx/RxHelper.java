/*
 * Subscribes Retrofit observables on the io scheduler, observes them on the main thread and maps
 * each reply onto an RxResponseCallBack. postDisposable reads a typed TData envelope, while post
 * reads the raw body and checks its status itself. Both send failures through fail, which may show
 * a toast and then calls onError(code, msg) and onNext(false). onNext(true) after onSuccess and
 * onNext(false) after onError mark the end, since onComplete does nothing.
 */
package com.zalmelin.app.net.retrofit.rx;

import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.base.TData;
import com.zalmelin.app.net.ResultCode;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.SocketTimeoutException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * Runs a Retrofit call on the io scheduler and reports on the main thread: onStart, then onSuccess
 * for status 1 or onError(code, msg), then onNext(success). A transport error is 9999 and a body
 * that cannot be read 9998, as in BaseAPI.
 */
public class RxHelper {

    /**
     * Raw-typed transformer for compose that applies the same io-then-main scheduling to any
     * stream.
     */
    public static final ObservableTransformer observableTransformer = new ObservableTransformer() {
        @Override
        public ObservableSource apply(Observable upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };

    public static <T> void doPost(Observable<TData<T>> observable, RxResponseCallBack<T> callBack) {
        // Without showError, failures reach only the callback and no toast is shown.
        doPost(observable, false, callBack);
    }

    /**
     * @param showError 失败时以 Toast 显示错误信息
     */
    public static <T> void doPost(Observable<TData<T>> observable, boolean showError, RxResponseCallBack<T> callBack) {
        postDisposable(observable, showError, callBack);
    }

    public static <T> Disposable postDisposable(Observable<TData<T>> observable, final boolean showError,
                                                final RxResponseCallBack<T> callBack) {
        // A one-slot array lets the anonymous observer hand out its Disposable; subscribe calls
        // onSubscribe before returning, so the slot is filled by the time it is returned.
        final Disposable[] disposable = new Disposable[1];
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TData<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                        callBack.onStart();
                    }

                    @Override
                    public void onNext(TData<T> tData) {
                        // Only a non-null envelope whose status equals ResultCode.SUCCESS
                        // succeeds; a null one counts as unreadable data (9998), and any other
                        // status is passed on with the server's msg.
                        if (tData != null && tData.getStatus() == ResultCode.SUCCESS) {
                            callBack.onSuccess(tData.getData());
                            callBack.onNext(true);
                        } else if (tData == null) {
                            fail(callBack, showError, 9998, getString(R.string.data_err_data));
                        } else {
                            fail(callBack, showError, tData.getStatus(), tData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors raised before any envelope arrives, such as network or Gson
                        // failures, are mapped by onFailure.
                        onFailure(callBack, showError, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return disposable[0];
    }

    /**
     * For calls that return the raw body: onSuccess receives the whole body text.
     */
    public static void post(Observable<ResponseBody> observable, final RxResponseCallBack<String> callBack) {
        // body.string() runs in map before observeOn, so the body is read on the io thread, not
        // the main one.
        observable.subscribeOn(Schedulers.io())
                .map(new io.reactivex.functions.Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody body) throws Exception {
                        return body.string();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callBack.onStart();
                    }

                    @Override
                    public void onNext(String body) {
                        // Substring test before parsing: a body without the word is a service
                        // error (9999), and one that contains it but is not JSON is 9998.
                        if (body == null || !body.contains("status")) {
                            fail(callBack, false, 9999, getString(R.string.data_err_connect_service));
                            return;
                        }
                        JSONObject obj;
                        try {
                            obj = new JSONObject(body);
                        } catch (JSONException e) {
                            fail(callBack, false, 9998, getString(R.string.data_err_data));
                            return;
                        }
                        // optInt gives 0 when status is missing or not numeric; the body's status
                        // must equal SUCCESS for the text to be passed on.
                        int status = obj.optInt("status");
                        if (status == ResultCode.SUCCESS) {
                            callBack.onSuccess(body);
                            callBack.onNext(true);
                        } else {
                            // No toast is ever shown on this path, because showError is fixed to
                            // false.
                            fail(callBack, false, status, obj.optString("msg"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onFailure(callBack, false, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private static void onFailure(RxResponseCallBack<?> callBack, boolean showError, Throwable e) {
        e.printStackTrace();
        // A Gson parse failure means the reply could not be read (9998); everything else, timeouts
        // included, is 9999 with a timeout or connection text.
        if (e instanceof JsonParseException) {
            fail(callBack, showError, 9998, getString(R.string.data_err_data));
        } else {
            fail(callBack, showError, 9999, getString(e instanceof SocketTimeoutException
                    ? R.string.data_err_timeout : R.string.data_err_connect_service));
        }
    }

    private static void fail(RxResponseCallBack<?> callBack, boolean showError, int code, String msg) {
        // An empty or null msg suppresses the toast but still reaches onError.
        if (showError && msg != null && msg.length() > 0) {
            Toast.makeText(ZalmelinApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
        // onError always comes before onNext(false), so onNext can serve as the final signal.
        callBack.onError(code, msg);
        callBack.onNext(false);
    }

    private static String getString(int resId) {
        return ZalmelinApplication.getContext().getString(resId);
    }
}
