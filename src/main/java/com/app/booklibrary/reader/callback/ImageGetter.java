/*
 * Drawable getter that can also be recycled and can register an ImageLoadNotify.
 */
package com.app.booklibrary.reader.callback;

public interface ImageGetter extends DrawableGetter, Recyclable{

    void registerImageLoadNotify(ImageLoadNotify imageLoadNotify);


}
