package com.app.booklibrary.reader;

/**
 * An image of the text, handed to DrawableGetter and ImageFixCallback.
 */
public class ImageHolder {

    /**
     * fit_auto scales a picture to the text width and keeps its aspect ratio.
     */
    public enum ScaleType {
        fit_auto
    }

    public static class SizeHolder {
    }
}
