/*
 * Wraps Android runtime permission requests around listeners. request reports a grant at once when
 * the platform is below M or every permission is already held; otherwise it stores the listener in
 * sPending under its request code and asks the system. The activity must forward its own result
 * callback to onRequestPermissionsResult, which takes the stored listener out and reports a grant
 * only when every result is a grant. requestPermission is the bare form: it can show a hint toast
 * but stores no listener.
 */
package com.zalmelin.app.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.zalmelin.app.utils.PermissionCallback;

/**
 * Runtime permission requests. A request waiting for the user is kept under its request code
 * until the activity hands the result to onRequestPermissionsResult.
 */
public class RunTimePermissionUtils {

    private static final int REQUEST_CODE_LISTENER = 201;
    private static final int REQUEST_CODE_CAMERA = 202;

    /**
     * Shared by all activities with one listener per request code, so a second request with the
     * same code before the answer replaces the first listener, which is then never called.
     */
    private static final SparseArray<OnPermissionListener> sPending = new SparseArray<>();

    public static boolean checkPermissionGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null or empty results count as denied; the system hands back empty arrays when the request
     * is interrupted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Asks for the permissions; the hint is shown first where the system says an explanation is due
    public static void requestPermission(Activity activity, String hint, int requestCode, String[] permissions) {
        if (!TextUtils.isEmpty(hint)) {
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissionsResult(Activity activity, String[] permissions, OnPermissionListener listener) {
        request(activity, permissions, REQUEST_CODE_LISTENER, listener);
    }

    public static void onCamera(Activity activity, final PermissionCallback callback) {
        request(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE_CAMERA, new OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        callback.onPermissionSucess();
                    }

                    @Override
                    public void onPermissionDenied() {
                        callback.onPermissionFailure();
                    }
                });
    }

    private static void request(Activity activity, String[] permissions, int requestCode, OnPermissionListener listener) {
        // Below M permissions are granted at install, so the listener runs synchronously before
        // this method returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermissionGranted(activity, permissions)) {
            listener.onPermissionGranted();
            return;
        }
        sPending.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener = sPending.get(requestCode);
        // Codes with no waiting listener, including ones already answered, are ignored.
        if (listener == null) {
            return;
        }
        // Removed before the listener runs, so the listener can start a new request with the same
        // code without that request being deleted.
        sPending.remove(requestCode);
        if (verifyPermissions(grantResults)) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
