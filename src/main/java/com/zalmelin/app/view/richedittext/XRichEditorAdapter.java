package com.zalmelin.app.view.richedittext;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发布页适配器
 */

public class XRichEditorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<EditItem> mData;
    private ComponentAdapterListener mListener;
    LinearLayoutManager foucsLinearLayoutManager;
    public int selectedEditTextPosition = 0;
    private LeadingMarginSpan.Standard standard;
    private boolean isIndent;
    private RecyclerView recyclerView;
    private boolean isUpdate;
    private long lastClickTime;

    /**
     * 最短时间为三秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 3000;


    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdateStatus(XRichEditor.UpdateStatusListener updateStatusListener) {
        this.updateStatus = updateStatusListener;
    }

    private XRichEditor.UpdateStatusListener updateStatus;

    @Override
    public long getItemId(int position) {
        return position;
    }

    public XRichEditorAdapter(Context context, RecyclerView recyclerView, List<EditItem> data, LinearLayoutManager foucsLinearLayoutManager, boolean indent) {
        this.foucsLinearLayoutManager = foucsLinearLayoutManager;
        mContext = context;
        mData = data;
        this.recyclerView = recyclerView;
        mLayoutInflater = LayoutInflater.from(mContext);
        isIndent = indent;


    }

    private void onBackspacePress(EditText editText) {
        int startSelection = editText.getSelectionStart();


        if (startSelection == 0 && selectedEditTextPosition > XRichEditor.headerCount) {
            int indexCurrent = (Integer) editText.getTag();
            if (indexCurrent >= getData().size())
                return;
            List<EditItem> items = getData();
            EditItem editImage = items.get(indexCurrent - 1);
            if (editImage != null) {
                if (editImage.getType() == 1) {
                    if (mListener != null)
                        mListener.delete(indexCurrent - 1);
                } else if (editImage.getType() == 0) {
                    String currentText = editText.getText().toString();

                    String preText = editImage.getContent();
                    String text= preText+currentText;
                    editImage.setContent(text);
                    editImage.setIndex(preText.length());
                    editImage.setEnd(preText.length());

                    selectedEditTextPosition = indexCurrent - 1;


                    mData.remove((int) (editText.getTag()));
                    notifyDataSetChanged();
                    foucsLinearLayoutManager.scrollToPositionWithOffset(selectedEditTextPosition, 0);
                }
            }

        } else if (startSelection == 0 && selectedEditTextPosition == XRichEditor.headerCount && TextUtils.isEmpty(editText.getText()) && mData.size() > XRichEditor.headerCount + 1) {

            for (int i = selectedEditTextPosition + 1; i < mData.size(); i++) {
                EditItem editImage = mData.get(i);
                if (editImage.getType() == 0) {
                    selectedEditTextPosition = i - 1;

                    editImage.setIndex(0);
                    editImage.setEnd(0);
                    mData.remove(XRichEditor.headerCount);
                    notifyDataSetChanged();
                    foucsLinearLayoutManager.scrollToPositionWithOffset(selectedEditTextPosition, 0);
                    break;
                }
            }


        }
    }


    public List<EditItem> getData() {
        return mData;
    }

    public void setData(List<EditItem> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            placeDrawable = ResourceTransformUtils.getDrawable(mContext, R.drawable.img_upload_pic);
            View view = mLayoutInflater.inflate(R.layout.item_image_component, parent, false);
            holder = new ImageViewHolder(view);
        } else if (viewType == 0) {
            View view = mLayoutInflater.inflate(R.layout.post_text_item, parent, false);
            holder = new TextViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.create_post_item_title, parent, false);
            holder = new TitleViewHolder(view);
        }

        return holder;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView wordNumber;
        private TextView limitNumber;
        private CustomEditText text;
        private View bottom;
        public boolean titleTag = false;

        public CustomEditText getText() {
            return text;
        }

        public TitleViewHolder(View view) {
            super(view);
            bottom = view.findViewById(R.id.bottom);
            wordNumber = (TextView) view.findViewById(R.id.word_number);
            limitNumber = (TextView) view.findViewById(R.id.limit_number);

            text = (CustomEditText) view.findViewById(R.id.chapter_title_et);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
            text.setHint(R.string.write_post_title_hint);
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
                        selectedEditTextPosition = (int) v.getTag();
                        mListener.change(selectedEditTextPosition, text);
                    }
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

                    if (!titleTag) {
                        return;
                    }
                    if ((int) text.getTag() >= mData.size()) {
                        return;
                    }
                    selectedEditTextPosition = (int) text.getTag();
                    String content = text.getText().toString();
                    mData.get(selectedEditTextPosition).setIndex(text.getSelectionStart());

                    mData.get(selectedEditTextPosition).setEnd(text.getSelectionEnd());

                    mData.get(selectedEditTextPosition).setContent(content);
                    wordNumber.setText(content.length() + "");
                    if (content.length() >= 30) {
                        wordNumber.setSelected(true);
                    } else {
                        wordNumber.setSelected(false);
                    }
                    updateStatus.titleNumber(content.length());

                    mListener.change(selectedEditTextPosition, text);


                }
            });
            text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            selectedEditTextPosition = (int) v.getTag();
                            mListener.change(selectedEditTextPosition, text);
                            v.setFocusableInTouchMode(true);
                            v.setFocusable(true);
                            v.requestFocus();
                            mData.get(selectedEditTextPosition).setIndex(text.getSelectionStart());
                            mData.get(selectedEditTextPosition).setEnd(text.getSelectionEnd());
                        }
                    }
                    return false;
                }
            });
            bottom.setVisibility(View.VISIBLE);

        }

        public void bindData(String text1) {
            if (!TextUtils.isEmpty(text1)) {
                text.setText(text1);
                wordNumber.setText(text1.length() + "");
            } else {
                text.setText("");
                wordNumber.setText("0");

            }

        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        public boolean textTag = false;
        public CustomEditText text;
        private boolean touchTag = false;


        public TextViewHolder(View view) {
            super(view);
            text = (CustomEditText) view.findViewById(R.id.id_item_text_component);
            if (!Build.BRAND.equalsIgnoreCase(mContext.getString(R.string.meizu))) {
                text.setCustomSelectionActionModeCallback(new MyActionModeCallback(text));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text.setCustomInsertionActionModeCallback(new InsertActionModeCallback(text));
                }
            }


            text.setEditTextListener(new CustomEditText.EditTextListenter() {
                @Override
                public void selectionChanged(int selStart, int selEnd) {

                    if (text.hasFocus() && textTag) {
                        selectedEditTextPosition = (int) text.getTag();
                        mData.get(selectedEditTextPosition).setIndex(text.getSelectionStart());

                        mData.get(selectedEditTextPosition).setEnd(text.getSelectionEnd());
                        touchTag = false;
                    }

                    if (selStart == selEnd) {
                        ForegroundColorSpan[] spans = text.getText().getSpans(selStart, selStart, ForegroundColorSpan.class);
                        if (spans.length > 0) {
                            int startInd = text.getText().getSpanStart(spans[0]);
                            int endInd = text.getText().getSpanEnd(spans[0]);
                            if (Math.abs(startInd - selStart) > Math.abs(endInd - selStart)) {
                                text.setSelection(endInd);
                            } else {
                                text.setSelection(startInd);
                            }
                        }
                    }

                }

                @Override
                public void softKeyListener(CustomEditText v) {

                    if (v == null) {
                        return;
                    }
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    onBackspacePress(v);

                }
            });

            text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        selectedEditTextPosition = (int) v.getTag();
                        mListener.change(selectedEditTextPosition, text);
                    }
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

                    int  index          = text.getSelectionStart();
                    if (isIndent && s.toString().endsWith("\n") && index == s.length()) {
                        s.append(" ");
                        text.setSelection(index);
                    }
                    if (!textTag) {
                        return;
                    }
                    isUpdate = true;
                    selectedEditTextPosition = (int) text.getTag();
                    String content = text.getText().toString();

                    mData.get(selectedEditTextPosition).setIndex(text.getSelectionStart());


                    mData.get(selectedEditTextPosition).setEnd(text.getSelectionEnd());

                    mData.get(selectedEditTextPosition).setContent(content);
                    mListener.change(selectedEditTextPosition, text);
                    countcharNo(content, mData.get(selectedEditTextPosition));

                }
            });

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedEditTextPosition = (int) v.getTag();
                    mListener.change(selectedEditTextPosition, text);
                    v.setFocusableInTouchMode(true);
                    v.setFocusable(true);
                    v.requestFocus();
                }
            });


        }

        public void bindData(EditItem item) {

            String text1 = item.getContent();
            List<User>  userList    = item.getUserList();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text1);
            if (isIndent) {
                if (standard == null) {
                    standard = new LeadingMarginSpan.Standard((int) text.getPaint().measureText("白熊"), 0);
                }
                spannableStringBuilder.setSpan(standard, 0, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }else if (userList != null && userList.size()>0){

                for (User user : userList) {
                    String username = "@" + user.getNickname()+"\b";
                    int  index =  text1.indexOf(username);
                    if(index>-1){
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(ResourceTransformUtils.getColor(R.color.color_2e9fff)), index, index + username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            }

            text.setText(spannableStringBuilder);

            if (getAdapterPosition() == XRichEditor.headerCount && text.length() <= 0 && getItemCount() == XRichEditor.headerCount + 1) {
                if (isIndent) {
                    if (standard == null) {
                        standard = new LeadingMarginSpan.Standard((int) text.getPaint().measureText("白熊"), 0);
                    }
                    SpannableStringBuilder cs = new SpannableStringBuilder("给话题加上描述和图片，让讨论更激烈 = 3 =");
                    cs.setSpan(standard, 0, cs.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    text.setHint(cs);
                } else {
                    text.setHint("给话题加上描述和图片，让讨论更激烈 = 3 =");
                }
                text.setSelection(0);
            } else {
                text.setHint("");
            }


        }
    }

    Drawable placeDrawable;
    int vw = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(30));

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        EditItem  editItem;
        TextView  replace;
        ImageView deleteBtn;
        TextView  fail_load;
        RelativeLayout image_bk;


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
                    if (editItem.getImageType() == 10) {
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
                    if (mListener != null)
                        mListener.delete(getAdapterPosition());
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
            if (editItem.getImageType() == 30) {
                img.setVisibility(View.VISIBLE);
                loadImage(img, editItem, this);
                replace.setVisibility(View.GONE);
                fail_load.setVisibility(View.GONE);
                deleteBtn.setVisibility(View.GONE);
            } else if (editItem.getImageType() == 20) {
                img.setVisibility(View.VISIBLE);
                loadImage(img, editItem, this);
                replace.setVisibility(View.VISIBLE);
                fail_load.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.VISIBLE);
            } else if (editItem.getImageType() == 10) {
                img.setImageResource(R.drawable.img_upload_failed);
                img.setVisibility(View.VISIBLE);
                replace.setVisibility(View.GONE);
                deleteBtn.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        switch (mData.get(position).getType()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        final EditItem editItem = mData.get(position);
        if (viewType == 0) {
            final TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.textTag = false;
            final CustomEditText editText = textViewHolder.text;
            editText.setTag(position);
            textViewHolder.bindData(editItem);

            if (position == getItemCount() - 1) {
                editText.setMinHeight(900);
            } else {
                editText.setMinHeight(0);
                ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                editText.setLayoutParams(layoutParams);
            }
            if (position == selectedEditTextPosition) {
                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);
                editText.requestFocus();
                editText.setSelection(editItem.getIndex() >= 0 ? editItem.getIndex() : 0, editItem.getEnd() >= 0 ? editItem.getEnd() : 0);
                textViewHolder.textTag = true;
            } else {
                textViewHolder.text.setFocusable(false);
                textViewHolder.textTag = true;
            }
        } else if (viewType == 1) {

            if (placeDrawable == null)
                placeDrawable = ResourceTransformUtils.getDrawable(mContext, R.drawable.img_upload_pic);

            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            viewHolder.bindData(editItem);

        } else if (viewType == 2) {
            final TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.titleTag = false;
            CustomEditText editText = titleViewHolder.text;
            holder.setIsRecyclable(false);

            editText.setTag(position);
            titleViewHolder.bindData(editItem.getContent());

            if (position == selectedEditTextPosition) {
                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);
                editText.requestFocus();
                editText.setSelection(editItem.getIndex() >= 0 ? editItem.getIndex() : 0, editItem.getEnd() >= 0 ? editItem.getEnd() : 0);
                titleViewHolder.titleTag = true;
            } else {
                titleViewHolder.text.clearFocus();
                titleViewHolder.titleTag = true;
            }
        }
        SkinManager.getInstance().applySkin(holder.itemView, true);

    }

    @Override
    public int getItemCount() {
        if (null != mData && mData.size() > 0) {
            return mData.size();
        } else {
            return 0;
        }
    }


    public void setComponentAdapterListener(ComponentAdapterListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null && holder instanceof ImageViewHolder) {
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            Glide.clear(viewHolder.img);
            ViewGroup.LayoutParams layoutParams = viewHolder.img.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (DisplayUtil.dpToPx(200));
            viewHolder.img.setScaleType(ImageView.ScaleType.CENTER);
            viewHolder.img.setLayoutParams(layoutParams);
            viewHolder.img.setImageDrawable(placeDrawable);
        } else if (holder != null && holder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.text.setFocusable(false);

        } else if (holder != null && holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.text.setFocusable(false);
        }

    }

    public interface ComponentAdapterListener {

        void change(int index, EditText et);

        void delete(int index);
    }

    public boolean isIndent() {
        return isIndent;
    }


    public void countcharNo(String s, EditItem editItem) {
        Pattern p1 = Pattern.compile("[\\u0021-\\u007e\\u00a1-\\u00ff]+"); //存在半角的英文
        Pattern p2 = Pattern.compile("[\\u2018-\\u202f\\u3001-\\u301f\\uff00-\\uffef\\u4e00-\\u9fff]");//存在全角的中外字符，数据和标点
        Pattern p3 = Pattern.compile("[^\\u0000-\\u00ff\\u2014\\u2018-\\u202f\\u3000-\\u301f\\uff00-\\uffef\\u4e00-\\u9fff\\ufffc]+"); //剩余与上面两个都不符合的
        Matcher m1 = p1.matcher(s);
        Matcher m2 = p2.matcher(s);
        Matcher m3 = p3.matcher(s);
        int count = 0;
        while (m1.find()) {
            ++count;
        }
        while (m2.find()) {
            ++count;
        }
        while (m3.find()) {
            ++count;
        }

        editItem.setNum(count);
        updateStatus.updateWordNo(sumCountCharCo());
    }

    public int sumCountCharCo() {

        int i = 0;
        for (int j = XRichEditor.headerCount; j < mData.size();
             j++) {

            if (mData.get(j).getType() == 0) {
                i += mData.get(j).getNum();
            }
        }
        return i;
    }


    public void setIndent(boolean indent) {


        if ((!indent) == isIndent) {
            isIndent = indent;
            notifyDataSetChanged();
        }

    }

    public class InsertActionModeCallback implements ActionMode.Callback {


        private EditText editText;

        public InsertActionModeCallback(EditText editText) {
            this.editText = editText;
        }

        public static final int COPY = 0;
        public static final int DEL = 1;
        public static final int COPYALL = 2;
        public static final int PASTE = 3;
        public static final int SELECTION = 4;

        private Menu mMenu;


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            if (inflater != null) {
                menu.clear();
                inflater.inflate(R.menu.action_mode_edittext_insert, menu);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mMenu = menu;
            return true;
        }

        int     selectionStart    = 0;
        int     selectionEnd      = 0;
        String  txt               = "";
        String  substring;


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.it_paste: {
                    mode.finish();
                    getSelectText(PASTE);
                    break;
                }
                case R.id.it_selection: {
                    getSelectText(SELECTION);
                    break;
                }

                case R.id.copy_all: {
                    mode.finish();
                    getSelectText(COPYALL);
                    break;
                }
                case R.id.clear: {
                    mode.finish();

                    if ((int) editText.getTag() == 0) {

                        editText.setText("");
                        editText.setSelection(0, 0);
                    } else {
                        mData.subList(2, mData.size()).clear();
                        EditItem editItem = new EditItem();
                        editItem.setType(0);
                        mData.add(editItem);
                        selectedEditTextPosition = XRichEditor.headerCount;
                        notifyDataSetChanged();
                        updateStatus.updateWordNo(0);


                    }

                    break;
                }
                default: {

                }
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        private void getSelectText(int type) {

            if (editText == null)
                return;
            selectionStart = selectionEnd = 0;
            txt = substring = "";

            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

            if (type == COPYALL) {
                if ((int) editText.getTag() == 0) {
                    substring = editText.getText().toString();

                } else {
                    substring = "";
                    for (int i = 2; i < mData.size(); i++) {
                        if (mData.get(i).getType() == 0) {
                            substring = substring + mData.get(i).getContent();
                        }
                    }

                }
            } else {

                selectionStart = editText.getSelectionStart();
                selectionEnd = editText.getSelectionEnd();
                txt = editText.getText().toString();
                substring = txt.substring(selectionStart, selectionEnd);
            }


            if (type == SELECTION) {

                if (TextUtils.isEmpty(txt))
                    return;

                if (selectionStart == 0) {
                    selectionEnd = txt.length() < 2 ? txt.length() : 2;
                } else if (selectionStart == txt.length()) {
                    selectionStart -= txt.length() <= 2 ? txt.length() : 2;
                } else {
                    selectionStart = selectionStart - 1;
                    selectionEnd = selectionEnd + 1;
                }
                editText.setSelection(selectionStart, selectionEnd);
                selectedEditTextPosition = (int) editText.getTag();
                mData.get(selectedEditTextPosition).setIndex(editText.getSelectionStart());

                mData.get(selectedEditTextPosition).setEnd(editText.getSelectionEnd());
                return;

            } else if (type == DEL) {

                editText.setText(editText.getText().delete(selectionStart, selectionEnd));
                editText.setSelection(selectionStart, selectionStart);
                return;

            } else if (type == PASTE) {
                if (clipboard.hasPrimaryClip()) {
                    ClipData clipData = clipboard.getPrimaryClip();
                    ClipData.Item item = clipData.getItemAt(0);
                    CharSequence paste = item.coerceToText(mContext);
                    //如果是文本信息
                    if (paste != null) {
                        editText.setText(editText.getText().insert(selectionStart, paste));
                        selectionStart += paste.toString().length();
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
            }

            // Creates a new text clip to put on the clipboard
            clipboard.setPrimaryClip(ClipData.newPlainText(null, substring));
        }
    }

    public class MyActionModeCallback implements ActionMode.Callback {

        private EditText editText;

        public MyActionModeCallback(EditText editText) {
            this.editText = editText;
        }

        public static final int COPY = 0;
        public static final int DEL = 1;
        public static final int COPYALL = 2;

        private Menu mMenu;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            if (inflater != null) {
                menu.clear();
                inflater.inflate(R.menu.action_mode_edittext, menu);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mMenu = menu;
            return true;
        }



        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.it_detel: {
                    getSelectText(mode, 1);
                    break;
                }
                case R.id.it_copy: {
                    getSelectText(mode, 0);
                    break;
                }
                case R.id.copy_all: {
                    getSelectText(mode, 2);
                    break;
                }
                case R.id.clear: {
                    mode.finish();

                    if ((int) editText.getTag() == 0) {

                        editText.setText("");
                        editText.setSelection(0, 0);
                    } else {
                        mData.subList(XRichEditor.headerCount, mData.size()).clear();
                        EditItem editItem = new EditItem();
                        editItem.setType(0);
                        mData.add(editItem);
                        selectedEditTextPosition = XRichEditor.headerCount;
                        notifyDataSetChanged();
                        updateStatus.updateWordNo(0);


                    }

                    break;
                }

                default: {
                }
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        int selectionStart = 0;
        int selectionEnd = 0;
        String txt = "";
        String substring;

        private String getSelectText(ActionMode mode, int type) {
            if (editText == null)
                return "";
            selectionStart = selectionEnd = 0;
            txt = substring = "";

            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

            if (type == COPYALL) {
                if ((int) editText.getTag() == 0) {
                    substring = editText.getText().toString();

                } else {
                    substring = "";
                    for (int i = XRichEditor.headerCount; i < mData.size(); i++) {
                        if (mData.get(i).getType() == 0) {
                            substring = substring + mData.get(i).getContent();
                        }
                    }

                }
            } else {

                selectionStart = editText.getSelectionStart();
                selectionEnd = editText.getSelectionEnd();
                txt = editText.getText().toString();
                substring = txt.substring(selectionStart, selectionEnd);
            }


            mode.finish();
            if (type == DEL) {

                editText.setText(editText.getText().delete(selectionStart, selectionEnd));
                editText.setSelection(selectionStart, selectionStart);

                selectedEditTextPosition = (int) editText.getTag();
                mData.get(selectedEditTextPosition).setIndex(editText.getSelectionStart());

                mData.get(selectedEditTextPosition).setEnd(editText.getSelectionEnd());
            } else {

                // Creates a new text clip to put on the clipboard
                clipboard.setPrimaryClip(ClipData.newPlainText(null, substring));
            }


            return txt;
        }
    }


    public void loadImage(final ImageView img, final EditItem editItem, final ImageViewHolder imageViewHolder) {
        Glide.with(mContext).load(editItem.getPath()).centerCrop()
                .placeholder(placeDrawable)
                .error(placeDrawable)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (!model.equals(editItem.getPath()))
                            return false;

                        editItem.setImageType(10);
                        imageViewHolder.bindData(editItem);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (!model.equals(editItem.getPath()))
                            return false;
                        if (img == null) return false;

                        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                        if (layoutParams == null) {
                            return false;
                        }
                        float scale = (float) vw / (float) resource.getIntrinsicWidth();


                        if (scale > 1.0f) {
                            img.setScaleType(ImageView.ScaleType.FIT_XY);
                            layoutParams.width = resource.getIntrinsicWidth();
                            layoutParams.height = resource.getIntrinsicHeight() + img.getPaddingTop() + img.getPaddingBottom();
                            img.setLayoutParams(layoutParams);
                        } else {
                            if (img.getScaleType() != ImageView.ScaleType.FIT_XY)
                                img.setScaleType(ImageView.ScaleType.FIT_XY);
                            int vh = Math.round(resource.getIntrinsicHeight() * scale);
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = vh + img.getPaddingTop() + img.getPaddingBottom();

                            img.setLayoutParams(layoutParams);
                        }
                        return false;
                    }
                })
                .into(img);
    }

}
