/*
 * Gives callers one shared Handler on the main looper for posting work to the UI thread.
 */
package com.zalmelin.app.skinloader.utils;

import android.os.Handler;
import android.os.Looper;

public class UITaskRunner {

    private UITaskRunner() {
    }

    public static Handler getHandler() {
        return SingletonHolder.sRunner.mHandler;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazy holder: the runner and its Handler are created only when getHandler first loads this
     * class.
     */
    private static class SingletonHolder {
        static UITaskRunner sRunner = new UITaskRunner();
    }
}
