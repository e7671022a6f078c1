/*
 * Builds the detail dialog for a book chapter: a report button, a hidden delete button, and a
 * share view filled with text and a poster image made from the book's data. When the share view
 * asks for an image, createImage stores the caller's Target and starts a Picasso chain of steps:
 * background, then author portrait, then cover, then text drawn onto one shared Canvas. Each step
 * is an asynchronous Picasso Target callback that calls the next. The last step hands the finished
 * bitmap to the stored Target. If the background fails to load, the stored Target gets the failure
 * instead.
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
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.drawable.Cover;
import com.zalmelin.app.usersystem.thirdpart.ShareView;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class ChapterDetailDialog extends Dialog {
	private Context mContext;
	private DetailDialogListener mListener;
	private Book book;
	private int chapterNum;
	private String chapterId;
	/**
	 * chapterNum fills the chapter-count text on the poster; chapterId is sent to the share view
	 * as the cid URL parameter.
	 */
	public ChapterDetailDialog(Context context,Book book,int chapterNum,String chapterId) {
		super(context, R.style.DialogNormalStyle);
		mContext = context;
		this.book = book;
		this.chapterNum = chapterNum;
		this.chapterId = chapterId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment_detail, null);
		setContentView(view);
		initView(view);
		initWidget();
	}

	private void initView(View view) {
		Button btn_report = (Button) view.findViewById(R.id.btn_report);
		Button btn_del = (Button) view.findViewById(R.id.btn_del);
		// The delete button stays hidden, so only report and share are offered.
		btn_del.setVisibility(View.GONE);
		btn_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, then a report dialog for the book opens; nothing
				// opens when book is null.
				dismiss();
				if (book != null){
					ReportReasonDialog dialog = new ReportReasonDialog(mContext,"book",book.getId());
					dialog.show();
				}
			}
		});

		ShareView shareView = (ShareView) view.findViewById(R.id.shareview);
		shareView.setTag("chapter");
		// With a null book the share view gets no text and no callback.
		if (book != null){
			String author = "";
			// Only the first author is used; with no authors the name is an empty string.
			if (book.getAuthors() != null && !book.getAuthors().isEmpty()){
				author = book.getAuthors().get(0).getName();
			}
			String booktype = "";
			boolean orignal = false;
			// Types 11 and 12 count as original and skip the origin tags below; any type other
			// than these four leaves booktype empty.
			switch (book.getType()){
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
			// Each origin name and CP short name is wrapped in '#'; for example, origin X with CPs
			// A and B gives "#X##A##B#".
			if (!orignal){
				OriginBook origin = book.getOrigin();
				if (origin != null){
					orign = "#" + origin.getName() + "#";
				}
				List<CP> cpList = origin != null ? origin.getCps() : null;
				if (cpList != null && cpList.size() > 0){
					int size = cpList.size();
					for (int i = 0;i < size;i++){
						orign += "#" + cpList.get(i).getShortName() + "#";
					}
				}
			}
			String content = "分享 " + author + " 在同人平台@小鹿书屋 上发布的" + booktype + orign +
                    " 《" + book.getName() + "》，" +
                    "炒鸡好看。召唤小伙伴们一起来跳坑 (•ω•)：http://。也想试试在小鹿书屋上发文？戳：http://writer.example";
			String relContent = "作者:" + author + "; 简介:" + book.getDescription();
			String relTitle = "小鹿书屋-《"+book.getName()+"》";
			shareView.setRealTitle(relTitle);
			shareView.setRealContent(relContent);
			shareView.setContent(content);
			// The chapter id is passed as cid so the shared link points at this chapter.
			shareView.setUrlParams("cid=" + chapterId);
			shareView.setShareCallback(new ShareView.ShareCallback() {
				@Override
				public void startShare() {
					// Sharing closes this dialog as soon as it starts.
					dismiss();
				}

				@Override
				public void createShareImage(Target target) {
					createImage(target);
				}
			});
		}
	}

	/**
	 * Builds the portrait step, which draws onto the poster bitmap newb through cv; bg is the
	 * loaded background bitmap.
	 */
	private Target getUserTarget(final Bitmap newb,
	final Bitmap bg,final Canvas cv,final Paint paint){
		return new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				Logger.d(getClass(),"get user success:" + bitmap);
				Matrix matrix = new Matrix();
				// The 50x50 portrait goes at (81,1013). The background is drawn after it, over it,
				// so the portrait shows only where the background is transparent.
				matrix.setTranslate(81, 1013);
				cv.setMatrix(matrix);
				cv.drawBitmap(bitmap,0,0,paint);
				cv.save(Canvas.ALL_SAVE_FLAG);
				cv.restore();

				matrix = new Matrix();
				// The translation is reset to the origin so the background covers the whole
				// bitmap.
				matrix.setTranslate(0, 0);
				cv.setMatrix(matrix);
				cv.drawBitmap(bg, 0, 0, paint);
				drawCover(newb,cv,paint);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				Logger.d(getClass(),"get user failed");
				// If the portrait fails, the poster is still built without it.
				cv.drawBitmap(bg, 0, 0, paint);
				drawCover(newb,cv,paint);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
	}
	/**
	 * The caller's Target from createImage; it receives either the finished poster or the
	 * background failure.
	 */
	private Target finalTarget;

	public Target bgTarget = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			Logger.d(getClass(),"share book bg:" + bitmap.getWidth() + "," + bitmap.getHeight());
			// The poster is an ARGB_8888 bitmap the same size as the loaded background (440x1660
			// after resize), and every later step draws into it.
			Bitmap newb = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newb);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));
			if (book.getAuthors() != null && !book.getAuthors().isEmpty()){
				Author author = book.getAuthors().get(0);
				// The Target is kept in a field as well as passed to Picasso, which holds Targets
				// only weakly; a local-only Target could be collected before its callback runs.
				userTarget = getUserTarget(newb,bitmap,cv,paint);
				if (!TextUtils.isEmpty(author.getPortrait())){
					Picasso.with(mContext).load(author.getPortrait()).resize(50,50).into(userTarget);
				}else{
					// With no portrait URL, a bundled default image is used: the boy image when
					// sex is "M", the girl image otherwise, including null.
					if ("M".equals(author.getSex())){
						Picasso.with(mContext).load(R.mipmap.boy_normal).resize(50,50).into(userTarget);
					}else{
						Picasso.with(mContext).load(R.mipmap.girl_normal).resize(50,50).into(userTarget);
					}
				}
			}else{
				Logger.d(getClass(),"no author");
				// With no author the portrait step is skipped and the background goes straight
				// onto the poster.
				cv.drawBitmap(bitmap, 0, 0, paint);
				drawCover(newb,cv,paint);
			}
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			Logger.d(getClass(),"get bg failed");
			// A failed background ends the chain here, and the caller gets the failure instead of
			// an image.
			if (finalTarget != null){
				finalTarget.onBitmapFailed(errorDrawable);
			}
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			Logger.d(getClass(),"onPrepareLoad");
		}
	};
	private Target userTarget;
	/**
	 * A field, for the same weak-reference reason; drawCover replaces it with a Target bound to
	 * the current canvas before each cover load.
	 */
	private Target coverTarget = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			Logger.d(getClass(),"share book bg:" + bitmap.getWidth() + "," + bitmap.getHeight());
			Bitmap newb = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newb);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));
			if (book.getAuthors() != null && !book.getAuthors().isEmpty()){
				Author author = book.getAuthors().get(0);
				userTarget = getUserTarget(newb,bitmap,cv,paint);
				if (!TextUtils.isEmpty(author.getPortrait())){
					Picasso.with(mContext).load(author.getPortrait()).resize(50,50).into(userTarget);
				}else{
					if ("M".equals(author.getSex())){
						Picasso.with(mContext).load(R.mipmap.boy_normal).resize(50,50).into(userTarget);
					}else{
						Picasso.with(mContext).load(R.mipmap.girl_normal).resize(50,50).into(userTarget);
					}
				}
			}else{
				Logger.d(getClass(),"no author");
				cv.drawBitmap(bitmap, 0, 0, paint);
				drawCover(newb,cv,paint);
			}
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			Logger.d(getClass(),"get bg failed");
			if (finalTarget != null){
				finalTarget.onBitmapFailed(errorDrawable);
			}
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			Logger.d(getClass(),"onPrepareLoad");
		}
	};

	private void createImage(Target target){
		finalTarget = target;
		// The background is resized to 440x1660, and all the fixed coordinates below are laid out
		// for that size.
		Picasso.with(mContext).load(R.mipmap.share_book_bg).resize(440,1660).into(bgTarget);
	}
	/**
	 * The cover step; a failed load passes null, so the default cover is drawn instead.
	 */
	private Target getCoverTarget(final Bitmap newb,final Canvas cv,final Paint paint){
		return new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				drawCover(newb,bitmap,cv,paint);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				drawCover(newb,null,cv,paint);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
	}

	// 加载封面后绘制，无封面时使用默认封面
	private void drawCover(Bitmap newb,Canvas cv,Paint paint){
		// A book with a cover URL loads it at 244x358 first; with no URL it goes straight to the
		// default cover.
		if (!TextUtils.isEmpty(book.getCover())){
			coverTarget = getCoverTarget(newb,cv,paint);
			Picasso.with(mContext).load(book.getCover()).resize(244,358).into(coverTarget);
		}else{
			drawCover(newb,null,cv,paint);
		}
	}

	private void drawCover(Bitmap newb,Bitmap cover,Canvas cv,Paint paint){
		if (cover == null){
			Drawable drawable = Cover.getDefaultCover(book.getName(),mContext);
			// The default cover is made from the book name and drawn at 244x358, the same size as
			// a loaded cover.
			cover = DisplayUtil.drawableToBitmap(drawable, 244, 358);
		}
		Matrix matrix = new Matrix();
		// The cover's top-left corner sits at (98,185).
		matrix.postTranslate(98, 185);
		cv.drawBitmap(cover, matrix, paint);
		// Text is drawn after the cover, so it stays on top; each helper sets its own absolute
		// matrix, so no offset carries over between them.
		drawName(newb,cv);
		drawSubTitle(newb,cv);
		drawStatus(newb,cv);
		drawChapterNum(newb,cv);
		drawDesc(newb,cv,paint);
		drawTag(newb,cv);
		if (book.getAuthors() != null && !book.getAuthors().isEmpty()){
			Author author = book.getAuthors().get(0);
			drawAuthorName(author,cv);
		}
		Logger.d(getClass(),"create share image end:" + newb);
		if (finalTarget != null){
			// The finished poster is delivered with a null LoadedFrom, since it was composed here
			// rather than loaded.
			finalTarget.onBitmapLoaded(newb,null);
		}
	}

	private void drawAuthorName(Author author,Canvas cv){
		TextPaint tpaint = new TextPaint();
		tpaint.setAntiAlias(true);
		tpaint.setTypeface(Typeface.DEFAULT_BOLD);
		tpaint.setColor(Color.parseColor("#fa7088"));
		tpaint.setTextSize(18);
		Matrix matrix = new Matrix();
		// The name starts at x=140, just right of the 50-pixel portrait at x=81.
		matrix.setTranslate(140,1045);
		cv.setMatrix(matrix);
		cv.drawText(author.getName(), 0, 0, tpaint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
	}

	private void drawName(Bitmap newb,Canvas cv){
		TextPaint tpaint = new TextPaint();
		tpaint.setAntiAlias(true);
		tpaint.setTextAlign(Paint.Align.CENTER);
		tpaint.setTypeface(Typeface.DEFAULT_BOLD);
		tpaint.setColor(Color.WHITE);
		tpaint.setTextSize(28);
		Matrix matrix = new Matrix();
		matrix.setTranslate(0,595);
		cv.setMatrix(matrix);
		// With center alignment, x is the bitmap's midpoint (220 for a 440 width), so the title is
		// centered; its baseline is at y=595.
		float x = (float) newb.getWidth() / 2;
		cv.drawText(book.getName(),x, 0, tpaint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
	}

	private void drawSubTitle(Bitmap newb,Canvas cv){
		String subTitle = AppUtils.getSubtitleFromBook(book, true);
		TextPaint tpaint = new TextPaint();
		tpaint.setAntiAlias(true);
		tpaint.setTextAlign(Paint.Align.CENTER);
		tpaint.setColor(Color.parseColor("#acd3ff"));
		tpaint.setTextSize(18);
		Matrix matrix = new Matrix();
		matrix.setTranslate(0,630);
		cv.setMatrix(matrix);
		float x = (float) newb.getWidth() / 2;
		cv.drawText(subTitle,x, 0, tpaint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
	}

	private void drawStatus(Bitmap newb,Canvas cv){
		int status = book.getStatus();
		int color = Color.parseColor("#fa7088");
		String text = mContext.getString(R.string.book_status_serial);
		// Status 1 selects the blue "end" label; every other value gets the pink serial label.
		if (status == 1){
			color = Color.parseColor("#2e9fff");
			text = mContext.getString(R.string.book_status_end);
		}
		TextPaint tpaint = new TextPaint();
		tpaint.setAntiAlias(true);
		tpaint.setTypeface(Typeface.DEFAULT_BOLD);
		tpaint.setColor(color);
		tpaint.setTextSize(18);
		Matrix matrix = new Matrix();
		matrix.setTranslate(80,716);
		cv.setMatrix(matrix);
		cv.drawText(text, 0, 0, tpaint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
	}

	private void drawChapterNum(Bitmap newb,Canvas cv){
		int status = book.getStatus();
		// chapterNum fills the format string, with a different string for status 1.
		String text = mContext.getString(R.string.share_chapter_serial,chapterNum);
		if (status == 1){
			text = mContext.getString(R.string.share_chapter_end,chapterNum);
		}
		TextPaint tpaint = new TextPaint();
		tpaint.setAntiAlias(true);
		tpaint.setTextAlign(Paint.Align.RIGHT);
		tpaint.setColor(Color.parseColor("#abaeb0"));
		tpaint.setTextSize(14);
		Matrix matrix = new Matrix();
		matrix.setTranslate(0,716);
		cv.setMatrix(matrix);
		// Right-aligned at width minus 80 (360 for 440), to match the 80-pixel left margin used
		// elsewhere.
		float x = newb.getWidth() - 80;
		cv.drawText(text,x, 0, tpaint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
	}
	private void drawDesc(Bitmap newb,Canvas cv,Paint paint){
		// The text is 80 pixels in from each side, so a 440 width leaves 280 for the description.
		int width = newb.getWidth() - 160;
		// The description goes into a separate 102-pixel-tall bitmap, so lines past that height
		// are clipped rather than running into the tags.
		Bitmap newb2 = Bitmap.createBitmap(width, 102, Bitmap.Config.ARGB_8888);
		Canvas cv2 = new Canvas(newb2);
		TextPaint tpaint = new TextPaint();
		tpaint.setAntiAlias(true);
		tpaint.setColor(Color.parseColor("#3a3d40"));
		tpaint.setTextSize(18);
		// Line spacing has a multiplier of 1.0 plus 5 extra pixels; the final true turns on font
		// padding.
		StaticLayout layout = new StaticLayout(book.getDescription(), tpaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 5.0F,
				true);
		layout.draw(cv2);
		cv2.save(Canvas.ALL_SAVE_FLAG);
		cv2.restore();

		Matrix matrix = new Matrix();
		matrix.setTranslate(80,736);
		cv.setMatrix(matrix);
		cv.drawBitmap(newb2, 0, 0, paint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
	}

	private void drawTag(Bitmap newb,Canvas cv){
		List<Tag> tags = book.getTags();
		if (tags != null && !tags.isEmpty()){
			int size = tags.size();
			// At most the first three tags are drawn.
			if (size > 3){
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
			for (int i = 0;i < size;i++){
				String tag = tags.get(i).getName();
				// Each box is the text width plus 10 pixels of padding on each side; for a tag 40
				// pixels wide the box is 60 wide.
				int width = (int) (DisplayUtil.getTextWidth(tpaint, tag) + 20);
				Matrix matrix = new Matrix();
				matrix.setTranslate(startX,867);
				cv.setMatrix(matrix);
				Rect rect = new Rect(0,0,width,36);
				// The 36-pixel outline box starts at y=867, and the text baseline below sits at
				// y=890 inside it.
				cv.drawRect(rect,fpaint);
				cv.save(Canvas.ALL_SAVE_FLAG);
				cv.restore();

				matrix = new Matrix();
				matrix.setTranslate(startX + 10,startY);
				cv.setMatrix(matrix);
				cv.drawText(tag, 0, 0, tpaint);
				cv.save(Canvas.ALL_SAVE_FLAG);
				cv.restore();

				// The next tag starts 6 pixels after this box; after a 60-pixel box at x=80, the
				// next starts at x=146.
				startX += (width + 6);
			}
		}
	}

	private void initWidget() {
		initWidthHeight();
	}

	private void initWidthHeight() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width = mDisplayMetrics.widthPixels;
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The dialog is four fifths of the screen width; for example, 1080 pixels gives 864.
		params.width = width * 4 / 5;
		window.setAttributes(params);
	}

	public void setListener(DetailDialogListener listener) {
		mListener = listener;
	}

	public interface DetailDialogListener {
		void report();

		void delete();
	}
}
