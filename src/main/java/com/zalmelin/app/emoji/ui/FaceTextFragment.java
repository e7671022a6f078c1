/*
 * Shows the strings from the text_faces array as pages of 4-by-3 grids in a ViewPager, with an
 * indicator that follows page changes. All pages are built up front in initView, each grid holding
 * its own slice of the list. A tap passes the tapped string to the registered listener.
 * onFaceTextClick is the helper that inserts such a string into an EditText at the cursor.
 */
package com.zalmelin.app.emoji.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.adapter.CommonAdapter;
import com.zalmelin.app.base.adapter.ViewHolder;
import com.zalmelin.app.fragment.base.ZalmelinFragment;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceTextFragment extends ZalmelinFragment{

    private ViewPager faceViewPager;
    private EmojiIndicatorView faceIndicator;

    private OnFaceTextClickListener onFaceTextClickListener;

    /**
     * Holds the prebuilt page views for the pager adapter; it is cleared before each rebuild so
     * pages are not duplicated.
     */
    ArrayList<View> ViewPagerItems = new ArrayList<View>();

    /**
     * columns times rows gives 12 faces per page; paging and slicing both use this product.
     */
    private int columns = 4;
    private int rows = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_face_layout;
    }


    interface OnFaceTextClickListener{
        void onTextClick(String faceText);
    }

    public void setOnFaceTextClickListener(OnFaceTextClickListener onFaceTextClickListener){
        this.onFaceTextClickListener = onFaceTextClickListener;
    }

    @Override
    protected void initView() {
        faceViewPager = (ViewPager) rootView.findViewById(R.id.face_viewPager);
        faceViewPager.setPadding(0, DisplayUtils.dip2px(10),0,0);
        faceIndicator = (EmojiIndicatorView) rootView.findViewById(R.id.face_indicator);

        initViewPager(Arrays.asList(getResources().getStringArray(R.array.text_faces)));
    }

    private void initViewPager(List<String> faceTexts){
        // The indicator is sized with the page count before the pages exist.
        intiIndicator(faceTexts);
        ViewPagerItems.clear();
        int count = getPagerCount(faceTexts);

        for (int i = 0; i < count; i++) {
            ViewPagerItems.add(getViewPagerItem(i,faceTexts));
        }

        FaceTextVPAdapter mVpAdapter = new FaceTextVPAdapter(ViewPagerItems);
        faceViewPager.setAdapter(mVpAdapter);

        faceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The listener keeps the previous page, so playBy gets both the old and new index; it
            // starts at 0 to match the first page.
            int oldPosition = 0;
            @Override
            public void onPageSelected(int position) {
                faceIndicator.playBy(oldPosition, position);
                oldPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void intiIndicator(List<String> faceTexts) {
        faceIndicator.init(getPagerCount(faceTexts));
    }


    /**
     * Ceiling division by 12: 25 faces give 2 full pages plus a remainder, so 3 pages; 24 give 2;
     * an empty list gives 0.
     */
    private int getPagerCount(List<String> faceTexts) {
        int pageNum = faceTexts.size() / (columns * rows);
        int left = faceTexts.size() % (columns * rows);
        return left == 0 ? pageNum : pageNum + 1;
    }

    private View getViewPagerItem(int position,final List<String> faceTexts) {
        LayoutInflater inflater = (LayoutInflater)this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_face_grid, null);
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        gridview.setVerticalSpacing(DisplayUtils.dip2px(1));

        //当前页显示的文字表情
        final List<String> subList = new ArrayList<>();
        // The slice is [12*position, min(12*(position+1), size)); with 25 faces, page 2 gets
        // subList(24, 25), one item. Copying it lets the grid index this page's list directly.
        subList.addAll(faceTexts.subList(columns * rows * position, columns * rows * (position + 1) > faceTexts.size() ? faceTexts.size() :
                columns * rows * (position + 1)));

        FaceTextAdapter mGvAdapter = new FaceTextAdapter(getActivity(), subList,R.layout.item_face_text_layout);

        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(onFaceTextClickListener != null){
                    // This position is the grid's local index, which matches subList.
                    onFaceTextClickListener.onTextClick(subList.get(position));
                }
            }
        });

        return gridview;
    }

    /**
     * Inserts at the selection start, or appends when there is no selection (index < 0). Empty
     * text or a null EditText is ignored.
     */
    public void onFaceTextClick(String faceText,EditText mEditText){
        if(!TextUtils.isEmpty(faceText) && mEditText!= null){
            int index = mEditText.getSelectionStart();
            Editable editable = mEditText.getEditableText();
            if (index < 0) {
                editable.append(faceText);
            } else {
                editable.insert(index, faceText);
            }
        }
    }

    /**
     * Serves the fixed list of prebuilt views: instantiateItem adds the view to the container and
     * returns it as the key, so isViewFromObject compares identity.
     */
    class FaceTextVPAdapter extends PagerAdapter {


        private List<View> views;

        public FaceTextVPAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    class FaceTextAdapter extends CommonAdapter<String> {

        /**
         * Both sizes are in sp.
         */
        private int textSize = 10;
        private int smallTextSize = 8;

        public FaceTextAdapter(Context context, List<String> datas, int layout) {
            super(context, datas, layout);
        }

        @Override
        public void convert(ViewHolder convertView, String t, int position) {
            TextView textView = (TextView) convertView.getView(R.id.content);
            String textStr = StringUtil.parseEmpty(t);

            // One specific face string, matched exactly, gets the 8sp size; every other face gets
            // 10sp.
            if(textStr.equals("(\u256f\u2035\u25a1\u2032)\u256f\ufe35\u2534\u2500\u2534")){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            }else{
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }

            textView.setText(textStr);

            // The skin is reapplied each time a cell is bound, so the cell picks up the current
            // theme.
            SkinManager.with(convertView.getConvertView()).applySkin(true);
        }
    }


}
