/*
 * Renders paged book text and overlays hint bitmaps ("guides") on top of it. Guides appear only
 * after showGuide has been called and the view is marked loaded. showGuide builds
 * guideModeSparseArray from the passage list and the current Layout, then gives each entry a
 * bitmap and a visibility. onDraw places each visible guide and records its Rect, which
 * onTouchEvent hit-tests on ACTION_UP to dismiss it. The passage list also maps between passage
 * sort numbers and layout positions, for scrolling and for reading progress.
 */
package com.app.booklibrary.reader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.TextView;

import com.app.booklibrary.reader.callback.Callback;
import com.app.booklibrary.reader.mode.ImageGuideMode;
import com.app.booklibrary.reader.mode.MyMarkMode;
import com.app.booklibrary.reader.mode.PassageMode;
import com.app.booklibrary.reader.selectable.TextLayoutUtil;
import com.app.booklibrary.reader.untils.GuideUtils;
import com.app.booklibrary.reader.untils.RichTextOnClickListener;
import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.model.ChapterWorksMode;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * Guide visibility requests are kept in showMark and showPicture so a deferred or repeated
 * showGuide can replay them; list and listMy are swapped under the instance lock.
 */
public class RichTextView extends TextView  {

    /**
     * Set by every showGuide call; setLoaded and refreshGuide rerun showGuide only when it is
     * true, so nothing is replayed until showGuide has been asked once.
     */
    private boolean isLoadGuide;
    /**
     * setGuideSP writes the dismissed guide's flag into this object's config, so it must be set
     * before a guide can be tapped.
     */
    private RichText richText;

    public RichTextOnClickListener getRichTextOnClickListener() {
        return richTextOnClickListener;
    }

    public void setRichTextOnClickListener(RichTextOnClickListener richTextOnClickListener) {
        this.richTextOnClickListener = richTextOnClickListener;
    }

    private RichTextOnClickListener richTextOnClickListener;

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Guides are drawn after the text so they sit on top of it. Each drawn guide's Rect is stored
     * for hit-testing in onTouchEvent.
     */
    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);

        if(  guideModeSparseArray != null){
            for(int i=0;i<guideModeSparseArray.size();i++){
                ImageGuideMode imageGuideMode= guideModeSparseArray.valueAt(i);

                // type 1: picture guide, type 0: mark guide
                if(imageGuideMode != null && imageGuideMode.isShow() && imageGuideMode.getType() == 1){
                    // Type 1 bitmaps end at the anchor point horizontally and sit 20 px lower than
                    // a bottom-anchored image: padding 16, x 300, width 100 gives left 216.
                    float x = getPaddingLeft()+ imageGuideMode.getX() - imageGuideMode.getImageWidth();
                    float y = getPaddingTop() + imageGuideMode.getY() - imageGuideMode.getImageHeight() + 20;
                    // A guide that would start above the view is not drawn and its stored Rect is
                    // not updated.
                    if(y<0){
                        continue;
                    }
                    imageGuideMode.setRect(new Rect((int)x,(int)y,(int)x+ imageGuideMode.getImageWidth(),(int)y+ imageGuideMode.getImageHeight()));
                    canvas.drawBitmap(imageGuideMode.getBitmap(), x, y, getPaint());

                }else if(imageGuideMode != null && imageGuideMode.isShow() && imageGuideMode.getType() == 0){
                    float x,y;
                    // guideType was chosen in getImageWidthHeight. For 0 (left image) the bitmap
                    // starts 80 px left of the point; otherwise the point sits 90 px in from the
                    // right edge: x 500, width 200, padding 0 gives 390.
                    if(imageGuideMode.getGuideType() == 0){
                        x = getPaddingLeft()+ imageGuideMode.getX() - 80;
                    }else{
                         x = getPaddingLeft()+ imageGuideMode.getX() - imageGuideMode.getImageWidth() + 90;
                    }

                    y = getPaddingTop() + imageGuideMode.getY() - 40;
                    // Mark guides that would run past the bottom or start above the top are
                    // skipped.
                    if(y + imageGuideMode.getImageHeight() > getHeight() || y<0){
                        continue;
                    }
                    imageGuideMode.setRect(new Rect((int)x,(int)y,(int)x+ imageGuideMode.getImageWidth(),(int)y+ imageGuideMode.getImageHeight()));
                    canvas.drawBitmap(imageGuideMode.getBitmap(), x, y, getPaint());
                }
            }
        }



    }

    /**
     * Replays a showGuide that was deferred because the view was not yet loaded, using the
     * remembered flags.
     */
    public void setLoaded(boolean loaded) {
        isloaded = loaded;
        if(isLoadGuide){
            showGuide(showMark,showPicture);
        }

    }

    private boolean isloaded;

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * If TextView measuring throws ArrayIndexOutOfBoundsException, the text is replaced once by
     * its plain String form (no spans) and measured again; a second failure propagates.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            this.setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }



    /**
     * On ACTION_UP the first visible guide whose Rect contains the touch is hidden, recorded and
     * redrawn. The method then returns false without calling super, so that tap gets no further
     * TextView handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(event.getAction() ==  MotionEvent.ACTION_UP && guideModeSparseArray != null ) {
            for (int i=0;i< guideModeSparseArray.size();i++) {
                ImageGuideMode imageGuideMode = guideModeSparseArray.valueAt(i);
                if (imageGuideMode.isShow()) {
                    if (isClickGuide(event, imageGuideMode)) {
                        imageGuideMode.setShow(false);
                        setGuideSP(imageGuideMode.getType());
                        postInvalidate();
                        return false;
                    }
                }
            }

        }




        return super.onTouchEvent(event);
    }



    /**
     * 关掉引导
     * @param type 类型
     */
    private void setGuideSP(int type){
        if(type == 1){
            GuidePreferenceUtils.updateGuideData(ZalmelinApplication.getContext(),GuidePreferenceUtils.GUIDE_IMG_CLICK,false);
            showPicture = false;
            richText.getConfig().isShowPictureGuide = false;
        }else if(type == 0){
            GuidePreferenceUtils.updateGuideData(ZalmelinApplication.getContext(),GuidePreferenceUtils.GUIDE_NUM_CLICK,false);
            showMark = false;
            richText.getConfig().isShowMarkGuide = false;
        }
    }



    /**
     * Touch coordinates are moved into content space by subtracting total padding and adding
     * scroll. A guide that has never been drawn has no Rect and cannot be hit.
     */
    private boolean isClickGuide(MotionEvent event,ImageGuideMode imageGuideMode){
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        int tx = x - this.getTotalPaddingLeft();
        int ty = y - this.getTotalPaddingTop();

        tx += this.getScrollX();
        ty += this.getScrollY();

        Rect rect = imageGuideMode.getRect();

        if(rect == null){
            return false;
        }

        if(rect.contains(tx,ty)){
            return true;
        }

        return false;
    }


    /**
     * Passages in text order, each with a sort number and a character index into the displayed
     * text.
     */
    private List<PassageMode> list;

    public synchronized List<PassageMode> getContentList() {
        return list;
    }

    /**
     * The first list or the same instance is adopted by reference. Otherwise its contents are
     * copied into the existing list, so holders of getContentList's result see the new data.
     */
    public synchronized void setList(List<PassageMode> list) {
        if(this.list == null || this.list == list){
            this.list = list;
        }else{
            this.list.clear();
            this.list.addAll(list);
        }
    }

    private ChapterWorksMode chapterWorksMode;

    public synchronized ChapterWorksMode getChapterWorksMode() {
        return chapterWorksMode;
    }

    /**
     * A null string leaves the previously parsed value in place.
     */
    public synchronized void setChapterWorksMode(String chapterWorksModeList) {
        if(chapterWorksModeList != null){
            Gson gson = new Gson();
            this.chapterWorksMode = gson.fromJson(chapterWorksModeList, ChapterWorksMode.class);
        }

    }

    private List<MyMarkMode> listMy;
    public synchronized List<MyMarkMode> getListMy() {
        return listMy;
    }

    /**
     * The first call adopts the caller's list; later calls copy into the list already held.
     */
    public synchronized void setListMy(List<MyMarkMode> listMy) {
        if(this.listMy == null) {
            this.listMy = listMy;
        }else{
            this.listMy.clear();
            this.listMy.addAll(listMy);
        }
    }

    private int widthGuide= 100;
    private int heightGuide = 100;
    private Bitmap imageGuide;
    private boolean showMark;
    private boolean showPicture;

    /**
     * Null until showGuide has built it; read by onDraw and onTouchEvent.
     */
    private SparseArray<ImageGuideMode> guideModeSparseArray;



    public void showGuide(boolean showMark,boolean showPicture) {

        // Not yet loaded, or both guides off: remember the flags and return without touching any
        // existing guide array.
        if(!isloaded || ( !showMark && !showPicture) ){
            isLoadGuide = true;
            this.showMark = showMark;
            this.showPicture = showPicture;
            return;
        }


        isLoadGuide = true;


        // No passages or no layout yet: only a redraw, and any earlier guide array is kept.
        if (list == null || list.size() <= 0 || getLayout() == null) {
            postInvalidate();
            return;
        }

        // An exception from building guides is printed and the previous array stays in use.
        try {
            guideModeSparseArray = GuideUtils.getRichTextGuide(list, getLayout());
        }catch (Exception e){
            e.printStackTrace();
        }

        if ( guideModeSparseArray != null) {
            for(int i=0;i< guideModeSparseArray.size();i++ ) {
                ImageGuideMode imageGuideMode =  guideModeSparseArray.valueAt(i);
                // Type 0 (mark) guides follow showMark and all others follow showPicture; each
                // call decodes its bitmap again.
                if (imageGuideMode.getType() == 0) {
                    imageGuideMode.setShow(showMark);
                    imageGuideMode = getImageWidthHeight(imageGuideMode);

                }else{
                    imageGuideMode.setShow(showPicture);
                    imageGuideMode = getImageWidthHeight(imageGuideMode);
                }
            }
        }

        postInvalidate();
    }

    /**
     * Rebuilds guide positions from the current layout, for example after a text-size change.
     */
    public void refreshGuide() {
        if(isLoadGuide){
            showGuide(showMark,showPicture);
        }
    }


    public RichText getRichText() {
        return richText;
    }

    public void setRichText(RichText richText) {
        this.richText = richText;
    }





    /**
     * Returns the pixel top of the line holding the passage with this sort, plus the view's own
     * top. An empty list, the last passage's sort, a sort of 0 or below, no match, or an exception
     * all give 0. Example: index 120 on a line with top 90 in a view at top 40 gives 130.
     */
    public int getScrollHeight(int sort){

        int top = 0;
        try {
            if(list == null || list.size() <= 0){
                return 0;
            }

            if(sort == list.get(list.size() - 1).getSort()){
                return 0;
            }

            if(sort <= 0){
                return 0;
            }


            for(PassageMode passageMode:list){
                if(passageMode.getSort() == sort){
                    int passageage = passageMode.getIndex();
                    Layout layout = getLayout();
                    int line = layout.getLineForOffset(passageage);
                    top = layout.getLineTop(line) + getTop();
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  top;
    }






    /**
     * Sets the flag without replaying a deferred showGuide, unlike setLoaded.
     */
    public void setIsloaded(boolean isloaded) {
        this.isloaded = isloaded;
    }

    /**
     * Needs a laid-out view. If the whole text fits above localRect.bottom, the last sort is
     * returned. Otherwise it takes the first line whose bottom reaches that edge. It returns the
     * first passage whose inclusive range [index, index + length] covers that line's start, and
     * goes on to later lines if none does.
     */
    public int getReadSort(Rect localRect){
        int count = 0;

        Layout layout =  getLayout();

        if(list == null || list.size() <= 0){
            return 0;
        }

        if(layout.getHeight()<=localRect.bottom){
            count = list.get(list.size() - 1).getSort();
        }else{
            for (int i = 0; i < layout.getLineCount(); i++) {
                int endOffset =layout.getLineBottom(i);
                if(endOffset >= localRect.bottom){
                    int lineStart = layout.getLineStart(i);
                    for(PassageMode passageMode:list){
                        if(passageMode.getIndex() <= lineStart && passageMode.getIndex() + passageMode.getContent().length() >= lineStart){
                            return passageMode.getSort();
                        }
                    }
                }


            }
        }
        // Reached only when no passage covers any line at or below the edge.
        return count;
    }

    /**
     * Reports the last element's sort, not the list size.
     */
    public int getCount(){
        if(list == null || list.size()<=0){
            return  0;
        }else{
            return list.get(list.size() - 1).getSort();
        }

    }






    /**
     * Clamps to 1..5, then sets text to 10 + 2·size sp and extra spacing to dp2px of 2·size + 2.
     * Size 3 gives 16 sp and dp2px(8); 9 is treated as 5.
     */
    public void setRichTextSize(int sort) {
        int size = sort;


        if (size < 1) {
            size = 1;
        } else if (size > 5) {
            size = 5;
        }

        this.setTextSize(10+2*size);
        this.setLineSpacing(TextLayoutUtil.dp2px(this.getContext() ,2*size+2),1.0f);
    }



    /**
     * Mark guides anchored past half the view width use the right-hand image and guideType 1,
     * others the left image and 0. The bitmap's own size becomes the guide size. The same object
     * is returned.
     */
    public ImageGuideMode getImageWidthHeight(ImageGuideMode imageGuideMode){
        Bitmap imageGuide;
        if(imageGuideMode.getType() == 0){
            int bt;
            if(imageGuideMode.getX() > this.getWidth()/2){
                bt = R.drawable.mark_help_right;
                imageGuideMode.setGuideType(1);
            }else{
                bt = R.drawable.mark_help_left;
                imageGuideMode.setGuideType(0);
            }
            imageGuide = BitmapFactory.decodeResource(this.getResources(), bt);
        }else{
            imageGuide = BitmapFactory.decodeResource(this.getResources(), R.mipmap.guide_bookdetail_4);
        }
        imageGuideMode.setBitmap(imageGuide);
        imageGuideMode.setImageWidth(imageGuide.getWidth());
        imageGuideMode.setImageHeight(imageGuide.getHeight());
        return imageGuideMode;
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
    }

    public  void skinSwitch(){
    }






    /**
     * Data binding calls this for the richText and callback attributes. Null or empty text leaves
     * the view unchanged; otherwise the text is parsed as the zalmelin type, with mark display,
     * mark window and indentation off, at the application's showSize, into this view.
     */
    @BindingAdapter(value = {"richText", "callback"})
    public static void setRichText(RichTextView holder, String richText, Callback callback) {
        if(richText != null && richText.length() > 0){
            RichText.from(richText)
                    .type(RichType.zalmelin)
                    .setShowMark(false)
                    .setMarkWindow(false)
                    .done(callback)
                    .setIndentation(false)
                    .setTextSize(ZalmelinApplication.showSize).into(holder);
        }

    }
}
