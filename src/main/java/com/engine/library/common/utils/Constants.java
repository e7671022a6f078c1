/*
 * Holds the app's root folder path on external storage, computed once when the class loads.
 */
package com.engine.library.common.utils;

import android.os.Environment;

import java.io.File;

public class Constants {

    public static final String SDPATH_APP_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "zalmelin";
}
