/*
 * Draws one text block of a page onto a canvas, using the colors, sizes and padding in
 * BookParameter. draw picks a title, author-say or plain layout from the block's flags, and each
 * layout places its baseline from rect.bottom minus the font descent. An author-footer line also
 * draws a separator and stores that separator's y on the page. drawAuthorHeader draws a separator
 * with a decoration image at its right end, then a rounded avatar and the author caption, and
 * records the caption's tap area on the page. The static txtPaint is shared by every instance and
 * must be assigned before draw is called.
 */
package com.app.booklibrary.block;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;

import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.utils.Measure;
import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.engine.library.common.tools.CommonTools;

import java.math.BigDecimal;

public class TxtPaintBlock extends PaintBlock {
	private Paint titlePaint;
	private Paint linePaint;
	private Paint authorPaint;
	private Paint ovalPaint;
	private BookParameter bookParameter;
	/**
	 * Shared by every block. draw resets its size and color on each call, because author-say lines
	 * shrink it.
	 */
	public static Paint txtPaint;


	public TxtPaintBlock(Page page,BookParameter bookParameter) {
		super(page);
		this.bookParameter=bookParameter;
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(DisplayUtil.spToPx(24));
		titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		linePaint=new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.parseColor("#CFD2D3"));
		// authorPaint's size is replaced by bookParameter.textSize in drawAuthorHeader.
		float txtSize = DisplayUtil.spToPx(17);
		authorPaint = new Paint();
		authorPaint.setAntiAlias(true);
		authorPaint.setTextSize(txtSize);
		authorPaint.setColor(Color.parseColor("#3A3D40"));

		ovalPaint = new Paint();           // 创建一个画笔
		ovalPaint.setColor(Color.parseColor("#dfe2e6"));       //设置画笔颜色
		ovalPaint .setStyle(Paint.Style.STROKE);
		ovalPaint.setAntiAlias(true);

		ovalPaint.setStrokeWidth(2f);
	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
	public void draw(int titleHeight, Context context, Canvas canvas) {
		if (null == canvas)
			return;
		if (null == data)
			return;
		String str = data.toString();
		// Title color follows textColor only in night mode. Otherwise it is opaque black.
		if(bookParameter.nightMode)
			titlePaint.setColor(bookParameter.textColor);
		else
			titlePaint.setColor(0xff000000);
		txtPaint.setTextSize(bookParameter.textSize);
		txtPaint.setColor(bookParameter.textColor);
		// Titles are drawn with titlePaint, but their baseline uses txtPaint's descent.
		if (isTitle)
		     canvas.drawText(str, 0, str.length(), rect.left, rect.bottom - txtPaint.getFontMetrics().descent, titlePaint);
		else {
		     if(isAuthorSay) {
                 float tmp_top=rect.bottom;
                 // With showTop false the text moves 58dp down. drawAuthorHeader moves its
                 // separator 58dp up when showTop is true.
                 if(showTop==false)
                     tmp_top=tmp_top+DisplayUtil.dpToPx(58);
                 // The descent here is read before the size is reduced below, so it belongs to the
                 // full text size.
                 float  txt_start=tmp_top-txtPaint.getFontMetrics().descent+DisplayUtil.dpToPx(4);
                 double txt_size= (double)bookParameter.textSize*0.82;
                 // Rounds half-up through the decimal string. For example, textSize 40 gives 32.8
                 // and rounds to 33, and 45 gives 36.9 and rounds to 37.
                 txt_size=new BigDecimal(""+txt_size).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
                 txtPaint.setTextSize((int)txt_size);
                 canvas.drawText(str, 0, str.length(), rect.left, txt_start, txtPaint);
                 if(isAuthorFooter){
                     // Worked out again after the size was reduced, so this descent belongs to the
                     // smaller size and can differ from txt_start. The separator then sits 17dp
                     // lower.
                     float line_start=tmp_top-txtPaint.getFontMetrics().descent+DisplayUtil.dpToPx(4);
                     line_start+=DisplayUtil.dpToPx(17);
                     // The separator ends at the screen width minus the right padding.
                     int lineWidth=DisplayUtil.getScreenWidth()-(int)bookParameter.pagePaddingRight;
                     linePaint.setColor(bookParameter.markLineColor);
                     canvas.drawLine( rect.left,line_start, lineWidth, line_start+2, linePaint);

                     // Stored on the page as the y just below the line's 2px height.
                     page.autthorLineEndY=(int)line_start+2;

                 }

             }else
			     canvas.drawText(str, 0, str.length(), rect.left, rect.bottom - txtPaint.getFontMetrics().descent, txtPaint);
		}



	}

	@Override
	public void drawAuthorHeader(int titleHeight, Context context, Canvas canvas,
								 Bitmap avatarBitmap,String author) {
		if (null == canvas)
			return;
		if (null == data)
			return;
		// The decoration image is decoded from resources on every call.
		Bitmap oval= BitmapFactory.decodeResource(context.getResources(), R.mipmap.bg_reader_bear);
		float tmp_top  =rect.bottom;
	    if(showTop){
            tmp_top=tmp_top-DisplayUtil.dpToPx(58);
        }
        linePaint.setColor(bookParameter.markLineColor);
        int lineWidth=DisplayUtil.getScreenWidth()-(int)bookParameter.pagePaddingRight;
        // The image's right edge lines up with lineWidth, and the line stops pagePaddingRight
        // short of the image's left edge.
        int lineStart=lineWidth-oval.getWidth();
        canvas.drawLine(rect.left, tmp_top, lineStart-bookParameter.pagePaddingRight, tmp_top+2, linePaint);
	    // The image is drawn at its own pixel size, with its top 11dp above the separator.
	    canvas.drawBitmap(oval,new Rect(0,0,oval.getWidth(),oval.getHeight()),new Rect(lineStart,(int)tmp_top-(int)DisplayUtil.dpToPx(11),lineStart+oval.getWidth(),(int)tmp_top+oval.getHeight()-(int)DisplayUtil.dpToPx(11)),null);


		Bitmap fixBitmap=CommonTools.makeRoundCorner(avatarBitmap);

		// The avatar is drawn as a 20dp square at rect.left, starting 12dp below the separator.
		int tempSize =(int)DisplayUtil.dpToPx(20);
		Rect dstR = new Rect(0, 0, fixBitmap.getWidth(), fixBitmap.getHeight());
		int startTop=(int)tmp_top+(int)DisplayUtil.dpToPx(12);

		int endTop=startTop  +tempSize;
		canvas.drawBitmap(fixBitmap, dstR, new Rect((int)rect.left, startTop ,(int)rect.left+ tempSize, endTop ), null);

		authorPaint.setTextSize(bookParameter.textSize);
		int height= (int)Measure.measureTextHeight(authorPaint);
		int left=(int)(rect.left+tempSize+(int)DisplayUtil.dpToPx(7));
		// height cancels out, leaving startTop + tempSize - 2dp, which puts the baseline 2dp above
		// the avatar's bottom. For example, at a density of 3, startTop 100 gives 100 + 60 - 6 =
		// 154.
		int baseline=(height+startTop-(height-tempSize))-(int)DisplayUtil.dpToPx(2);
		// The name goes through getLimitSubstringAsMore with a limit of 15, and then a string
		// resource is appended.
		author= com.engine.library.common.tools.CommonTools.getLimitSubstringAsMore(author,15)+ ZalmelinApplication.getInstance().getString(R.string.txt_paint_block_author_say);

		canvas.drawText(author, 0,author.length(),left,baseline,authorPaint);

		// The caption's tap area runs from the avatar's left edge to the end of the caption text.
		page.authorStartX=(int)rect.left;
		page.authorEndX=left+(int)Measure.measureTextWidth(author, authorPaint);
		// Only the y values are shifted by pageTopBarHeight. The bottom also gets 5dp of extra
		// space below the avatar.
		page.authorStartY=startTop+(int)bookParameter.pageTopBarHeight;
		page.authorEndY=endTop+(int)DisplayUtil.dpToPx(5)+(int)bookParameter.pageTopBarHeight;

	}

}
