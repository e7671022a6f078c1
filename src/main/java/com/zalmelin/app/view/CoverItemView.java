/*
 * An ImageView showing one drawable resource, scaled with FIT_CENTER so the whole cover stays
 * visible inside its bounds.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * One cover in the cover chooser.
 */
public class CoverItemView extends ImageView {

    public CoverItemView(Context context, int coverRes) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setImageResource(coverRes);
    }
}
