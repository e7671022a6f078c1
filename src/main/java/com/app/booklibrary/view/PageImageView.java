/*
 * Shows a rendered book page and lets the user highlight a range of its text. A long press fixes
 * an anchor, and dragging grows the range away from it. After the finger lifts, the two ends can
 * be moved with draggable handles while a magnifier follows the finger. Touches go first to a
 * GestureDetector (long press, single tap) and then to onTouchEvent's own down/move/up handling.
 * Both turn screen points into character offsets with calculateMarkLocation and update
 * markStart/markEnd. Each change recomputes mark, handle and magnifier rectangles in that order
 * and calls invalidate, so page, bookParameter and excerpts must be set before the user touches
 * the view.
 */
package com.app.booklibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.app.booklibrary.bitmapfactory.PageBitmapFactory;
import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.block.TxtPaintBlock;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.utils.Measure;
import com.zalmelin.app.R;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PageImageView extends ImageView {
	
	/**
	 * Values of currentSelection, telling which end of the range the finger is moving; passed
	 * unchanged to CallBack.onMarkDrag.
	 */
	public static final int SELECTION_NONE = -1;
	public static final int SELECTION_START = 0;
	public static final int SELECTION_END = 1;

	/**
	 * In normal mode nothing is highlighted. Anchor mode is the drag that directly follows a long
	 * press, with one end pinned at the anchor. Mark-select mode is a range whose ends are moved
	 * by their handles.
	 */
	private static final int MODE_NORMAL = 0;
	private static final int MODE_ANCHOR = 1;
	private static final int MODE_MARK_SELECT = 2;

	/**
	 * Returned by calculateMarkLocation when no text line lies under the point, and held by anchor
	 * while no long press is active.
	 */
	private static final int INVALID_ANCHOR = -1;
	
	/**
	 * onMarkComplete fires on every finger lift while a range is active. onMarkClick fires when a
	 * tap lands inside a saved excerpt of the current chapter.
	 */
	public interface CallBack {
		void onMarkBegin(long markStart, long markEnd, List<RectF> markRects);
		void onMarkComplete(long markStart, long markEnd, List<RectF> markRects, Page page, boolean isLastPageOfChapter);
		void onMarkCancel();
		void onMarkClick(BookExcerpt excerpt, List<RectF> markRects, Page page);
		void onMarkDrag(int selection, List<RectF> markRects);
	}

	private CallBack callBack;

	public CallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public interface OnTapListener {
		void onTap(MotionEvent e);
	}

	/**
	 * onNextPage is called while a handle is dragged into the bottom-right corner. resetMark is
	 * called when a new long press starts a fresh range.
	 */
	public interface onPageNextLitener {
		void onNextPage(long markStart, boolean isChapterLastPage);
		void resetMark();
	}

	/**
	 * The handle bitmap's size sets the handle rectangles and the vertical shift applied when a
	 * handle is dragged.
	 */
	private Bitmap selectionIndicator;
	private Bitmap magnifier;

	private Page page;

	private int mode = MODE_NORMAL;

	/**
	 * When false, onLongPress returns at once, so no range can be started.
	 */
	private boolean longPressValid = true;

	private int currentSelection = SELECTION_NONE;

	/**
	 * Start offset carried in by markAll; when non-zero and before markStart it replaces markStart
	 * in onMarkComplete. Each new long press sets it back to 0.
	 */
	private long lastStart = 0;
	/**
	 * Character offsets compared against block start/end offsets; markEnd acts as an exclusive end
	 * when line widths are measured with substring.
	 */
	private long markStart;
	private long markEnd;

	/**
	 * Offset under the long press; in anchor mode one end of the range is always this value.
	 */
	private long anchor = INVALID_ANCHOR;

	/**
	 * Highlight rectangles in view coordinates, one per covered line; the first and last place the
	 * handles. calculateMarkRect() clears and refills this same list object, which is also the one
	 * handed to the callbacks.
	 */
	private List<RectF> markRects = new ArrayList<RectF>();
	private RectF selectionStartRect = new RectF();
	private RectF selectionEndRect = new RectF();
	private Paint markPaint;
	private Paint boundaryPaint;

	private RectF magnifierRect = new RectF();

	private boolean showMagnifier;

	private GestureDetector gestureDetector;

	private ReboundView reboundView;

	private BookViewPager viewPager;

	private OnTapListener onTapListener;

	private onPageNextLitener onPageNextLitener;

	/**
	 * Touch slop in pixels (30dp), added on every side of a handle rectangle when hit-testing a
	 * down event.
	 */
	private int sensitivity;

	private BookParameter bookParameter;

	/**
	 * Reported to onMarkComplete as isLastPageOfChapter.
	 */
	public boolean isLastPage() {
		return isLastPage;
	}

	public void setLastPage(boolean lastPage) {
		isLastPage = lastPage;
	}

	private boolean isLastPage;

	private List<BookExcerpt> excerpts;

	public void setBookParameter(BookParameter bookParameter) {
		this.bookParameter = bookParameter;
	}

	public void setExcerpts(List<BookExcerpt> excerpts) {
		this.excerpts = excerpts;
	}

	public PageImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PageImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PageImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public Page getPage() {
		return page;
	}

	public void setLongPressValid(boolean longPressValid) {
		this.longPressValid = longPressValid;
	}

	public void setReboundView(ReboundView reboundView) {
		this.reboundView = reboundView;
	}

	public void setViewPager(BookViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setOnTapListener(OnTapListener onTapListener) {
		this.onTapListener = onTapListener;
	}

	public onPageNextLitener getOnPageNextLitener() {
		return onPageNextLitener;
	}

	public void setOnPageNextLitener(onPageNextLitener onPageNextLitener) {
		this.onPageNextLitener = onPageNextLitener;
	}

	public long getMarkStart() {
		return markStart;
	}

	public void setMarkStart(long markStart) {
		this.markStart = markStart;
	}

	public long getMarkEnd() {
		return markEnd;
	}

	public void setMarkEnd(long markEnd) {
		this.markEnd = markEnd;
	}

	public List<RectF> getMarkRects() {
		return markRects;
	}

	public void setMarkRects(List<RectF> markRects) {
		this.markRects = markRects;
	}

	/**
	 * The view draws in software; drawMagnifier clips this canvas to a circular Path. The handle
	 * and magnifier bitmaps are decoded once here and reused on every draw.
	 */
	private void init() {
		//关闭硬件加速，使用软件绘制
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		gestureDetector = new GestureDetector(getContext(), new GestureListener());
		markPaint = new Paint();
		markPaint.setColor(getResources().getColor(R.color.main_color_light));
		boundaryPaint = new Paint();
		boundaryPaint.setColor(getResources().getColor(R.color.main_color));
		selectionIndicator = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_progress_bar_on);
		magnifier = BitmapFactory.decodeResource(getResources(), R.mipmap.magnifier);
		sensitivity = (int) DisplayUtil.dpToPx(30f);
	}

	/**
	 * Returns true for every event, so this view keeps receiving the move and up events of each
	 * gesture it sees begin.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// The detector reports a single tap during this call on ACTION_UP, before the switch below
		// handles that same up event. A long press arrives later from the detector's own timer.
		gestureDetector.onTouchEvent(e);
		boolean redraw = false;
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// currentSelection was set back to none at the last lift, so it stays none unless
				// this down hits a handle. A down anywhere else cancels the range and returns to
				// normal mode.
				if (mode == MODE_MARK_SELECT) {
					if (inStartCursorRect(e)) {
						currentSelection = SELECTION_START;
					} else if (inEndCursorRect(e)) {
						currentSelection = SELECTION_END;
					}
					if (currentSelection == SELECTION_NONE) {
						mode = MODE_NORMAL;
						markRects.clear();
						showMagnifier = false;
						if (callBack != null) {
							callBack.onMarkCancel();
						}
						redraw = true;
						break;
					}
					// With paging and pull-to-rebound switched off, the drag moves the handle
					// instead of the page.
					if (viewPager != null) {
						viewPager.setEnabled(false);
					}
					if (reboundView != null) {
						reboundView.setIsPullToEnabled(false);
					}
					if (callBack != null) {
						callBack.onMarkBegin(markStart, markEnd, markRects);
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				Log.v("PageImageView", "onTouchEvent ----------------ACTION_MOVE " + toString() + " mode = " + mode);
				if (mode == MODE_ANCHOR) {
					long location = calculateMarkLocation(e.getX(), e.getY());
					// If the finger is between lines, retry with the same x at the vertical centre
					// of the first or last highlighted line, so the moving end stays on its
					// current line.
					if (location==-1 && !markRects.isEmpty()){
						RectF rectF;
						if (currentSelection == SELECTION_START){
							rectF = markRects.get(0);
						}else{
							rectF = markRects.get(markRects.size()-1);
						}
						float textY = rectF.centerY();
						location = calculateMarkLocation(e.getX(),textY);
						LogUtils.d("PageImageView","location 4.2 = "+location);
					}
					if (location != INVALID_ANCHOR) {
						// With the anchor at 100, a finger over offset 90 gives the range 90..100
						// with the start moving, and one over 120 gives 100..120. A location equal
						// to the anchor leaves the range as it was.
						if (location < anchor) {
							currentSelection = SELECTION_START;
							markStart = location;
							markEnd = anchor;
							redraw = true;
						} else if (location > anchor) {
							currentSelection = SELECTION_END;
							markStart = anchor;
							markEnd = location;
							redraw = true;
						}
					}
					showMagnifier = true;
				} else if (mode == MODE_MARK_SELECT) {
					long location = INVALID_ANCHOR;
					Log.e("PageImageView", "location 1 = " + location);
					if (currentSelection == SELECTION_START) {
						// The start handle hangs above its line, so y is pushed down by half the
						// handle plus half a text line to reach the text. The end handle sits
						// below its line, so y is pulled up by the same amount. With a 40px handle
						// and 30px text, a finger at y=200 on the start handle reads the text at
						// y=235.
						float locationTexty = e.getY() + selectionIndicator.getHeight() / 2 + Measure.measureTextHeight(TxtPaintBlock.txtPaint) / 2f;
						location = calculateMarkLocation(e.getX(), locationTexty);
						Log.e("PageImageView", "location 2 = " + location);
					} else if (currentSelection == SELECTION_END) {
						float locationTexty = e.getY() - selectionIndicator.getHeight() / 2 - Measure.measureTextHeight(TxtPaintBlock.txtPaint) / 2f;
						location = calculateMarkLocation(e.getX(), locationTexty);
						Log.e("PageImageView", "location 3 = " + location);
					}
					//location为-1时，改用当前游标所在行的中点纵坐标重新计算
					if (location == INVALID_ANCHOR){
						RectF rectF;
						if (currentSelection == SELECTION_START){
							rectF = markRects.get(0);
						}else{
							rectF = markRects.get(markRects.size()-1);
						}
						float textY = rectF.centerY();
						location = calculateMarkLocation(e.getX(),textY);
						LogUtils.d("PageImageView","location 4.2 = "+location);
					}
					if (location != INVALID_ANCHOR) {
						// Each end may only move to its own side of the other end, so the handles
						// never cross; a location on the wrong side is ignored.
						if (location < markEnd && currentSelection == SELECTION_START) {
							markStart = location;
							Log.e("PageImageView", "location 5 " + location);

							redraw = true;
						} else if (location > markStart && currentSelection == SELECTION_END) {
							markEnd = location;
							Log.e("PageImageView", "location 6 = " + location);
							Log.e("PageImageView", "location markEnd = " + markEnd);
							redraw = true;
						}
					}
					showMagnifier = true;
				}
				// Sent on every move in these modes, even when the range did not change.
				if (mode == MODE_ANCHOR || mode == MODE_MARK_SELECT) {
					if (callBack != null) {
						callBack.onMarkDrag(currentSelection, markRects);
					}
				}
				if (mode == MODE_MARK_SELECT || mode == MODE_ANCHOR){
					LogUtils.d("PageImageView","e.x = "+e.getX() + "; e.y = "+e.getY());
					// The trigger area is a 150px square at the bottom-right corner of the full
					// page height (text area plus top and bottom bars). onNextPage is called on
					// every move event while the finger stays inside it.
					if (e.getX()> bookParameter.pageWidth-150f
						&&e.getY()>bookParameter.pageHeight+bookParameter.pageTopBarHeight+bookParameter.pageBottomBarHeight-150f){
						if (onPageNextLitener!=null){
							onPageNextLitener.onNextPage(markStart,page.isChapterLastPage);
						}
					}
				}

				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Log.v("PageImageView","onTouchEvent ----------------ACTION_UP  "+e.getX()+":"+e.getY());
				// Lifting ends anchor mode and turns it into mark-select mode. It also releases
				// the handle and hides the magnifier.
				if (mode == MODE_ANCHOR || mode == MODE_MARK_SELECT) {
					mode = MODE_MARK_SELECT;
					currentSelection = SELECTION_NONE;
					showMagnifier = false;
					//有上一页的起点且在当前起点之前时，以上一页的起点作为起点
					if (lastStart!=0 && lastStart<markStart){
						callBack.onMarkComplete(lastStart, markEnd, markRects,page,isLastPage);
					}else{
						callBack.onMarkComplete(markStart, markEnd, markRects,page,isLastPage);
					}
					redraw = true;
				}
				// Paging and rebound come back on every up or cancel, in any mode.
				if (viewPager != null) {
					viewPager.setEnabled(true);
				}
				if (reboundView != null) {
					reboundView.setIsPullToEnabled(true);
				}
				break;

		}
		// calculateSelectionRect reads markRects, so the mark rectangles must be rebuilt first.
		if (redraw) {
			calculateMarkRect();
			calculateSelectionRect();
			calculateMagnifierRect(e);
			invalidate();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LogUtils.d(" ondraw");
		drawMark(canvas);
		drawCursor(canvas);
		drawMagnifier(canvas);
	}

	/**
	 * Clears only mode, anchor and the highlight; markStart, markEnd, lastStart and showMagnifier
	 * keep their values.
	 */
	public void resetNormal() {
		mode = MODE_NORMAL;
		anchor = INVALID_ANCHOR;
		markRects.clear();
		invalidate();
	}

	/**
	 * 计算标记位置
	 */
	private long calculateMarkLocation(float x, float y) {
		// Finds the first block with text whose rectangle, grown by half the line gap above and
		// below, contains y minus the top bar height. A point left of that line gives the block's
		// start offset and a point right of it gives the block's end. Otherwise character widths
		// are added from rect.left until they reach x. Example: block start 500, rect.left 10,
		// characters 20px wide, x=55: widths reach 30, 50, then 70, so it returns 502. If the
		// widths never reach x, the loop goes on to later blocks and otherwise returns start plus
		// the length.
		long location = INVALID_ANCHOR;
		if (page != null && page.blocks != null) {
			for (PaintBlock paintBlock : page.blocks) {
				RectF tmpRectf = new RectF(paintBlock.rect);
				tmpRectf.top-=bookParameter.lineGap/2f;
				tmpRectf.bottom+=bookParameter.lineGap/2f;
				if (paintBlock.data != null && tmpRectf.contains(tmpRectf.left, y - bookParameter.pageTopBarHeight)) {
					if (x < tmpRectf.left) {
						return paintBlock.start;
					} else if (x > tmpRectf.right) {
						return paintBlock.end;
					} else {
						String content = paintBlock.data.toString();
						location = paintBlock.start;
						float currentWidth = paintBlock.rect.left;
						char[] data = content.toCharArray();
						for (int i = 0; i < data.length; i++) {
							currentWidth += Measure.measureTextWidth(data[i], TxtPaintBlock.txtPaint);
							if (currentWidth >= x) {
								return location;
							}
							location++;
						}
					}
				}
			}
		}
		return location;
	}

	/**
	 * 计算标记矩形
	 */
	private List<RectF> calculateMarkRect(long start, long end) {
		// Builds rectangles for the range from start to end without touching the field of the same
		// name. Titles, author notes, blocks spanning one offset or less, and every block of a
		// chapter with pay 1 and paid 0 are skipped. A block fully inside the range gets its whole
		// line. A block holding the start runs from the start's text width to the end's width or
		// to the line's end. A block holding only the end runs from the line start, or from the
		// start width, to the end width. Rectangles are shifted down by pageTopBarHeight into view
		// coordinates.
		List<RectF> markRects = new ArrayList<RectF>();
		if (page != null) {
			for (PaintBlock block : page.blocks) {
				if (!block.isTitle && !block.isAuthorSay && block.end - block.start > 1
						&& !((page.chapter.getPay() == 1) && (page.chapter.getPaid() == 0))) {
					if (block.data != null) {
						if (start <= block.start && end >= block.end) {
							RectF markRect = new RectF();
							markRect.top = block.rect.top + bookParameter.pageTopBarHeight;
							markRect.bottom = block.rect.bottom + bookParameter.pageTopBarHeight;
							markRect.left = block.rect.left;
							markRect.right = block.rect.right;
							markRects.add(markRect);
						} else if (start >= block.start && start <= block.end) {
							RectF markRect = new RectF();
							markRect.top = block.rect.top + bookParameter.pageTopBarHeight;
							markRect.bottom = block.rect.bottom + bookParameter.pageTopBarHeight;
							String content = block.data.toString();
							float startOffset = Measure.measureTextWidth(content.substring(0, (int) (start - block.start)),
									TxtPaintBlock.txtPaint);
							markRect.left = block.rect.left + startOffset;
							if (end <= block.end) {
								// If the end lies past this line's text, substring throws and the
								// highlight runs to the line's right edge.
								try {
									float endOffset = Measure.measureTextWidth(content.substring(0, (int) (end - block.start)),
											TxtPaintBlock.txtPaint);
									markRect.right = block.rect.left + endOffset;
								} catch (Exception e) {
									markRect.right = block.rect.right;
								}
							} else {
								markRect.right = block.rect.right;
							}
							markRects.add(markRect);
						} else if (end >= block.start && end <= block.end) {
							RectF markRect = new RectF();
							markRect.top = block.rect.top + bookParameter.pageTopBarHeight;
							markRect.bottom = block.rect.bottom + bookParameter.pageTopBarHeight;
							String content = block.data.toString();
							if (start <= block.start) {
								markRect.left = block.rect.left;
							} else {
								float startOffset = Measure.measureTextWidth(content.substring(0, (int) (start - block.start)),
										TxtPaintBlock.txtPaint);
								markRect.left = block.rect.left + startOffset;
							}
							float endOffset = Measure.measureTextWidth(content.substring(0, (int) (end - block.start)),
									TxtPaintBlock.txtPaint);
							markRect.right = block.rect.left + endOffset;
							markRects.add(markRect);
						}
					}
				}
			}
		}
		return markRects;
	}

	/**
	 * Highlights from the first block's start to the last block's end in mark-select mode, hiding
	 * the start handle. Needs a page with at least one block, and calls no callback.
	 */
	public void markAll(long lastStart) {
		this.lastStart = lastStart;
		this.markStart = page.blocks.get(0).start;
		this.markEnd = page.blocks.get(page.blocks.size() - 1).end;
		LogUtil.d("PageImageView", "firstline content = " + page.blocks.get(0).data);
		LogUtil.d("PageImageView", "endline content = " + page.blocks.get(page.blocks.size() - 1).data);
		//设置模式为修改区间的模式
		mode = MODE_MARK_SELECT;
		//计算标记矩形
		calculateMarkRect();
		//设置游标
		isNeedFrist = false;
		isNeedEnd = true;
		//计算游标矩形
		calculateSelectionRect();
		//重绘
		invalidate();
	}

	private final String TAG = "PageImageView";

	/**
	 * 是否绘制开头、末尾的游标
	 */
	boolean isNeedFrist = true;
	/**
	 * Let drawCursor skip either handle; a long press shows the start handle again and markAll
	 * shows the end one.
	 */
	boolean isNeedEnd = true;
	
	/**
	 * 计算标记矩形
	 */
	private void calculateMarkRect() {
		// Cleared in every mode, so normal mode draws no highlight.
		markRects.clear();
		if (mode != MODE_NORMAL) {
			markRects.addAll(calculateMarkRect(markStart, markEnd));
		}
	}

	/**
	 * 计算选择矩形
	 */
	private void calculateSelectionRect() {
		// The start handle is centred on the first rectangle's left edge, with its bottom on that
		// line's top. The end handle is centred on the last rectangle's right edge, with its top
		// on that line's bottom. With no rectangles, both keep their previous positions.
		if (mode != MODE_NORMAL && !markRects.isEmpty()) {
			selectionStartRect.left = markRects.get(0).left - selectionIndicator.getWidth() / 2;
			selectionStartRect.top = markRects.get(0).top - selectionIndicator.getHeight();
			selectionStartRect.right = selectionStartRect.left + selectionIndicator.getWidth();
			selectionStartRect.bottom = selectionStartRect.top + selectionIndicator.getHeight();

			selectionEndRect.left = markRects.get(markRects.size() - 1).right - selectionIndicator.getWidth() / 2;
			selectionEndRect.top = markRects.get(markRects.size() - 1).bottom;
			selectionEndRect.right = selectionEndRect.left + selectionIndicator.getWidth();
			selectionEndRect.bottom = selectionEndRect.top + selectionIndicator.getHeight();
		}
	}

	/**
	 * 计算放大镜矩形
	 */
	private void calculateMagnifierRect(MotionEvent e) {
		// Centred on the finger's x and lifted 1.5 magnifier heights above it, then kept inside
		// the view's width. If it would leave the top, it moves below the finger instead. With a
		// 200px magnifier and the finger at y=250, the top would be -50, so it becomes 350.
		if (mode != MODE_NORMAL && showMagnifier) {
			float width = magnifier.getWidth();
			float height = magnifier.getHeight();
			magnifierRect.left = e.getX() - width / 2f;
			magnifierRect.top = (float) (e.getY() - height * 1.5);
			if (magnifierRect.left < 0) {
				magnifierRect.left = 0;
			} else if (magnifierRect.left + width > getWidth()) {
				magnifierRect.left = getWidth() - width;
			}
			if (magnifierRect.top < 0) {
				magnifierRect.top = e.getY() + height / 2f;
			}
			magnifierRect.right = magnifierRect.left + width;
			magnifierRect.bottom = magnifierRect.top + height;
		}
	}

	/**
	 * 绘制标记
	 */
	private void drawMark(Canvas canvas) {
		// Runs both on the page and again inside the magnifier's scaled canvas.
		if ((mode == MODE_ANCHOR || mode == MODE_MARK_SELECT) && !markRects.isEmpty()) {
			for (RectF rect : markRects) {
				canvas.drawRect(rect, markPaint);
			}
		}
	}

	/**
	 * 绘制游标
	 */
	private void drawCursor(Canvas canvas) {
		// Each handle gets a 3dp bar joining it to its line: down from the start handle's centre
		// through one line height, or up from the last line's top to the end handle's centre. The
		// bitmap is drawn over the bar.
		if ((mode == MODE_ANCHOR || mode == MODE_MARK_SELECT) && !markRects.isEmpty()) {
			float size = DisplayUtil.dpToPx(3);
			if (isNeedFrist) {
				canvas.drawRect(selectionStartRect.centerX() - size / 2f, selectionStartRect.centerY(),
						selectionStartRect.centerX() + size / 2f, selectionStartRect.bottom + markRects.get(0).height(),
						boundaryPaint);
				canvas.drawBitmap(selectionIndicator, selectionStartRect.left, selectionStartRect.top, null);
			}
			if (isNeedEnd) {
				canvas.drawRect(selectionEndRect.centerX() - size / 2f, markRects.get(markRects.size() - 1).top,
						selectionEndRect.centerX() + size / 2f, selectionEndRect.centerY(), boundaryPaint);
				canvas.drawBitmap(selectionIndicator, selectionEndRect.left, selectionEndRect.top, null);
			}
		}
	}

	/**
	 * 放大镜绘制
	 */
	private void drawMagnifier(Canvas canvas) {
		// Nothing is magnified on a chapter with pay 1 and paid 0, or while the end is moved on an
		// author-say page. Any currentSelection other than the start, none included, magnifies the
		// end. The source area is the magnifier size divided by 1.1, centred on the moving edge at
		// its line's middle and kept inside the width. It is drawn from the view's bitmap into a
		// circle 6dp inside the frame.
		if (page == null || page.chapter == null ||
				((page.chapter.getPay() == 1) && (page.chapter.getPaid() == 0))){
			return;
		}
		if (showMagnifier && mode != MODE_NORMAL && !markRects.isEmpty()) {
			if (getDrawable() instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
				Rect srcRect = new Rect();
				if (currentSelection == SELECTION_START) {
					RectF startMarkRect = markRects.get(0);
					srcRect.left = (int) (startMarkRect.left - magnifierRect.width() / 1.1f / 2f);
					srcRect.top = (int) (startMarkRect.centerY() - magnifierRect.height() / 1.1f / 2f);
					if (srcRect.left < 0) {
						srcRect.left = 0;
					} else if (srcRect.left + magnifierRect.width() / 1.1f > getWidth()) {
						srcRect.left = (int) (getWidth() - magnifierRect.width() / 1.1f);
					}
					srcRect.right = (int) (srcRect.left + magnifierRect.width() / 1.1f);
					srcRect.bottom = (int) (srcRect.top + magnifierRect.height() / 1.1f);
				} else {
					if (page.isAuthorSay){
						return;
					}
					RectF endMarkRect = markRects.get(markRects.size() - 1);
					srcRect.left = (int) (endMarkRect.right - magnifierRect.width() / 1.1f / 2f);
					srcRect.top = (int) (endMarkRect.centerY() - magnifierRect.height() / 1.1f / 2f);
					if (srcRect.left < 0) {
						srcRect.left = 0;
					} else if (srcRect.left + magnifierRect.width() / 1.1f > getWidth()) {
						srcRect.left = (int) (getWidth() - magnifierRect.width() / 1.1f);
					}
					srcRect.right = (int) (srcRect.left + magnifierRect.width() / 1.1f);
					srcRect.bottom = (int) (srcRect.top + magnifierRect.height() / 1.1f);
				}
				canvas.save();
				Path path = new Path();
				path.addCircle(magnifierRect.centerX(), magnifierRect.centerY(), magnifierRect.width() / 2 - DisplayUtil.dpToPx(6), Path.Direction.CW);
				canvas.clipPath(path);
				canvas.drawBitmap(bitmap, srcRect, magnifierRect, null);
				// Scaling by 1.1 about the magnifier centre and moving the source centre onto it
				// makes the redrawn highlight and handles line up with the enlarged text.
				canvas.scale(1.1f, 1.1f, magnifierRect.centerX(), magnifierRect.centerY());
				canvas.translate(magnifierRect.centerX() - srcRect.centerX(), magnifierRect.centerY() - srcRect.centerY());
				drawMark(canvas);
				drawCursor(canvas);
				canvas.restore();
				canvas.drawBitmap(magnifier, new Rect(0, 0, magnifier.getWidth(), magnifier.getHeight()), magnifierRect, null);
			}
		}
	}

	/**
	 * 在开始游标内
	 */
	private boolean inStartCursorRect(MotionEvent e) {
		// The handle rectangle, widened by sensitivity on each side, is the touch target; outside
		// anchor and select modes, or with no highlight, nothing hits.
		if ((mode == MODE_ANCHOR || mode == MODE_MARK_SELECT) && !markRects.isEmpty()) {
			RectF rectF = new RectF(selectionStartRect.left - sensitivity, selectionStartRect.top - sensitivity,
					selectionStartRect.right + sensitivity, selectionStartRect.bottom + sensitivity);
			return rectF.contains(e.getX(), e.getY());
		}
		return false;
	}

	/**
	 * 在结束游标内
	 */
	private boolean inEndCursorRect(MotionEvent e) {
		if ((mode == MODE_ANCHOR || mode == MODE_MARK_SELECT) && !markRects.isEmpty()) {
			RectF rectF = new RectF(selectionEndRect.left - sensitivity, selectionEndRect.top - sensitivity,
					selectionEndRect.right + sensitivity, selectionEndRect.bottom + sensitivity);
			return rectF.contains(e.getX(), e.getY());
		}
		return false;
	}


	private Context context;

	/**
	 * Also clears the highlight, so a reused view shows no old range.
	 */
	public void release() {
		resetNormal();
		// A bitmap load still pending for this view is marked discarded so it is not applied after
		// release. The task clears the tag from its own thread, so the tag is read once.
		Object tag = getTag();
		if (tag != null && tag instanceof PageBitmapFactory.GetBitmapTask) {
			((PageBitmapFactory.GetBitmapTask) tag).discard = true;
		}
	}


	/**
	 * Only tap and long press are handled; the other callbacks return false and do nothing.
	 */
	private class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		/**
		 * A tap inside a saved excerpt of this chapter, with both ends inclusive, sends that
		 * excerpt and its rectangles to onMarkClick; only the first match is used. A tap while a
		 * range is active is swallowed. A down outside the handles has already reset the mode to
		 * normal by now, so such a tap still reaches onTapListener.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LogUtils.e("PageImageView","onSingleTapUp");
			boolean handled = false;
			long location = calculateMarkLocation(e.getX(), e.getY());
			if (location != INVALID_ANCHOR) {
				for (BookExcerpt excerpt : PageImageView.this.excerpts) {
					if (excerpt.chapterId == page.chapter.getId() && excerpt.start <= location && excerpt.end >= location) {
						if (PageImageView.this.callBack != null) {
							List<RectF> markRects = calculateMarkRect(excerpt.start, excerpt.end);
							PageImageView.this.callBack.onMarkClick(excerpt, markRects,page);
							handled = true;
						}
						break;
					}
				}
			}
			if (mode != MODE_NORMAL) {
				handled = true;
			}
			if (!handled && onTapListener != null) {
				onTapListener.onTap(e);
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		/**
		 * Pressing on a saved excerpt is ignored, but only when a callback is set. Otherwise a
		 * valid offset becomes the anchor with the range anchor..anchor+1, one character.
		 * lastStart becomes 0, the start handle is shown, paging is disabled and the host is asked
		 * to reset any earlier range. An offset off the text leaves the mode unchanged.
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			LogUtils.e("PageImageView","onLongPress");
			if (!longPressValid) {
				return;
			}
			long location = calculateMarkLocation(e.getX(), e.getY());
			if (PageImageView.this.callBack != null) {
				for (BookExcerpt excerpt : PageImageView.this.excerpts) {
					if (excerpt.chapterId == page.chapter.getId() && excerpt.start <= location && excerpt.end >= location) {
						return;
					}
				}
			}

			anchor = calculateMarkLocation(e.getX(), e.getY());
			if (anchor != INVALID_ANCHOR) {
				mode = MODE_ANCHOR;
				markStart = anchor;
				lastStart = 0;
				isNeedFrist = true;
				markEnd = anchor + 1;
				showMagnifier = true;
				calculateMarkRect();
				calculateSelectionRect();
				calculateMagnifierRect(e);
				invalidate();

				if (callBack != null) {
					callBack.onMarkBegin(markStart, markEnd, markRects);
				}
				if (viewPager != null) {
					viewPager.setEnabled(false);
				}
				if (reboundView != null) {
					reboundView.setIsPullToEnabled(false);
				}
				if (onPageNextLitener!=null){
					onPageNextLitener.resetMark();
				}
			}
			Log.v("PageImageView","onLongPress----markStart : "+markStart +" , markEnd : "+markEnd);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}
	}
}
