/*
 * Hosts startActivityForResult calls for a callback-based helper. Each launch gets a random
 * request code mapped to its callback, and onActivityResult looks that code up and delivers the
 * result once. The fragment retains its instance, so the map of pending callbacks survives
 * configuration changes.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.zalmelin.app.utils.ActivityResultHelper;

import java.util.Random;

/**
 * 绑定activity，接收activity传递的返回值
 */
public class ResultFragment extends Fragment {

    /**
     * 回调集合
     */
    private SparseArray<ActivityResultHelper.Callback> mCallbacks = new SparseArray<>();
    private Random mCodeGenerator = new Random();


    public static ResultFragment newInstance() {
        return new ResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void startActivityForResult(Intent intent, ActivityResultHelper.Callback callback) {
        int code = makeRequestCode();
        // The callback is registered before the launch so that it is already mapped when the
        // result comes back.
        mCallbacks.put(code, callback);
        startActivityForResult(intent, code);
    }

    private int makeRequestCode() {
        //随机生成requestCode
        int requestCode;
        int tryCount = 0;
        do {
            // Bounded below 0xFFFF because support-library fragments only accept request codes
            // that fit in the lower 16 bits. It redraws while the code is already pending, giving
            // up after ten draws and returning the last one.
            requestCode = mCodeGenerator.nextInt(0x0000FFFF);
            tryCount++;
        } while (mCallbacks.indexOfKey(requestCode) >= 0 && tryCount < 10);

        return requestCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHelper.Callback callback = mCallbacks.get(requestCode);
        // Removing the entry makes each callback fire at most once. Codes with no entry are
        // ignored.
        mCallbacks.remove(requestCode);
        //过滤掉多余的回调
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
    }
}
