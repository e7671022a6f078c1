package com.zalmelin.app.widget.photos;

import android.os.Parcelable;

/**
 * A photo the photo viewer can show: its address.
 */
public interface Photos extends Parcelable {
    String getUrl();
}
