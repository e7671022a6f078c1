/*
 * Marker type for spans that handle both ordinary clicks and long clicks.
 */
package com.app.booklibrary.reader.spans;

public interface LongClickableSpan extends Clickable, LongClickable{

}
