package com.zalmelin.app.view.richedittext;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.LeadingMarginSpan;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XCRichEditorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ComponentAdapterListener mListener;
    private Context mContext;
    private List<EditItem> mData;
    private final LayoutInflater mLayoutInflater;
    public int selectedEditTextPosition = 0;
    private boolean isIndent;
    private LeadingMarginSpan.Standard standard;

    private XCRichEditor.UpdateStatusListener updateStatus;

    public boolean isUpdate() {
        return isUpdate;
    }

    private boolean isUpdate;

    public void setUpdateStatus(XCRichEditor.UpdateStatusListener updateStatus) {
        this.updateStatus = updateStatus;
    }

    public XCRichEditorAdapter(Context context, RecyclerView recyclerView, List<EditItem> data, LinearLayoutManager linearLayoutManager, boolean isIndent) {
        foucsLinearLayoutManager = linearLayoutManager;
        this.mContext = context;
        this.mData = data;
        this.recyclerView = recyclerView;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.isIndent = isIndent;
    }

    private void onBackspacePress(EditText editText) {
        int curIndex = editText.getSelectionStart();
        if ((curIndex == 0) && (selectedEditTextPosition > 2)) {
            int position = (Integer) editText.getTag();
            if (position >= getData().size()) {
                return;
            }
            List<EditItem> data = getData();
            EditItem upItem = data.get(position - 1);
            if (null == upItem) {
                return;
            }
            if (upItem.getType() == 1) {
                if (mListener != null) {
                    mListener.delete(position - 1);
                }
            } else if (upItem.getType() == 0) {
                String editStr2 = editText.getText().toString();//光标之后的字符串
                String editStr1 = upItem.getContent();//截取光标之前的字符
                upItem.setContent(editStr1 + editStr2);
                upItem.setIndex(editStr1.length());
                upItem.setEnd(editStr1.length());
                selectedEditTextPosition = position - 1;
                mData.remove(((Integer) editText.getTag()).intValue());
                notifyDataSetChanged();
                foucsLinearLayoutManager.scrollToPositionWithOffset(selectedEditTextPosition, 0);
            }
        } else if (curIndex == 0 && selectedEditTextPosition == 2) {
            if (TextUtils.isEmpty(editText.getText()) && (mData.size() > 3)) {
                for (int i = selectedEditTextPosition + 1; i < mData.size(); i++) {
                    EditItem item = mData.get(i);
                    if (item.getType() == 0) {
                        selectedEditTextPosition = i - 1;
                        item.setIndex(0);
                        item.setEnd(0);
                        mData.remove(2);
                        notifyDataSetChanged();
                        foucsLinearLayoutManager.scrollToPositionWithOffset(selectedEditTextPosition, 0);
                        return;
                    }
                }
            }
        }
    }

    public List<EditItem> getData() {
        return mData;
    }

    public void setData(List<EditItem> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    private static final int MIN_CLICK_DELAY_TIME = 3000;
    private long lastClickTime = 0;
    LinearLayoutManager foucsLinearLayoutManager;
    private RecyclerView recyclerView;

    Drawable placeDrawable;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {//如果是图片，采用图片的布局
            placeDrawable = ResourceTransformUtils.getDrawable(mContext, R.drawable.img_upload_pic);
            return new ImageViewHolder(mLayoutInflater.inflate(R.layout.item_image_component, viewGroup, false));
        } else if (viewType == 0) {//如果是文本就采用文本的布局
            return new TextViewHolder(mLayoutInflater.inflate(R.layout.item_text_component, viewGroup, false));
        } else if (viewType == 2) {
            return new TitleViewHolder(mLayoutInflater.inflate(R.layout.create_chapter_item_title, viewGroup, false));
        } else {
            return new WordViewHolder(mLayoutInflater.inflate(R.layout.create_chapter_item_word, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils.i("44444444", "onBindViewHolder: " + position);
        int viewType = getItemViewType(position);
        EditItem item = mData.get(position);
        if (viewType == 0) {

            TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.textTag = false;
            CustomEditText et = textViewHolder.text;
            et.setTag(position);

            textViewHolder.bindData(item.getContent());

            if (position == getItemCount() - 1) {
                et.setMinHeight(900);
            } else {
                et.setMinHeight(0);
                ViewGroup.LayoutParams params = et.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                et.setLayoutParams(params);
            }

            if (position == selectedEditTextPosition) {

                et.setFocusableInTouchMode(true);
                et.setFocusable(true);
                et.requestFocus();
                et.setSelection(item.getIndex() >= 0 ? item.getIndex() : 0, item.getEnd() >= 0 ? item.getEnd() : 0);

                textViewHolder.textTag = true;
            } else {
                textViewHolder.text.setFocusable(false);
                textViewHolder.textTag = true;
            }
        } else if (viewType == 1) {
            if (placeDrawable == null) {
                placeDrawable = ResourceTransformUtils.getDrawable(mContext, R.drawable.img_upload_pic);
            }
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

            imageViewHolder.bindData(item);

        } else if (viewType == 2) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.titleTag = false;
            CustomEditText et = titleViewHolder.text;

            holder.setIsRecyclable(false);
            et.setTag(position);


            titleViewHolder.bindData(item.getContent());

            if (position == selectedEditTextPosition) {

                et.setFocusableInTouchMode(true);
                et.setFocusable(true);
                et.requestFocus();
                et.setSelection(item.getIndex() >= 0 ? item.getIndex() : 0, item.getEnd() >= 0 ? item.getEnd() : 0);
                LogUtils.i("222222221111111", "" + item.getIndex() + "   -" + item.getEnd());
                titleViewHolder.titleTag = true;

            } else {
                titleViewHolder.text.clearFocus();
                titleViewHolder.titleTag = true;
            }

        } else if (viewType == 3) {
            WordViewHolder wordViewHolder = (WordViewHolder) holder;

            wordViewHolder.bindData(item.getContent());

        }
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView wordNumber;
        private TextView limitNumber;

        private CustomEditText text;

        public CustomEditText getText() {
            return text;
        }

        public TitleViewHolder(View itemView) {
            super(itemView);

            wordNumber = (TextView) itemView.findViewById(R.id.word_number);
            limitNumber = (TextView) itemView.findViewById(R.id.limit_number);
            text = (CustomEditText) itemView.findViewById(R.id.chapter_title_et);

            if (!Build.BRAND.equalsIgnoreCase(mContext.getString(R.string.meizu))) {
                text.setCustomSelectionActionModeCallback(new MyActionModeCallback(text));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text.setCustomInsertionActionModeCallback(new InsertActionModeCallback(text));
                }
            }

            text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        selectedEditTextPosition = (Integer) v.getTag();
                        mListener.change(selectedEditTextPosition, TitleViewHolder.this.text);
                    }
                    LogUtils.i("2222222", "title" + (Integer) v.getTag() + "     " + hasFocus);
                }
            });

            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (titleTag) {
                        if ((Integer) text.getTag() >= mData.size())
                            return;
                        selectedEditTextPosition = (Integer) text.getTag();
                        String editStr = text.getText().toString();
                        mData.get(selectedEditTextPosition).setIndex(text.getSelectionStart());
                        mData.get(selectedEditTextPosition).setEnd(text.getSelectionEnd());
                        mData.get(selectedEditTextPosition).setContent(editStr);
                        wordNumber.setText("" + editStr.length());
                        if (editStr.length() >= 30) {
                            wordNumber.setSelected(true);
                        } else {
                            wordNumber.setSelected(false);
                        }
                        mListener.change(selectedEditTextPosition, text);
                    }
                }
            });

            text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtils.i("2222222", "" + v.isFocusable());
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            selectedEditTextPosition = (Integer) v.getTag();
                            mListener.change(selectedEditTextPosition, text);
                            v.setFocusableInTouchMode(true);
                            v.setFocusable(true);
                            v.requestFocus();
                            mData.get(selectedEditTextPosition).setIndex(text.getSelectionStart());
                            mData.get(selectedEditTextPosition).setEnd(text.getSelectionEnd());
                            break;
                    }
                    return false;
                }
            });
        }

        public boolean titleTag = false;

        public void bindData(String content) {
            if (!TextUtils.isEmpty(content)) {
                text.setText(content);
                wordNumber.setText("" + content.length());
            } else {
                text.setText("");
                text.setHint("标题");
                wordNumber.setText("" + 0);
            }
        }
    }

    public class WordViewHolder extends RecyclerView.ViewHolder {

        private ImageView author_ad;

        public WordViewHolder(View itemView) {
            super(itemView);
            author_word = (TextView) itemView.findViewById(R.id.author_word);
            author_ad = (ImageView) itemView.findViewById(R.id.author_ad);
            itemView.findViewById(R.id.say).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateStatus.updateSay(author_word.getText().toString());
                }
            });
            author_word.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        author_ad.setSelected(false);
                    } else {
                        author_ad.setSelected(true);
                    }
                }
            });
        }

        private TextView author_word;

        public void bindData(String content) {
            if (!TextUtils.isEmpty(content)) {
                author_word.setText(content);
                author_ad.setSelected(true);
            } else {
                author_word.setText("");
                author_word.setHint("作者有话说.....");
                author_ad.setSelected(false);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        int type = mData.get(position).getType();
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (null != mData && mData.size() > 0) {
            return mData.size();
        }
        return 0;
    }

    public void setComponentAdapterListener(ComponentAdapterListener listener) {
        this.mListener = listener;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView replace;
        ImageView deleteBtn;
        TextView fail_load;
        RelativeLayout image_bk;
        EditItem editItem;

        public ImageViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.id_item_image_component);
            replace = (TextView) view.findViewById(R.id.iv_replace);
            deleteBtn = (ImageView) view.findViewById(R.id.delete_btn);
            fail_load = (TextView) view.findViewById(R.id.fail_load);
            image_bk = (RelativeLayout) view.findViewById(R.id.image_bk);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(editItem.getImageType() == 10){
                        editItem.setImageType(30);
                        bindData(editItem);
                    } else if (editItem.getImageType() == 20) {
                        fail_load.setVisibility(View.GONE);
                        replace.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.GONE);
                    } else {
                        fail_load.setVisibility(View.VISIBLE);
                        editItem.setImageType(20);
                        img.setVisibility(View.VISIBLE);
                        replace.setVisibility(View.VISIBLE);
                        deleteBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
            deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.delete(getAdapterPosition());
                    }
                }
            });
            replace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateStatus.replaceImage(img, editItem);
                    editItem.setImageType(30);
                    replace.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);
                    fail_load.setVisibility(View.GONE);
                }
            });
            fail_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fail_load.setVisibility(View.GONE);
                    replace.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);
                    editItem.setImageType(30);
                }
            });
        }

        public void bindData(EditItem item) {
            this.editItem = item;
                if (this.editItem.getImageType() ==30 ) {
                    img.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(this.editItem.getPath()).asBitmap().centerCrop().placeholder(placeDrawable).error(placeDrawable)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                                    if(!model.equals(editItem.getPath())){
                                        return false;
                                    }
                                    LogUtils.i("3.1415926", model+"onException: " );
                                    editItem.setImageType(10);
                                    bindData(editItem);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    if(!model.equals(editItem.getPath())){
                                        return false;
                                    }
                                    return false;
                                }
                            })
                            .into(new BitmapImageViewTarget(img) {

                                @Override
                                protected void setResource(Bitmap resource) {
                                    if (img == null) {
                                        return;
                                    }
                                    ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                                    if (layoutParams == null) {
                                        return;
                                    }

                                    float widthRatio = (float) ((int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(30))) / (float) resource.getWidth();

                                    if (widthRatio > 1) {
                                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                                        layoutParams.width = resource.getWidth();
                                        layoutParams.height = resource.getHeight() + img.getPaddingTop()
                                                + img.getPaddingBottom();
                                        img.setLayoutParams(layoutParams);
                                    } else {
                                        if (img.getScaleType() != ImageView.ScaleType.FIT_XY)
                                            img.setScaleType(ImageView.ScaleType.FIT_XY);
                                        final int scaledHeight = Math.round(resource.getHeight() * widthRatio);
                                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        layoutParams.height = scaledHeight + img.getPaddingTop()
                                                + img.getPaddingBottom();
                                        img.setLayoutParams(layoutParams);
                                    }
                                    super.setResource(resource);
                                }
                            });

                    replace.setVisibility(View.GONE);
                    fail_load.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);

                } else if(this.editItem.getImageType() == 20){
                    img.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(this.editItem.getPath()).asBitmap().centerCrop().placeholder(placeDrawable).error(placeDrawable)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                                    if(!model.equals(editItem.getPath())){
                                        return false;
                                    }
                                    LogUtils.i("3.1415926", model+"onException: " );
                                    editItem.setImageType(10);
                                    bindData(editItem);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    if(!model.equals(editItem.getPath())){
                                        return false;
                                    }
                                    return false;
                                }
                            })
                            .into(new BitmapImageViewTarget(img) {

                                @Override
                                protected void setResource(Bitmap resource) {
                                    if (img == null) {
                                        return;
                                    }
                                    ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                                    if (layoutParams == null) {
                                        return;
                                    }

                                    float widthRatio = (float) ((int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(30))) / (float) resource.getWidth();

                                    if (widthRatio > 1) {
                                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                                        layoutParams.width = resource.getWidth();
                                        layoutParams.height = resource.getHeight() + img.getPaddingTop()
                                                + img.getPaddingBottom();
                                        img.setLayoutParams(layoutParams);
                                    } else {
                                        if (img.getScaleType() != ImageView.ScaleType.FIT_XY)
                                            img.setScaleType(ImageView.ScaleType.FIT_XY);
                                        final int scaledHeight = Math.round(resource.getHeight() * widthRatio);
                                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        layoutParams.height = scaledHeight + img.getPaddingTop()
                                                + img.getPaddingBottom();
                                        img.setLayoutParams(layoutParams);
                                    }
                                    super.setResource(resource);
                                }
                            });

                    replace.setVisibility(View.VISIBLE);
                    fail_load.setVisibility(View.VISIBLE);
                    deleteBtn.setVisibility(View.VISIBLE);
                } else if(this.editItem.getImageType() == 10){
                    img.setImageResource(R.drawable.img_upload_failed);
                    img.setVisibility(View.VISIBLE);
                    replace.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);
                }

        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        public CustomEditText text;

        public TextViewHolder(View itemView) {
            super(itemView);
            text = (CustomEditText) itemView.findViewById(R.id.id_item_text_component);

            if (!Build.BRAND.equalsIgnoreCase(mContext.getString(R.string.meizu))) {
                text.setCustomSelectionActionModeCallback(new MyActionModeCallback(text));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text.setCustomInsertionActionModeCallback(new InsertActionModeCallback(text));
                }
            }
            text.setEditTextListener(new CustomEditText.EditTextListenter() {
                @Override
                public void selectionChanged(int start, int end) {
                    if (text.hasFocus() && textTag) {
                        selectedEditTextPosition = (Integer) text.getTag();
                        mData.get(selectedEditTextPosition).setIndex(text.getSelectionStart());
                        mData.get(selectedEditTextPosition).setEnd(text.getSelectionEnd());
                        touchTag = false;
                    }
                    LogUtils.i("222222222", "Selection" + text.getSelectionStart() + "start:" + start + " end: " + end + " ");
                }

                @Override
                public void softKeyListener(CustomEditText editText) {
                    if (editText == null) {
                        return;
                    }
                    if (!AppUtils.isFastClick()) {
                        onBackspacePress(editText);
                    }
                }
            });
            text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        selectedEditTextPosition = (Integer) v.getTag();
                        mListener.change(selectedEditTextPosition, text);
                    }
                    LogUtils.i("222222222", "OnFocus" + (Integer) v.getTag() + "     " + hasFocus + "  " + getAdapterPosition());
                }
            });


            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int start = text.getSelectionStart();


                    if (isIndent && s.toString().endsWith("\n") && start == s.length()) {
                        s.append(" ");
                        text.setSelection(start);
                    }
                    if (textTag) {
                        try {
                            isUpdate = true;
                            selectedEditTextPosition = (Integer) text.getTag();
                            String editStr = text.getText().toString();
                            mData.get(selectedEditTextPosition).setIndex(text.getSelectionStart());
                            mData.get(selectedEditTextPosition).setEnd(text.getSelectionEnd());
                            mData.get(selectedEditTextPosition).setContent(editStr);
                            mListener.change(selectedEditTextPosition, text);
                            countcharNo(editStr, mData.get(selectedEditTextPosition));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedEditTextPosition = (Integer) v.getTag();
                    mListener.change(selectedEditTextPosition, text);
                    v.setFocusableInTouchMode(true);
                    v.setFocusable(true);
                    v.requestFocus();
                }
            });

        }

        public boolean textTag = false;
        private boolean touchTag = false;

        public void bindData(String content) {
            if (isIndent) {
                if (standard == null) {
                    standard = new LeadingMarginSpan.Standard((int) text.getPaint().measureText("白熊"), 0);//缩进两个字符
                }

                SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                ssb.setSpan(standard, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                text.setText(ssb);
            } else {
                text.setText(content);
            }
            if (getAdapterPosition() == 2 && text.length() <= 0 && getItemCount() == 3) {
                if (isIndent) {
                    if (standard == null) {
                        standard = new LeadingMarginSpan.Standard((int) text.getPaint().measureText("白熊"), 0);//缩进两个字符
                    }
                    SpannableStringBuilder ssb = new SpannableStringBuilder("请输入正文的内容...");
                    ssb.setSpan(standard, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    text.setHint(ssb);
                } else {
                    text.setHint("请输入正文的内容...");
                }
                text.setSelection(0);
            } else {
                text.setHint("");
            }
        }
    }


    public boolean isIndent() {
        return isIndent;
    }

    public void setIndent(boolean indent) {
        if (!indent == isIndent) {
            isIndent = indent;
            this.notifyDataSetChanged();
        }
    }

    public void countcharNo(String str, EditItem item) {
        Pattern p1 = Pattern.compile("[\\u0021-\\u007e\\u00a1-\\u00ff]+");// 半形
        Pattern p2 = Pattern.compile("[\\u2018-\\u202F\\u3001-\\u301F\\uFF00-\\uFFEF\\u4E00-\\u9FFF]");
        Pattern p3 = Pattern.compile("[^\\u0000-\\u00ff\\u2014\\u2018-\\u202F\\u3000-\\u301F\\uFF00-\\uFFEF\\u4E00-\\u9FFF\\uFFFC]+");
        Matcher numMi1 = p1.matcher(str);
        Matcher numMi2 = p2.matcher(str);
        Matcher numMi3 = p3.matcher(str);
        int count = 0;
        while (numMi1.find()) {
            count++;
        }
        while (numMi2.find()) {
            count++;
        }
        while (numMi3.find()) {
            count++;
        }

        item.setNum(count);
        updateStatus.updateWordNo(sumCountCharCo());

    }


    public int sumCountCharCo() {
        int sum = 0;
        for (int i = 2; i < mData.size(); i++) {
            if (mData.get(i).getType() == 0)
                sum += mData.get(i).getNum();
        }
        return sum;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null && holder instanceof ImageViewHolder) {
            LogUtils.i("222222222", "onViewRecycled: ");
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            Glide.clear(imageViewHolder.img);
            ImageView img = imageViewHolder.img;
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) DisplayUtil.dpToPx(200);
            img.setScaleType(ImageView.ScaleType.CENTER);
            img.setLayoutParams(layoutParams);
            img.setImageDrawable(placeDrawable);

        } else if (holder != null && holder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.text.setFocusable(false);
        } else if (holder != null && holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.text.setFocusable(false);
        }
    }


    public class MyActionModeCallback implements android.view.ActionMode.Callback {
        public static final int COPY = 0;
        public static final int DEL = 1;
        public static final int COPYALL = 2;

        private Menu mMenu;
        int selectionStart;
        int selectionEnd;
        String txt;
        String substring;
        private EditText editText;

        public MyActionModeCallback(EditText editText) {
            this.editText = editText;
        }


        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {

            MenuInflater mi = mode.getMenuInflater();
            if (mi != null) {
                menu.clear();
                mi.inflate(R.menu.action_mode_edittext, menu);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            mMenu = menu;
            return true;
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.it_copy:
                    getSelectText(mode, COPY);
                    break;
                case R.id.it_detel:
                    getSelectText(mode, DEL);
                    break;
                case R.id.copy_all:
                    getSelectText(mode, COPYALL);
                    break;
                case R.id.clear:
                    mode.finish();
                    if ((int) editText.getTag() == 0) {
                        editText.setText("");
                        editText.setSelection(0, 0);
                    } else {
                        mData.subList(2, mData.size()).clear();
                        EditItem editNewItem = new EditItem();
                        editNewItem.setType(0);
                        mData.add(editNewItem);
                        selectedEditTextPosition = 2;
                        XCRichEditorAdapter.this.notifyDataSetChanged();
                        updateStatus.updateWordNo(0);
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
        }


        private String getSelectText(android.view.ActionMode mode, int type) {
            if (editText == null) {
                return "";
            }
            selectionStart = 0;
            selectionEnd = 0;
            txt = "";
            substring = "";
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (type == COPYALL) {
                if ((int) editText.getTag() != 0) {
                    for (int i = 2; i < mData.size(); i++) {
                        if (mData.get(i).getType() == 0)
                            substring += mData.get(i).getContent();
                    }
                } else {
                    substring = editText.getText().toString();
                }
            } else {
                selectionStart = editText.getSelectionStart();
                selectionEnd = editText.getSelectionEnd();
                txt = editText.getText().toString();
                substring = txt.substring(selectionStart, selectionEnd);
            }
            mode.finish();
            if (type == DEL) {
                txt = txt.subSequence(0, selectionStart) + txt.substring(selectionEnd, txt.length());
                editText.setText(txt);
                editText.setSelection(selectionStart, selectionStart);
                selectedEditTextPosition = (int) editText.getTag();
                mData.get(selectedEditTextPosition).setIndex(editText.getSelectionStart());
                mData.get(selectedEditTextPosition).setEnd(editText.getSelectionEnd());
            } else {
                ClipData clipData = ClipData.newPlainText(null, substring);
                cm.setPrimaryClip(clipData);
            }
            return txt;

        }
    }

    public class InsertActionModeCallback implements android.view.ActionMode.Callback {
        public static final int COPY = 0;
        public static final int DEL = 1;
        public static final int COPYALL = 2;
        public static final int PASTE = 3;
        public static final int SELECTION = 4;

        private Menu mMenu;
        int selectionStart;
        int selectionEnd;
        String txt;
        String substring;
        private EditText editText;

        public InsertActionModeCallback(EditText editText) {
            this.editText = editText;
        }


        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {

            MenuInflater mi = mode.getMenuInflater();
            if (mi != null) {
                menu.clear();
                mi.inflate(R.menu.action_mode_edittext_insert, menu);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            mMenu = menu;
            return true;
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.it_paste:
                    mode.finish();
                    getSelectText(PASTE);
                    break;
                case R.id.copy_all:
                    mode.finish();
                    getSelectText(COPYALL);
                    break;
                case R.id.it_selection:
                    getSelectText(SELECTION);
                    break;
                case R.id.clear:
                    mode.finish();
                    if ((int) editText.getTag() == 0) {
                        editText.setText("");
                        editText.setSelection(0, 0);
                    } else {
                        mData.subList(2, mData.size()).clear();
                        EditItem editNewItem = new EditItem();
                        editNewItem.setType(0);
                        mData.add(editNewItem);
                        selectedEditTextPosition = 2;
                        XCRichEditorAdapter.this.notifyDataSetChanged();
                        updateStatus.updateWordNo(0);
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
        }


        private void getSelectText(int type) {
            if (editText == null) {
                return;
            }
            selectionStart = 0;
            selectionEnd = 0;
            txt = "";
            substring = "";
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (type != COPYALL) {
                selectionStart = editText.getSelectionStart();
                selectionEnd = editText.getSelectionEnd();
                txt = editText.getText().toString();
                substring = txt.substring(selectionStart, selectionEnd);
            } else {
                if ((int) editText.getTag() != 0) {
                    for (int i = 2; i < mData.size(); i++) {
                        if (mData.get(i).getType() == 0)
                            substring += mData.get(i).getContent();
                    }
                } else {
                    substring = editText.getText().toString();
                }
            }
            if (type == SELECTION) {
                if (!TextUtils.isEmpty(txt)) {
                    if (selectionStart == 0) {
                        if (txt.length() < 2)
                            selectionEnd = txt.length();
                        else
                            selectionEnd = 2;
                    } else if (selectionStart == txt.length()) {
                        if (txt.length() <= 2)
                            selectionStart = selectionStart - txt.length();
                        else
                            selectionStart = selectionStart - 2;
                    } else {
                        selectionStart = selectionStart - 1;
                        selectionEnd = selectionEnd + 1;
                    }
                    editText.setSelection(selectionStart, selectionEnd);
                    selectedEditTextPosition = (int) editText.getTag();
                    mData.get(selectedEditTextPosition).setIndex(editText.getSelectionStart());
                    mData.get(selectedEditTextPosition).setEnd(editText.getSelectionEnd());
                }
                return;
            } else if (type == DEL) {
                txt = txt.subSequence(0, selectionStart) + txt.substring(selectionEnd, txt.length());
                editText.setText(txt);
                editText.setSelection(selectionStart, selectionStart);

            } else if (type == PASTE) {
                if (cm.hasPrimaryClip()) {
                    ClipData.Item clipData = cm.getPrimaryClip().getItemAt(0);
                    CharSequence context = clipData.coerceToText(mContext);
                    if (context != null) {
                        txt = txt.substring(0, selectionStart) + context.toString() + txt.substring(selectionEnd, txt.length());
                        selectionStart += context.toString().length();
                        editText.setText(txt);
                        if (selectionStart > editText.getText().length()) {
                            editText.setSelection(editText.getText().length());
                        } else {
                            editText.setSelection(selectionStart, selectionStart);
                        }
                        selectedEditTextPosition = (int) editText.getTag();
                        mData.get(selectedEditTextPosition).setIndex(editText.getSelectionStart());
                        mData.get(selectedEditTextPosition).setEnd(editText.getSelectionEnd());

                    }
                }
                return;
            } else {
                ClipData clipData = ClipData.newPlainText(null, substring);
                cm.setPrimaryClip(clipData);
            }

        }
    }

    public interface ComponentAdapterListener {
        void delete(int position);

        void change(int position, EditText editText);

    }
}
