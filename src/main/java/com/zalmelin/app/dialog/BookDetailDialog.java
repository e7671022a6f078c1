/*
 * Shows a share-and-report dialog for a book and, on request, paints a share image of that book
 * off screen. initView fills the share widget with text built from the book's first author, type,
 * origin and CP tags; when the widget asks for an image, createImage starts a chain of Picasso
 * loads (background, then author avatar, then cover) whose callbacks share one bitmap, canvas and
 * paint. The last step draws the text blocks and hands the bitmap to the widget's Target kept in
 * finalTarget. The dialog width is set to four fifths of the screen when the dialog is created.
 */
package com.zalmelin.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalmelin.app.R;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.drawable.Cover;
import com.zalmelin.app.usersystem.thirdpart.ShareView;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BookDetailDialog extends Dialog {

	/**
	 * Must be an Activity, because initWidthHeight casts it to reach the window manager.
	 */
	private Context mContext;
	private OldBook bookDetail;
	/**
	 * Receives the finished share image or the background load failure; set by createImage before
	 * any load starts.
	 */
	private Target finalTarget;
	/**
	 * Chapter count formatted into the chapter line of the share image.
	 */
	private int chapterNum;

	public BookDetailDialog(Context context, OldBook book, int chapter) {
		super(context, R.style.DialogNormalStyle);
		this.mContext = context;
		this.bookDetail = book;
		this.chapterNum = chapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_book_share, null);
		setContentView(view);
		initView(view);
		initWidget();
	}

	/**
	 * Wires the report button and fills the share widget; runs once from onCreate after the
	 * content view is set.
	 */
	private void initView(View view) {
		Button report = (Button) view.findViewById(R.id.btn_report);
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the report dialog opens, so the two never show at once.
				dismiss();
				if (bookDetail != null) {
					ReportReasonDialog dialog = new ReportReasonDialog(mContext, "book", bookDetail.getId());
					dialog.show();
					MobclickAgent.onEvent(mContext, "book_clickcomplaint");
				}
			}
		});
		ShareView shareView = (ShareView) view.findViewById(R.id.shareview);
		shareView.setTag("book");
		String author = "";
		// Only the first author is used, here and on the image; with no authors the name part of
		// the text stays empty.
		if (bookDetail.getAuthors() != null && !bookDetail.getAuthors().isEmpty()) {
			author = bookDetail.getAuthors().get(0).getName();
		}
		String booktype = "";
		boolean orignal = false;
		// Types 11 and 12 set orignal, which skips the origin and CP tags below; any type not
		// listed leaves booktype empty and orignal false.
		switch (bookDetail.getType()) {
			case 11:
				booktype = mContext.getString(R.string.booktype11);
				orignal = true;
				break;
			case 12:
				booktype = mContext.getString(R.string.booktype12);
				orignal = true;
				break;
			case 21:
				booktype = mContext.getString(R.string.booktype21);
				break;
			case 22:
				booktype = mContext.getString(R.string.booktype22);
				break;
		}
		String orign = "";
		if (!orignal) {
			OriginBook book = bookDetail.getOrigin();
			if (book != null) {
				orign = "#" + book.getName() + "#";
			}
			List<CP> cps = bookDetail.getCps();
			if (cps != null && cps.size() > 0) {
				int size = cps.size();
				for (int i = 0; i < size; i++) {
					// Each name is wrapped in its own pair of hashes, so origin "X" with CPs "A"
					// and "B" gives "#X##A##B#".
					orign = orign + "#" + cps.get(i).getShortName() + "#";
				}
			}
		}
		String content = "分享 " + author + " 在同人平台@青鸟书房 上发布的" + booktype + orign
				+ " 《" + bookDetail.getName() + "》，炒鸡好看。召唤小伙伴一起来跳坑 (•ω•)：http://。也想试试在青鸟书房上发文？戳：http://writer.example";
		// Title and summary fields of the share are separate from the long post text above and
		// carry only the author, description and book name.
		String relContent = "作者:" + author + "; 简介:" + bookDetail.getDescription();
		String relTitle = "青鸟书房-《" + bookDetail.getName() + "》";
		shareView.setContent(content);
		shareView.setRealTitle(relTitle);
		shareView.setRealContent(relContent);
		shareView.setUrlParams("bid=" + bookDetail.getId());
		// startShare closes the dialog; createShareImage starts the off-screen drawing that later
		// calls back into the given Target.
		shareView.setShareCallback(new ShareView.ShareCallback() {
			@Override
			public void startShare() {
				dismiss();
			}

			@Override
			public void createShareImage(Target target) {
				createImage(target);
			}
		});
	}

	/**
	 * Builds the avatar callback bound to the shared bitmap, background and canvas, so the load
	 * result is drawn into the same image.
	 */
	private Target getUserTarget(final Bitmap newb, final Bitmap bg, final Canvas cv, final Paint paint) {
		return new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				Logger.d(getClass(), "get user success:" + bitmap);
				Matrix matrix = new Matrix();
				// Avatar is painted at (81, 1013) before the background; the background is then
				// drawn over it, so the avatar shows only where the background bitmap is
				// transparent.
				matrix.setTranslate(81, 1013);
				cv.setMatrix(matrix);
				cv.drawBitmap(bitmap, 0, 0, paint);
				cv.save(Canvas.ALL_SAVE_FLAG);
				cv.restore();
				// setMatrix replaces the canvas transform, so it is reset to identity here before
				// the background and cover are drawn at absolute positions.
				Matrix matrix1 = new Matrix();
				matrix1.setTranslate(0, 0);
				cv.setMatrix(matrix1);
				cv.drawBitmap(bg, 0, 0, paint);
				drawCover(newb, cv, paint);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				Logger.d(getClass(), "get user failed");
				cv.drawBitmap(bg, 0, 0, paint);
				drawCover(newb, cv, paint);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {

			}
		};
	}

	/**
	 * First stage of the image chain: gets the background, resized to 440 by 1660, and creates the
	 * output bitmap at that exact size.
	 */
	public Target bgTarget = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			Logger.d(getClass(), "share book bg:" + bitmap.getWidth() + "," + bitmap.getHeight());
			// All later drawing targets this bitmap, so the layout coordinates used below assume
			// its 440 pixel width.
			Bitmap newb = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newb);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			if (bookDetail.getAuthors() != null && !bookDetail.getAuthors().isEmpty()) {
				Author author = bookDetail.getAuthors().get(0);
				// Stored in a field because Picasso keeps only a weak reference to a Target; a
				// local would be collectable before the load finishes.
				userTarget = getUserTarget(newb, bitmap, cv, paint);
				if (!TextUtils.isEmpty(author.getPortrait())) {
					Picasso.with(mContext)
							.load(author.getPortrait())
							.resize(50, 50)
							.into(userTarget);
				} else {
					// Without a portrait URL, "M" picks the boy image and any other value, null
					// included, picks the girl image.
					if ("M".equals(author.getSex())) {
						Picasso.with(mContext)
								.load(R.mipmap.boy_normal)
								.resize(50, 50)
								.into(userTarget);
					} else {
						Picasso.with(mContext)
								.load(R.mipmap.girl_normal)
								.resize(50, 50)
								.into(userTarget);
					}
				}
			} else {
				// No author skips the avatar stage and goes straight to the cover stage with the
				// background drawn.
				Logger.d(getClass(), "no author");
				cv.drawBitmap(bitmap, 0, 0, paint);
				drawCover(newb, cv, paint);
			}
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			Logger.d(getClass(), "get bg failed");
			// The failure is passed on to the widget's Target; no image is produced in this case.
			if (finalTarget != null) {
				finalTarget.onBitmapFailed(errorDrawable);
			}
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			Logger.d(getClass(), "onPrepareLoad");
		}
	};

	/**
	 * Holds the pending avatar callback reachable until Picasso delivers the result.
	 */
	private Target userTarget;

	/**
	 * Entry point of the image chain; the target must be stored before the load, because the last
	 * stage reports to finalTarget.
	 */
	private void createImage(Target target) {
		finalTarget = target;
		Picasso.with(mContext)
				.load(R.mipmap.share_book_bg)
				.resize(440, 1660)
				.into(bgTarget);
	}

	/**
	 * Replaced by drawCover with a target bound to the current canvas before each cover load; the
	 * field keeps that pending target reachable.
	 */
	private Target coverTarget = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			Logger.d(getClass(), "share book bg:" + bitmap.getWidth() + "," + bitmap.getHeight());
			Bitmap newb = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newb);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			if (bookDetail.getAuthors() != null && !bookDetail.getAuthors().isEmpty()) {
				Author author = bookDetail.getAuthors().get(0);
				userTarget = getUserTarget(newb, bitmap, cv, paint);
				if (!TextUtils.isEmpty(author.getPortrait())) {
					Picasso.with(mContext)
							.load(author.getPortrait())
							.resize(50, 50)
							.into(userTarget);
				} else {
					if ("M".equals(author.getSex())) {
						Picasso.with(mContext)
								.load(R.mipmap.boy_normal)
								.resize(50, 50)
								.into(userTarget);
					} else {
						Picasso.with(mContext)
								.load(R.mipmap.girl_normal)
								.resize(50, 50)
								.into(userTarget);
					}
				}
			} else {
				Logger.d(getClass(), "no author");
				cv.drawBitmap(bitmap, 0, 0, paint);
				drawCover(newb, cv, paint);
			}
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			Logger.d(getClass(), "get bg failed");
			if (finalTarget != null) {
				finalTarget.onBitmapFailed(errorDrawable);
			}
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			Logger.d(getClass(), "onPrepareLoad");
		}
	};

	/**
	 * Builds the cover callback bound to the shared bitmap and canvas; both outcomes continue to
	 * the final drawing step.
	 */
	private Target getCoverTarget(final Bitmap newb, final Canvas cv, final Paint paint) {
		return new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				drawCover(newb, bitmap, cv, paint);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				// On a failed cover load a null cover makes drawCover draw the default cover.
				drawCover(newb, null, cv, paint);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {

			}
		};
	}

	/**
	 * Loads the cover from the book's URL at 244 by 358, or falls through at once to the default
	 * cover when the URL is empty.
	 */
	private void drawCover(final Bitmap newb, final Canvas cv, Paint paint) {
		if (!TextUtils.isEmpty(bookDetail.getCover())) {
			coverTarget = getCoverTarget(newb, cv, paint);
			Picasso.with(mContext).load(bookDetail.getCover()).resize(244, 358).into(coverTarget);
		} else {
			drawCover(newb, null, cv, paint);
		}
	}

	/**
	 * Final stage: draws the cover, every text block and the author name, then delivers the bitmap
	 * with a null load source to finalTarget.
	 */
	private void drawCover(Bitmap newb, Bitmap cover, Canvas cv, Paint paint) {
		Bitmap bitmap;
		if (cover == null) {
			// The default cover is rendered at the same 244 by 358 size as a loaded cover, so both
			// fill the same slot.
			bitmap = (DisplayUtil.drawableToBitmap(Cover.getDefaultCover(bookDetail.getName(), mContext), 244, 358));
		} else {
			bitmap = cover;
		}
		Matrix matrix = new Matrix();
		// The canvas matrix is identity on every path into here, so the cover lands at (98, 185)
		// in image pixels.
		matrix.postTranslate(98, 185);
		cv.drawBitmap(bitmap, matrix, paint);
		drawName(newb, cv);
		drawSubTitle(newb, cv);
		drawStatus(newb, cv);
		drawChapterNum(newb, cv);
		drawDesc(newb, cv, paint);
		drawTag(newb, cv);
		if (bookDetail.getAuthors() != null && !bookDetail.getAuthors().isEmpty()) {
			Author author = bookDetail.getAuthors().get(0);
			drawAuthorName(author, cv);
		}
		Logger.d(getClass(), "create share image end:" + newb);
		if (finalTarget != null) {
			finalTarget.onBitmapLoaded(newb, null);
		}
	}

	/**
	 * Draws the first author's name in bold pink at (140, 1045), to the right of the avatar slot.
	 */
	private void drawAuthorName(Author author, Canvas cv) {
		TextPaint tpaint = new TextPaint();
		tpaint.setAntiAlias(true);
		tpaint.setTypeface(Typeface.DEFAULT_BOLD);
		tpaint.setColor(Color.parseColor("#fa7088"));
		tpaint.setTextSize(18);

		Matrix matrix = new Matrix();
		matrix.setTranslate(140, 1045);
		cv.setMatrix(matrix);
		cv.drawText(author.getName(), 0, 0, tpaint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
	}

	private void drawName(Bitmap newb, Canvas cv) {
		TextPaint tpaint = new TextPaint();
		tpaint.setAntiAlias(true);
		tpaint.setTextAlign(Paint.Align.CENTER);
		tpaint.setTypeface(Typeface.DEFAULT_BOLD);
		tpaint.setColor(Color.WHITE);
		tpaint.setTextSize(28);

		Matrix matrix = new Matrix();
		matrix.setTranslate(0, 595);
		cv.setMatrix(matrix);
		// Centre alignment puts the title's middle at half the width: 220 for the 440 pixel
		// background, on baseline 595.
		float x = newb.getWidth() / 2f;
		cv.drawText(bookDetail.getName(), x, 0, tpaint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
	}

	private void drawSubTitle(Bitmap newb, Canvas cv) {
		// Subtitle text comes from AppUtils and is centred under the title on baseline 630.
		String subTitle = AppUtils.getSubtitleFromBook(bookDetail, true);
		TextPaint tpaint = new TextPaint();
		tpaint.setAntiAlias(true);
		tpaint.setTextAlign(Paint.Align.CENTER);
		tpaint.setColor(Color.parseColor("#acd3ff"));
		tpaint.setTextSize(18);

		Matrix matrix = new Matrix();
		matrix.setTranslate(0, 630);
		cv.setMatrix(matrix);
		float x = newb.getWidth() / 2f;
		cv.drawText(subTitle, x, 0, tpaint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
	}

	private void drawStatus(Bitmap newb, Canvas cv) {
		int status = bookDetail.getStatus();
		int color = Color.parseColor("#fa7088");
		String text = mContext.getString(R.string.book_status_serial);
		// Only status 1 switches to the finished label in blue; any other value shows the serial
		// label in pink.
		if (status == 1) {
			color = Color.parseColor("#2e9fff");
			text = mContext.getString(R.string.book_status_end);
		}
		TextPaint tpaint = new TextPaint();
		tpaint.setAntiAlias(true);
		tpaint.setTypeface(Typeface.DEFAULT_BOLD);
		tpaint.setColor(color);
		tpaint.setTextSize(18);

		Matrix matrix = new Matrix();
		matrix.setTranslate(80, 716);
		cv.setMatrix(matrix);
		cv.drawText(text, 0, 0, tpaint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
	}

	private void drawChapterNum(Bitmap newb, Canvas cv) {
		int status = bookDetail.getStatus();
		// Same status rule as drawStatus picks which format string receives chapterNum.
		String text = mContext.getString(R.string.share_chapter_serial, chapterNum);
		if (status == 1) {
			text = mContext.getString(R.string.share_chapter_end, chapterNum);
		}
		TextPaint tpaint = new TextPaint();
		tpaint.setAntiAlias(true);
		tpaint.setTextAlign(Paint.Align.RIGHT);
		tpaint.setColor(Color.parseColor("#abaeb0"));
		tpaint.setTextSize(14);

		Matrix matrix = new Matrix();
		matrix.setTranslate(0, 716);
		cv.setMatrix(matrix);
		// Right alignment makes this the text's right edge: 440 - 80 = 360, mirroring the 80 pixel
		// left margin of the status label.
		float x = newb.getWidth() - 80;
		cv.drawText(text, x, 0, tpaint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
	}

	private void drawDesc(Bitmap newb, Canvas cv, Paint paint) {
		// Leaves 80 pixel margins on both sides: 440 - 160 = 280 pixels of text width.
		int width = newb.getWidth() - 160;
		// The description is drawn into a separate 102 pixel high bitmap, so lines that would go
		// below that height are cut off.
		Bitmap newb2 = Bitmap.createBitmap(width, 102, Bitmap.Config.ARGB_8888);
		Canvas cv2 = new Canvas(newb2);
		TextPaint tpaint = new TextPaint();
		tpaint.setAntiAlias(true);
		tpaint.setColor(Color.parseColor("#3a3d40"));
		tpaint.setTextSize(18);

		// Wraps the description to the width with 5 pixels of extra spacing between lines, then
		// the block is placed at (80, 736).
		StaticLayout layout = new StaticLayout(bookDetail.getDescription(), tpaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 5f, true);
		layout.draw(cv2);
		cv2.save(Canvas.ALL_SAVE_FLAG);
		cv2.restore();

		Matrix matrix = new Matrix();
		matrix.setTranslate(80, 736);
		cv.setMatrix(matrix);
		cv.drawBitmap(newb2, 0, 0, paint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
	}

	private void drawTag(Bitmap newb, Canvas cv) {
		List<Tag> tags = bookDetail.getTags();
		if (tags == null || tags.isEmpty()) {
			return;
		}
		int size = tags.size();
		// At most three tags are drawn, in list order.
		if (size > 3) {
			size = 3;
		}
		int startX = 80;
		int startY = 890;

		TextPaint tpaint = new TextPaint();
		tpaint.setAntiAlias(true);
		tpaint.setColor(Color.parseColor("#707376"));
		tpaint.setTextSize(18);

		TextPaint fpaint = new TextPaint();
		fpaint.setColor(Color.parseColor("#dfe2e6"));
		fpaint.setStyle(Paint.Style.STROKE);
		fpaint.setStrokeWidth(2);

		for (int i = 0; i < size; i++) {
			String tag = tags.get(i).getName();
			// Each box is the text width plus 10 pixels of padding on each side; a 40 pixel tag
			// gives a 60 pixel box.
			int width = (int) (DisplayUtil.getTextWidth(tpaint, tag) + 20);

			Matrix matrix = new Matrix();
			matrix.setTranslate(startX, 867);
			cv.setMatrix(matrix);
			// Outlined box 36 pixels high from y 867; the text baseline at 890 sits inside it, 10
			// pixels from the box's left edge.
			Rect rect = new Rect(0, 0, width, 36);
			cv.drawRect(rect, fpaint);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();

			Matrix matrix1 = new Matrix();
			matrix1.setTranslate(startX + 10, startY);
			cv.setMatrix(matrix1);
			cv.drawText(tag, 0, 0, tpaint);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();

			// Next box starts 6 pixels after this one, so from 80 a 60 pixel box moves the start
			// to 146.
			startX += width + 6;
		}
	}

	private void initWidget() {
		initWidthHeight();
	}

	/**
	 * Sizes the dialog window to four fifths of the screen width, e.g. 1080 pixels gives 864; only
	 * the width is changed.
	 */
	private void initWidthHeight() {
		// 获取屏幕宽度
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width = mDisplayMetrics.widthPixels;
		// 设置Dialog的宽度
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width * 4 / 5;
		window.setAttributes(params);
	}
}
