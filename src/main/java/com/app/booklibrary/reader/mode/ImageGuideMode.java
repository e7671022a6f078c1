/*
 * Holds one guide's anchor point, type and visibility, plus a bitmap, its size and a rect that are
 * supplied later through setters.
 */
package com.app.booklibrary.reader.mode;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A guide bitmap drawn over the chapter text. type 1 is the picture guide, type 0 the mark guide;
 * guideType picks the left (0) or right (1) mark bitmap.
 */
public class ImageGuideMode {

    /**
     * x, y and type come only from the constructor and cannot change afterwards.
     */
    private int x;
    private int y;
    private int type;
    private boolean show;
    private int guideType;
    /**
     * Stays null until setRect is called, so code that reads it must allow for null.
     */
    private Rect rect;
    private Bitmap bitmap;
    /**
     * Both stay 0 until set. They are stored separately from bitmap and are not derived from it
     * here.
     */
    private int imageWidth;
    private int imageHeight;

    public ImageGuideMode(int x, int y, int type, boolean show) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.show = show;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getGuideType() {
        return guideType;
    }

    public void setGuideType(int guideType) {
        this.guideType = guideType;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
}
