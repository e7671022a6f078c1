/*
 * Builds a Volley POST whose body is assembled by hand. getBody writes one text part per
 * parameter, then the image part, then the closing boundary. getBodyContentType advertises that
 * same boundary so the server can split the parts. parseNetworkResponse decodes the reply with the
 * charset named in the headers, and deliverResponse passes the string on. The listener is also
 * passed to the superclass as its error listener, so it receives failures too.
 */
package com.engine.library.upload;

import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Posts the parameters and the bitmap (as a JPEG under "file") as multipart/form-data; the body of
 * the answer goes to the listener as a string.
 */
public class PostUploadRequest extends Request<String> {

    private static final String FILE_FIELD = "file";
    /**
     * Chosen once when the class loads, so every request in the process shares one boundary; the
     * body and the content type must both use this value.
     */
    private static final String BOUNDARY = "----UploadBoundary" + System.currentTimeMillis();

    private final Map<String, String> mParams;
    private final Bitmap mBitmap;
    private final ResponseInterface<String> mListener;

    public PostUploadRequest(String url, Map<String, String> params, Bitmap bitmap, ResponseInterface<String> listener) {
        super(Method.POST, url, listener);
        mParams = params;
        mBitmap = bitmap;
        mListener = listener;
        // The response is kept out of the Volley cache.
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    // A parameter named "file" is dropped so it cannot clash with the image part
                    // written below.
                    if (FILE_FIELD.equals(entry.getKey())) {
                        continue;
                    }
                    bos.write(("--" + BOUNDARY + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                            + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            if (mBitmap != null) {
                bos.write(("--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + FILE_FIELD + "\"; filename=\"image.jpg\"\r\n"
                        + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                // JPEG data at quality 90 is written straight into the body after the part
                // headers.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary ends with "--" and is written even when there are no parts,
            // which gives an empty form.
            bos.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If an IOException occurs, whatever was written before it is still returned as the body.
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String result;
        try {
            result = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // When the header charset is not supported, the platform default charset decodes the
            // bytes.
            result = new String(response.data);
        }
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
