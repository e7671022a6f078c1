/*
 * Lets a view render its content into a bitmap for saving or sharing.
 */
package com.zalmelin.app.view;

import android.graphics.Bitmap;

public interface ViewBitmapSave{
    Bitmap viewShot();
}
