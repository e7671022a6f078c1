/*
 * One selectable tag row that shows a tag's name and description and toggles a check mark on each
 * tap. Every toggle updates the static TagChoseActivity.tag_count, which all rows share, and tells
 * the listener. A new selection is refused once the count has reached max_count, and the
 * listener's checkMax is called instead.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.TagChoseActivity;
import com.zalmelin.app.bean.TagListBean;

public class TagChoseItemView extends RelativeLayout {

    private Context context;
    private TextView tv_tagname, tv_tag_des;
    private ImageView iv_tagcheck;
    /**
     * The row's own selection state. Only the tap handler in initData changes it.
     */
    public boolean checked = false;
    private LayoutInflater inflater;
    private RelativeLayout layoutView;
    private OnClickCheckListener onClickCheckListener;

    public interface OnClickCheckListener {
        void onClickCheck(boolean ischeck, TagListBean.Tag tag);

        void checkMax();
    }

    /**
     * The listener is called on every tap without a null check, so it must not be null.
     */
    public TagChoseItemView(Context context, OnClickCheckListener onClickCheckListener) {
        super(context);
        this.context = context;
        this.onClickCheckListener = onClickCheckListener;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout and returns this view, so layoutView is
        // the row itself.
        layoutView = (RelativeLayout) inflater.inflate(R.layout.tagchoseitemview, this);
        iv_tagcheck = (ImageView) layoutView.findViewById(R.id.iv_tagcheck);
        tv_tagname = (TextView) layoutView.findViewById(R.id.tv_tagname);
        tv_tag_des = (TextView) layoutView.findViewById(R.id.tv_tag_des);
    }

    public void initData(final TagListBean.Tag tag) {
        tv_tagname.setText(tag.getName());
        tv_tag_des.setText(tag.getDescription());
        iv_tagcheck.setImageResource(R.mipmap.icon_uncheck_48);


        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checked) {
                    iv_tagcheck.setImageResource(R.mipmap.icon_uncheck_48);
                    checked = false;
                    // The shared count drops before the callback, so the listener sees the updated
                    // total.
                    TagChoseActivity.tag_count--;
                    onClickCheckListener.onClickCheck(false, tag);
                } else {
                    // With max_count 3, a tap at a count of 2 checks the row and raises the count
                    // to 3. A tap at a count of 3 changes nothing and calls checkMax.
                    if (TagChoseActivity.tag_count < TagChoseActivity.max_count) {
                        iv_tagcheck.setImageResource(R.mipmap.icon_check_48);
                        checked = true;
                        TagChoseActivity.tag_count++;
                        onClickCheckListener.onClickCheck(true, tag);
                    } else {
                        onClickCheckListener.checkMax();
                    }
                }
            }
        });
    }
}
