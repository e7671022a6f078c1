package com.zalmelin.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's banner carousel, as its layouts name it.
 */
public class ConvenientBanner<T> extends com.bigkoo.convenientbanner.ConvenientBanner<T> {

    public ConvenientBanner(Context context) {
        super(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
