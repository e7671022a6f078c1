/*
 * Holds one drawable piece of a page: its start and end values, the rectangle where it is placed,
 * the content in data, and flags that tell a subclass how to render it. Subclasses draw it either
 * as text through draw or as an author header through drawAuthorHeader.
 */
package com.app.booklibrary.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.app.booklibrary.model.Page;

public abstract class PaintBlock {

    public abstract void draw(int titleHeight, Context context, Canvas canvas);

    public abstract void drawAuthorHeader(int titleHeight, Context context,
                                          Canvas canvas,Bitmap avatarBitmap,String author);

	public long start;

	public long end;

	public boolean isTitle = false;

	public boolean isAuthorSay = false;
	public Page page;
	public boolean isAuthorHeader = false;
	public boolean isAuthorFooter = false;

	/**
	 * Each block gets its own rectangle, so layout code can set its bounds in place.
	 */
	public RectF rect = new RectF();

	public Object data;

	public boolean showTop = true;



	public PaintBlock(Page page) {
		this.page = page;
	}
}
