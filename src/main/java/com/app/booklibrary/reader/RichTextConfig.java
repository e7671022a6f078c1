package com.app.booklibrary.reader;

import com.app.booklibrary.reader.callback.OnMarkClickListener;

/**
 * What one RichText renders with: mark and guide switches, indentation, the text size level and
 * the picture scale.
 */
public class RichTextConfig {

    public boolean isShowMark;
    public boolean isIndentation;
    public boolean isShowMarkGuide;
    public boolean isShowPictureGuide;
    public int textSize;
    public int myMarkColor;
    public OnMarkClickListener onMarkClickListener;
    public ImageHolder.ScaleType scaleType;
    public boolean noImage;
}
