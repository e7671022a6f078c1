/*
 * Rewrites each request passing through this OkHttp interceptor to carry common client parameters
 * and the current user's token. intercept reads the token and has createHttpUrl append device,
 * version, timestamp, channel and signature parameters to the URL query. For POST it also adds the
 * token to the body, rebuilding form, multipart and other bodies differently. getSign computes the
 * signature from the original request's query or body, before the token is added to either.
 * Version and device id are read once, when the interceptor is created.
 */
package com.zalmelin.app.net.retrofit.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.StringUtil;
import com.engine.library.common.tools.CommonTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 基础参数拦截器，用于每一个请求加上基础参数
 */
public class QueryParameterInterceptor implements Interceptor {

    String VERSION = CommonTools.getVersionValue(ZalmelinApplication.getInstance());
    String DEVICE_ID = CommonTools.getDeviceId(ZalmelinApplication.getInstance());


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        //添加token
        String token = "";
        // With no user or an empty token, the token stays the empty string and is still sent in
        // the query and the body.
        if (UserDao.getCurrentUser() != null && !TextUtils.isEmpty(UserDao.getCurrentUser().getToken())) {
            token = UserDao.getCurrentUser().getToken();
        }

        HttpUrl url = createHttpUrl(original, token);

        // Requests other than POST go out with only this rewritten URL.
        Request request = original.newBuilder()
                .url(url)
                .build();

        if (original.method().equals("POST")) {
            if (original.body() instanceof FormBody) {
                //含有表单数据
                FormBody.Builder newFormBody = new FormBody.Builder();
                //原来的表单内容后拼接token参数
                String oliBody = bodyToString(original.body());
                newFormBody.addEncoded("token", token);
                FormBody newbodys = newFormBody.build();
                String token_ = bodyToString(newbodys);
                // The original form is copied as raw encoded text, and the token pair is appended
                // with an ampersand only when that text is non-empty; for example a=1 becomes
                // a=1&token=abc, and an empty form becomes token=abc.
                String newBody = oliBody + (oliBody.length() > 0 ? "&" : "") + token_;
                //构建请求
                request = original.newBuilder()
                        .url(url)
                        .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), newBody))
                        .build();
            } else if (original.body() instanceof MultipartBody) {
                //含有part数据
                List<MultipartBody.Part> parts = ((MultipartBody) original.body()).parts();
                // The original parts, files included, are reused in a new FORM multipart builder,
                // and the token becomes one more form field after them.
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                //原来的参数添加到构造器，已经包括文件参数
                for (MultipartBody.Part part : parts) {
                    builder.addPart(part);
                }

                builder.addFormDataPart("token", token);
                //构建请求
                request = original.newBuilder()
                        .url(url)
                        .post(builder.build())
                        .build();
            } else {
                //普通post请求
                FormBody.Builder newFormBody = new FormBody.Builder();
                // Any other POST body, such as JSON, is replaced by a form holding only the token.
                newFormBody.addEncoded("token", token);
                //构建请求
                request = original.newBuilder()
                        .url(url)
                        .post(newFormBody.build())
                        .build();
            }
        }
        return chain.proceed(request);
    }

    private HttpUrl createHttpUrl(Request original, String token) {
        // Seconds since the epoch as text; for example 1234567 ms becomes "1234".
        String nonce = "" + System.currentTimeMillis() / 1000;
        HttpUrl.Builder builder = original.url()
                .newBuilder();
        // Values are added as already encoded; only the OS release is converted to UTF-8 first.
        builder.addEncodedQueryParameter("system", "android")
                .addEncodedQueryParameter("osv", CommonTools.convertEncodeByUtf8(android.os.Build.VERSION.RELEASE))
                .addEncodedQueryParameter("version", VERSION)
                .addEncodedQueryParameter("device", DEVICE_ID)
                .addEncodedQueryParameter("nonce", nonce)
                .addEncodedQueryParameter("model", AppUtil.getPhoneModel())
                .addEncodedQueryParameter("channel", ZalmelinApplication.getInstance().getChannelName())
                .addEncodedQueryParameter("sign", getSign(original, token));
        // The token follows the sign in the query.
        builder.addEncodedQueryParameter("token", token);
        return builder.build();
    }


    /**
     * requestBody转string
     *
     * @param request
     * @return
     */
    private static String bodyToString(final RequestBody request) {
        // A null body gives an empty string, and an IOException while writing gives fixed
        // placeholder text instead of propagating.
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
                return buffer.readUtf8();
            } else
                return "";
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * 获取Sign
     *
     * @param request
     * @param token
     * @return
     */
    private static String getSign(Request request, String token) {
        HashMap<String, String> params = new HashMap<>();
        String body = "";
        // GET takes parameters from the URL query; every other method reads the body as text, so a
        // multipart body is read as its raw multipart content.
        if (request.method().equals("GET")) {
            String httpUrl = request.url().toString();
            int index = httpUrl.indexOf("?");
            // Everything after the first question mark is the query; for example .../a?x=1&y=2
            // gives x=1&y=2.
            if (index > 0) {
                body = httpUrl.substring(index + 1, httpUrl.length());
            }
        } else {
            body = bodyToString(request.body());
        }
        // Each pair is split on the equals sign and kept only if it has exactly two pieces, and a
        // duplicate key keeps its last value; for example x=1&y=&z=a=b yields only x=1. The
        // single-pair branch gives the same result as the loop.
        if (!TextUtils.isEmpty(body) && (body.contains("&") || body.contains("="))) {
            String[] temps = body.split("&");
            if (temps.length == 1) {
                String[] temp = temps[0].split("=");
                if (temp.length == 2) {
                    params.put(temp[0], temp[1]);
                }
            } else {
                for (String item : temps) {
                    String[] temp = item.split("=");
                    if (temp.length == 2) {
                        params.put(temp[0], temp[1]);
                    }
                }
            }
        }
        // The parameter map and the token go to BaseAPI.convertUrl2Md5 for the signature; the
        // values keep the encoded form they had in the query or body.
        return StringUtil.parseEmpty(BaseAPI.convertUrl2Md5(params, token));
    }
}
