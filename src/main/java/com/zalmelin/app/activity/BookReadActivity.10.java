package com.zalmelin.app.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.preference.BookPreference;
import com.app.booklibrary.render.Render;
import com.app.booklibrary.render.TxtRender;
import com.app.booklibrary.render.markrender.JumpTextMarkRender;
import com.app.booklibrary.render.markrender.MarkRender;
import com.app.booklibrary.render.markrender.TxtMarkRender;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.R;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BookReadActivity extends BaseActivity  implements View.OnClickListener, MarkPopWindow.MarkCallBack,PageImageView.OnTapListener, BookSeekBar.BookSeekBarListener, ViewPager.OnPageChangeListener, PageImageView.onPageNextLitener,PageImageView.CallBack, BookReleaseItemViewNew.StartBookDetailCallBack {

    private FrameLayout message;

    private BookViewPager viewPager;
    private BookSeekBar bookSeekBar;
    private MarkRender markRender;
    private JumpTextMarkRender jumpTextMarkRender;
    private Render render;
    private ImageView night_marker,day_marker;
    private ToggleButton nighttime;
    private LinearLayout progressBar;
    private TextView progressBarToast;

    private BookSeekBar brightnessSeekBar;
    private RelativeLayout text_size_style;
    private RelativeLayout scoll_style;
    private RelativeLayout day_night_modle_style;
    private LinearLayout book_bottom_setting_panel;
    private View read_type;
    private View seekBarLayout;
    private View nighttimeLayout;
    private View textSizeLayout;
    private View indentLayout;
    private TextView textSizeSmall, textSizeNormal, textSizeBig;
    private TextView first_line_blank, first_line_no_blank;
    private TextView tv_text_size_line1;
    private TextView tv_scoll_line2;
    private TextView tv_day_night_line3;
    private TextView nightTimeLabel;
    private TextView totle_comment;
    private View line1, line2, line3;
    private View rl_read_bottom;
    private TextView chapter_name;
    private TextView chapter_index;
    private ImageView image_pay;//打赏的图标
    private View bookBottomPanelLay;
    private View bookTopPanel;

    /**
     * The scroll mode is compared against this string, and any other value is treated as vertical
     * scrolling.
     */
    private String HORIZANTOL_SCOLL ="HORIZANTOL_SCOLL";
    String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;

    private RecyclerView recycler_view;

    private BookParameter bookParameter;
    private List<BookChapter> catalogList;
    private OldBook book;
    private List<Page> mPages = new ArrayList<>();
    private List<BookExcerpt> excerpts = new ArrayList<>();
    private List<BookExcerpt> jumpExcerpts = new ArrayList<>();

    private Bitmap bitmap=null;
    private String bookId;

    private Bitmap authorBitmap;

    /**
     * -1 means no page position has been recorded yet.
     */
    int progressCurrentPageNum = -1;
    float lastProgressPercent=0f;
    int currentPageChapter;
    OldBook newBookData;

    /**
     * 获取View截屏
     *
     * @param view
     * @return
     */
    public Bitmap viewShot(View view) {
        // Returns a copy of the view's drawing cache, or null if the cache could not be built or
        // anything was thrown.
        Bitmap bitmap = null;
        try {
            view.clearFocus();
            view.setPressed(false);
            // The view's cache flag and cache background are saved here and restored after the
            // capture, so taking a screenshot leaves the view's own settings unchanged.
            boolean willNotCache = view.willNotCacheDrawing();
            view.setWillNotCacheDrawing(false);
            int color = view.getDrawingCacheBackgroundColor();
            view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

            // A cache built with a non-transparent background colour is dropped, so the new cache
            // is drawn with the transparent background set above.
            if (color != Color.TRANSPARENT) {
                view.destroyDrawingCache();
            }
            view.buildDrawingCache(true);
            Bitmap cacheBitmap = view.getDrawingCache(true);
            if (cacheBitmap != null) {
                // The cache bitmap is copied because the cache is destroyed a few lines below.
                bitmap = Bitmap.createBitmap(cacheBitmap);
            }
            view.destroyDrawingCache();
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
            LogUtil.e("VIEWshOT","viewShot");
        } catch (Error e) {
            bitmap = null;
            e.printStackTrace();
            LogUtil.e("VIEWshOT","viewShot");
        }

        return bitmap;
    }

    private void prepareSeekBar() {
        // With no pages there is nothing to show, and the seek bar stays in its current state.
        if (mPages.size() == 0) {
            return;
        }
        bookSeekBar.setVisibility(View.VISIBLE);
        int position = 0;
        if(CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)){
             position = viewPager.getCurrentItem();
        }else {
            // Any mode other than HORIZANTOL_SCOLL reads the position from the recycler view,
            // which can give a negative index.
            position = getRecycleViewFirstVisibleItem();
        }

        // A negative position falls back to the first page for display only.
        Page page = mPages.get(position < 0 ? 0 : position);
        chapter_name.setText(page.chapter.getName());
        // Index 0 shows as "第01章", index 8 as "第09章" and index 9 as "第10章", so numbers below ten
        // get a leading zero.
        chapter_index.setText(page.chapterIndex > 8 ? "第" + (page.chapterIndex + 1) + "章" : "第0" + (page.chapterIndex + 1) + "章");

        if (page.isCopyRight) {
            bookSeekBar.setProgress(0f);
            lastProgressPercent=0f;
            bookSeekBar.setLastProgress(0f);
        } else if (page.isLast) {
            bookSeekBar.setProgress(1f);
            lastProgressPercent=1f;
            bookSeekBar.setLastProgress(1f);
        } else {
            // Page percent is on a 0 to 100 scale. For example, 45 becomes 0.45 and 120 is shown
            // as 1. lastProgressPercent keeps the value before the cap, so it can go above 1.
            float percent = page.percent / 100f;
            bookSeekBar.setProgress(percent>1f?1f:percent);
            lastProgressPercent=percent;
            bookSeekBar.setLastProgress(percent>1f?1f:percent);
        }
        // The chapter and page number are updated only for an index inside mPages, so a negative
        // position leaves the previous values.
        if (position > -1 && position < mPages.size()) {
            currentPageChapter = mPages.get(position).chapterIndex;
            progressCurrentPageNum = position;
        }
    }
    private void refreshSeekBar() {
        // For example, item 5 of 20 gives 0.25. The last item gives 19/20, so this never reaches
        // 1. With an empty adapter the result is 0f/0, which is NaN.
        float progress  = viewPager.getCurrentItem()*1.0f/viewPager.getAdapter().getCount();
        bookSeekBar.setProgress(progress);
    }

    /**
     * 改变阅读模式
     */
    private void changeReadMode(boolean isNight) {
        try {
            // nightMode must be set before refreshMode, and both must run before setModeUI, which
            // reads the parameter colours and rebuilds the render.
            bookParameter.nightMode = isNight;
            BookParameter.refreshMode(BookReadActivity.this,bookParameter);
                 /* 保存用户选择夜间模式 */
            BookPreference.getInstence().setNightMode(isNight);
            setModeUI();
            refreshCopyRightView();
            refreshAllImage();

            // Only the adapter of the current scroll mode is notified, so pages are redrawn with
            // the new colours.
            if(CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)){
                viewPager.getAdapter().notifyDataSetChanged();
            }else {
                recycler_view.getAdapter().notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置字号按钮样式
     */
    private void  setTextSizeButton(int id){
        // An id other than the three size buttons changes nothing.
        if(bookParameter.nightMode){
            if(id==R.id.text_size_big) {
                 textSizeBig.setTextColor(Color.WHITE);
                 textSizeNormal.setTextColor(getResources().getColor(R.color.text_color_night));
                 textSizeSmall.setTextColor(getResources().getColor(R.color.text_color_night));
                 textSizeBig.setBackgroundResource(R.drawable.button_right_selected);
                 textSizeNormal.setBackgroundResource(R.drawable.button_center_normal_night);
                 textSizeSmall.setBackgroundResource(R.drawable.night_left_button);
            }else if(id==R.id.text_size_normal){
                 textSizeBig.setTextColor(getResources().getColor(R.color.text_color_night));
                 textSizeNormal.setTextColor(Color.WHITE);
                 textSizeSmall.setTextColor(getResources().getColor(R.color.text_color_night));
                 textSizeBig.setBackgroundResource(R.drawable.night_right_button);
                 textSizeNormal.setBackgroundColor(getResources().getColor(R.color.main_color));
                 textSizeSmall.setBackgroundResource(R.drawable.night_left_button);
            }else if(id==R.id.text_size_small){
                 textSizeBig.setTextColor(getResources().getColor(R.color.text_color_night));
                 textSizeNormal.setTextColor(getResources().getColor(R.color.text_color_night));
                 textSizeSmall.setTextColor(Color.WHITE);
                 textSizeBig.setBackgroundResource(R.drawable.night_right_button);
                 textSizeNormal.setBackgroundResource(R.drawable.button_center_normal_night);
                 textSizeSmall.setBackgroundResource(R.drawable.button_left_selected);
            }
        }
        else if(id==R.id.text_size_big){
            textSizeBig.setTextColor(Color.WHITE);
            textSizeNormal.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeSmall.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeBig.setBackgroundResource(R.drawable.button_right_selected);
            textSizeNormal.setBackgroundResource(R.drawable.button_center_normal);
            textSizeSmall.setBackgroundResource(R.drawable.left_button);
        }else if(id==R.id.text_size_normal){
            textSizeBig.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeNormal.setTextColor(Color.WHITE);
            textSizeSmall.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeBig.setBackgroundResource(R.drawable.right_button);
            textSizeNormal.setBackgroundColor(getResources().getColor(R.color.main_color));
            textSizeSmall.setBackgroundResource(R.drawable.left_button);
        }else if(id==R.id.text_size_small){
            textSizeBig.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeNormal.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeSmall.setTextColor(Color.WHITE);
            textSizeBig.setBackgroundResource(R.drawable.right_button);
            textSizeNormal.setBackgroundResource(R.drawable.button_center_normal);
            textSizeSmall.setBackgroundResource(R.drawable.button_left_selected);
        }


    }
    /**
     * 设置阅读模式界面
     */
    private void setModeUI(){
         if (bookParameter.nightMode) {
             recycler_view.setBackgroundColor(bookParameter.bookBackGround);
             viewPager.setBackgroundColor( bookParameter.bookBackGround);

             nighttime.setChecked(true);
             nightTimeLabel.setTextColor(getResources().getColor(R.color.main_color));
             brightnessSeekBar.setBookSeekBarBgColor(getResources().getColor(R.color.line_black));
             seekBarLayout.setBackgroundResource(R.drawable.shape_read_top_border_night);
             bookSeekBar.setBookSeekBarBgColor(0xff19191a);

             textSizeLayout.setBackgroundColor(getResources().getColor(R.color.night_modle_background));
             read_type.setBackgroundColor(getResources().getColor(R.color.night_modle_background));
             nighttimeLayout.setBackgroundColor(getResources().getColor(R.color.night_modle_background));
             indentLayout.setBackgroundColor(getResources().getColor(R.color.book_panel_bg_night));
             bookTopPanel.setBackgroundResource(R.drawable.shape_read_bottom_border_night);
             bookBottomPanelLay.setBackgroundResource(R.drawable.shape_read_top_border_night);
             image_pay.setBackgroundResource(R.mipmap.btn_pay_night);
             night_marker.setVisibility(View.VISIBLE);
             day_marker.setVisibility(View.INVISIBLE);
             rl_read_bottom.setBackgroundColor(getResources().getColor(R.color.night_modle_background));
             book_bottom_setting_panel.setBackgroundColor(getResources().getColor(R.color.night_modle_background));
             text_size_style.setBackgroundResource(R.drawable.shape_readbottom_button_night);
             scoll_style.setBackgroundResource(R.drawable.shape_readbottom_button_night);
             day_night_modle_style.setBackgroundResource(R.drawable.shape_readbottom_button_night);
             tv_text_size_line1.setBackgroundColor(getResources().getColor(R.color.night_modle_line));
             tv_scoll_line2.setBackgroundColor(getResources().getColor(R.color.night_modle_line));
             tv_day_night_line3.setBackgroundColor(getResources().getColor(R.color.night_modle_line));
             totle_comment.setTextColor(getResources().getColor(R.color.white));
             chapter_name.setTextColor(getResources().getColor(R.color.text_color_black_light2));
             chapter_index.setTextColor(getResources().getColor(R.color.text_color_black_light2));
             progressBarToast.setBackgroundResource(R.drawable.toast_bg);
             progressBarToast.setTextColor(getResources().getColor(R.color.white));
             progressBar.setBackgroundColor(bookParameter.bookBackGround);



        } else {
             recycler_view.setBackgroundColor( bookParameter.bookBackGround);
             viewPager.setBackgroundColor(bookParameter.bookBackGround);

             nighttime.setChecked(false);
             nightTimeLabel.setTextColor(getResources().getColor(R.color.main_text_color));
             brightnessSeekBar.setBookSeekBarBgColor(getResources().getColor(R.color.book_bg));
             seekBarLayout.setBackgroundResource(R.drawable.shape_read_top_border);
             bookSeekBar.setBookSeekBarBgColor(0xffcccccc);
             textSizeLayout.setBackgroundColor(0xffffffff);
             read_type.setBackgroundColor(0xffffffff);
             nighttimeLayout.setBackgroundColor(0xffffffff);
             indentLayout.setBackgroundResource(R.mipmap.bottom_radius);
             bookTopPanel.setBackgroundResource(R.drawable.shape_read_bottom_border);
             bookBottomPanelLay.setBackgroundResource(R.drawable.shape_read_top_border);
             image_pay.setBackgroundResource(R.mipmap.btn_pay);
             night_marker.setVisibility(View.INVISIBLE);
             day_marker.setVisibility(View.VISIBLE);
             rl_read_bottom.setBackgroundColor(0xffffffff);
             book_bottom_setting_panel.setBackgroundColor(0xffffffff);
             text_size_style.setBackgroundResource(R.drawable.shape_readbottom_button);
             scoll_style.setBackgroundResource(R.drawable.shape_readbottom_button);
             day_night_modle_style.setBackgroundResource(R.drawable.shape_readbottom_button);
             tv_text_size_line1.setBackgroundColor(getResources().getColor(R.color.text_black_4));
             tv_scoll_line2.setBackgroundColor(getResources().getColor(R.color.text_black_4));
             tv_day_night_line3.setBackgroundColor(getResources().getColor(R.color.text_black_4));
             totle_comment.setTextColor(getResources().getColor(R.color.black_3a3d40));
             chapter_name.setTextColor(getResources().getColor(R.color.text_color_black));
             chapter_index.setTextColor(getResources().getColor(R.color.text_color_black));
             progressBarToast.setBackgroundResource(R.drawable.toast_bg);
             progressBarToast.setTextColor(getResources().getColor(R.color.white));
             progressBar.setBackgroundColor(bookParameter.bookBackGround);
        }
        // An empty author name is used when the book has no authors or the first entry is not an
        // Author.
        String authorName="";
        try {
             authorName=((Author) book.getAuthors().get(0)).getName();
        }catch (Exception e){

        }
        // The render is rebuilt on every call, so it picks up the current bookParameter colours
        // and text settings.
        render = new TxtRender(BookReadActivity.this, book, mPages, bookParameter, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight(), catalogList, authorBitmap,authorName);
        ((TxtRender) render).showPage = false;

        markRender = new TxtMarkRender(excerpts, bookParameter);
        render.setMarkRender(markRender);
        jumpTextMarkRender = new JumpTextMarkRender(jumpExcerpts, bookParameter);
        render.setJumpTextMarkRender(jumpTextMarkRender);
        setPanelLineColor();
        int id=0;
        // The three checks are independent. A text size other than 13, 17 or 19 dp leaves id at 0,
        // and the size buttons then keep their old style.
        if(bookParameter.textSize == DisplayUtil.dpToPx(13)){
            id=R.id.text_size_small;

        }if(bookParameter.textSize == DisplayUtil.dpToPx(19)){
            id=R.id.text_size_big;

        }if(bookParameter.textSize == DisplayUtil.dpToPx(17)){
            id=R.id.text_size_normal;

        }
        setTextSizeButton(id);
        setIndentButton();
         setChapterBottomStyle();
         setBookCellStyle();
    }

    /**
     * 设置面板分割线颜色
     */
    private void setPanelLineColor(){
        if(bookParameter.nightMode){
            line1.setBackgroundResource(R.color.line_black);
            line2.setBackgroundResource(R.color.line_black);
            line3.setBackgroundResource(R.color.line_black);

        }else {
            line1.setBackgroundResource(R.color.line);
            line2.setBackgroundResource(R.color.line);
            line3.setBackgroundResource(R.color.line);
        }
    }

     /**
     * 设置缩进按钮样式
     */
    private void setIndentButton(){
        if(bookParameter.nightMode){
            if(bookParameter.indent){
                first_line_blank.setTextColor(getResources().getColor(android.R.color.white));
                first_line_no_blank.setTextColor(getResources().getColor(R.color.text_color_night));
                first_line_no_blank.setBackgroundResource(R.drawable.night_left_button);
                first_line_blank.setBackgroundResource(R.drawable.button_right_selected);
            }else{
                first_line_no_blank.setTextColor(getResources().getColor(android.R.color.white));
                first_line_blank.setTextColor(getResources().getColor(R.color.text_color_night));
                first_line_no_blank.setBackgroundResource(R.drawable.button_left_selected);
                first_line_blank.setBackgroundResource(R.drawable.night_right_button);
            }
        }else
        {
            if(bookParameter.indent){
                first_line_blank.setTextColor(getResources().getColor(android.R.color.white));
                first_line_no_blank.setTextColor(getResources().getColor(R.color.main_text_color));
                first_line_no_blank.setBackgroundResource(R.drawable.left_button);
                first_line_blank.setBackgroundResource(R.drawable.button_right_selected);
            }else{
                first_line_no_blank.setTextColor(getResources().getColor(android.R.color.white));
                first_line_blank.setTextColor(getResources().getColor(R.color.main_text_color));
                first_line_no_blank.setBackgroundResource(R.drawable.button_left_selected);
                first_line_blank.setBackgroundResource(R.drawable.right_button);
            }
        }

    }



    /**
     * 关注书籍
     */
    private void addFollowBook(final boolean isfinish) {
        // Does nothing until the book data has loaded. The local count is changed only after the
        // server reports success.
        if (newBookData == null) {
            return;
        }
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.addFollowBook(bookId), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                if (!resultMessage.isSuccess()) {
                    showToast(resultMessage.getMessage(), false);
                } else {
                    newBookData.setCollected( 1);
                    newBookData.setCollect_cnt(newBookData.getCollect_cnt()+1);
                    setFollowData(newBookData);
                    showToast("关注成功", true);
                    // Other screens listening for this event reload the book detail.
                    EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_REFRESH"));
                    if(isfinish){
                        // Finishing one second later gives the success toast time to show.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },1000);

                    }
                }
            }
        });
    }

    /**
     * 删除关注的书籍
     */
    private void deleteFollowBook() {
        // Does nothing until the book data has loaded. The local count drops by one only after the
        // server reports success.
        if (newBookData == null) {
            return;
        }
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.deleteFollowBook(bookId), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                if (!resultMessage.isSuccess()) {
                    showToast(resultMessage.getMessage(), false);
                } else {
                    newBookData.setCollected( 0);
                    newBookData.setCollect_cnt(newBookData.getCollect_cnt()-1);
                    setFollowData(newBookData);
                    showToast("取消关注成功", true);
                }
            }
        });
    }

}
