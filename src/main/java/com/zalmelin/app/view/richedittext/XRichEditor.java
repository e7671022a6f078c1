/*
 * A RelativeLayout wrapping a RecyclerView that edits a post as a list of EditItem rows: the title
 * at position 0 (type 2), text blocks (type 0) and images (type 1). XRichEditorAdapter draws the
 * rows and owns selectedEditTextPosition, the row the cursor is in. It reports focus changes and
 * delete requests back through ComponentAdapterListener, and this class splits or merges the text
 * rows around an inserted or removed image. Each text row keeps its own count from countcharNo,
 * and the total goes to the UpdateStatusListener. setUpdateStatus should run before the adapter
 * reports any change, since the callbacks call that listener directly.
 */
package com.zalmelin.app.view.richedittext;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.booklibrary.utils.PatternUtils;
import com.app.booklibrary.utils.PostParseUtils;
import com.zalmelin.app.R;
import com.zalmelin.app.bean.ImageModel;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.KeyboardUtils;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.utils.rich.RichTextParse;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XRichEditor extends RelativeLayout {

    /**
     * Number of rows at the top that are not body text: only the title row. Positions from
     * headerCount on are the body.
     */
    public static int headerCount = 1;

    private Context mContext;
    private LinearLayoutManager mFullyLinearLayoutManager;

    private RecyclerView mRecyclerView;

    /**
     * Row list shared with the adapter by reference, so every edit here must be followed by a
     * notify call on mAdapter.
     */
    private List<EditItem> mDatas = new ArrayList<>();
    private XRichEditorAdapter mAdapter;

    /**
     * Text row last reported by the adapter's change callback, or the selection at the time of the
     * last addData. editText is the view for that row.
     */
    private int lastPosition = -1; //记录选择的是哪个EditText

    private View mRoot;
    private UpdateStatusListener updateStatus;
    private EditText editText;

    private boolean isIndent = false;

    /**
     * 页面UI更新监听事件对象
     */
    public interface UpdateStatusListener {

        void updateWordNo(int aWordLength);

        void positionChange(int aPosition);

        void titleNumber(int aTitleNumber);

        void replaceImage(ImageView aImageEditText, EditItem aItem);
    }

    public XRichEditor(Context context) {
        this(context, null);

    }

    public XRichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Hands the same listener to the adapter so both report through one object.
     */
    public void setUpdateStatus(UpdateStatusListener aUpdateStatus) {
        updateStatus = aUpdateStatus;
        mAdapter.setUpdateStatus(updateStatus);
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return mFullyLinearLayoutManager;
    }

    private void initView(Context aContext, AttributeSet attrs, int defStyleAttr) {
        mContext = aContext;
        mRoot = View.inflate(mContext, R.layout.layout_rich_editor, this);
        mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.id_edit_component);
        // Seeds the list with the invariant layout: a title row at 0 and one empty text row after
        // it, so the body is never empty.
        mRecyclerView.setFocusableInTouchMode(false);
        mFullyLinearLayoutManager = new LinearLayoutManager(mContext);
        mDatas.clear();

        //取消item 动画
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        EditItem titleText = new EditItem();
        titleText.setType(2);
        titleText.setContent("");
        mDatas.add(titleText);

        EditItem editTextData = new EditItem();
        editTextData.setType(0);
        editTextData.setContent("");
        mDatas.add(editTextData);

        // The adapter gets the live mDatas list and the layout manager it needs to scroll and find
        // rows.
        mAdapter = new XRichEditorAdapter(mContext, mRecyclerView, mDatas, mFullyLinearLayoutManager, isIndent);

        //监听数据改变
        mAdapter.setComponentAdapterListener(new XRichEditorAdapter.ComponentAdapterListener() {

            @Override
            public void change(int aEdidPosition, EditText aEditText) {
                // Saves the focused EditText so insertUser can write at its cursor.
                editText = aEditText;
                lastPosition = aEdidPosition;
                updateStatus.positionChange(aEdidPosition);
            }

            @Override
            public void delete(int aPosition) {
                // Position 0 is the title and is never deleted here.
                if (aPosition > 0 && aPosition < mDatas.size()) {
                    // Next to an image row only the requested row is removed, and the selection
                    // moves up one if it was below. Text rows on both sides are merged in the
                    // branch below instead.
                    if (mAdapter.getItemViewType(aPosition + 1) == 1 || mAdapter.getItemViewType(aPosition - 1) == 1) {
                        mDatas.remove(aPosition);
                        if (mAdapter.selectedEditTextPosition > aPosition) {
                            mAdapter.selectedEditTextPosition--;
                        }
                        mAdapter.notifyItemRemoved(aPosition);
                        mAdapter.notifyItemRangeChanged(aPosition, mDatas.size() - aPosition);
                        smoothScroll(0);
                    } else if (aPosition > headerCount) {
                        // Merge case: the text before the removed row and the text after it become
                        // one row at aPosition - 1. The user lists of both are carried over.
                        String tempPreviousMessage = "";
                        List<User> tempUserList = new ArrayList<>();
                        if (aPosition > 0 && mDatas.get(aPosition - 1).getType() == 0) {
                            tempPreviousMessage = mDatas.get(aPosition - 1).getContent();
                            if (mDatas.get(aPosition - 1).getUserList() != null) {
                                tempUserList.addAll(mDatas.get(aPosition - 1).getUserList());
                            }
                        }

                        EditItem tempNew = new EditItem();
                        tempNew.setType(0);
                        // Moves the cursor into the merged row. If it was in the following row, it
                        // is shifted by the length of the earlier text. For example, "ab" then
                        // "cd" with the cursor at 1 gives "abcd" with the cursor at 3. A selection
                        // further down moves up by 2 because two rows go away.
                        if ((aPosition - 1) == mAdapter.selectedEditTextPosition) { //在第一个EditText
                            mAdapter.selectedEditTextPosition = aPosition - 1;
                            tempNew.setIndex(mDatas.get(aPosition - 1).getIndex());
                            tempNew.setEnd(mDatas.get(aPosition - 1).getEnd());
                        } else if (mAdapter.selectedEditTextPosition == (aPosition + 1)) { //在第二个EditText
                            mAdapter.selectedEditTextPosition = aPosition - 1;
                            tempNew.setIndex(tempPreviousMessage.length() + mDatas.get(aPosition + 1).getIndex());
                            tempNew.setEnd(tempPreviousMessage.length() + mDatas.get(aPosition + 1).getEnd());
                        } else if ((aPosition + 1) < mAdapter.selectedEditTextPosition) {
                            mAdapter.selectedEditTextPosition -= 2;
                        }
                        if (aPosition < mDatas.size() - 1 && mDatas.get(aPosition + 1).getType() == 0) {
                            tempPreviousMessage += mDatas.get(aPosition + 1).getContent();
                            if (mDatas.get(aPosition + 1).getUserList() != null) {
                                tempUserList.addAll(mDatas.get(aPosition + 1).getUserList());
                            }
                        }
                        tempNew.setContent(tempPreviousMessage);
                        tempNew.setUserList(tempUserList);
                        // The higher index is removed first so that aPosition still points at the
                        // right row.
                        mDatas.remove(aPosition + 1);
                        mDatas.remove(aPosition);
                        mDatas.set(aPosition - 1, tempNew);
                        // 移除了两项
                        mAdapter.notifyItemRangeRemoved(aPosition, 2);
                        // Rebinds everything from the merged row to the end, because those
                        // positions changed.
                        mAdapter.notifyItemRangeChanged(aPosition - 1, mDatas.size() - aPosition + 1);
                        smoothScroll(0);
                        // Recounts the merged text and pushes the new total to the listener.
                        countcharNo(tempPreviousMessage, tempNew, true);
                    }
                }
            }

        });

        mRecyclerView.setLayoutManager(mFullyLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 加载帖子数据
     *
     * @param aBean
     */
    public void loadData(PostBean aBean) {
        if (aBean != null) {
            List<EditItem> tempList = PostParseUtils.transformRichEdit(aBean);
            // Ensures the list ends with a text row, so there is always a place to type after a
            // trailing image.
            if (tempList.get(tempList.size() - 1).getType() != 0) {
                EditItem tempItem = new EditItem();
                tempItem.setType(0);
                tempItem.setContent("");
                tempList.add(tempItem);
            }
            mDatas.clear();
            mDatas.addAll(tempList);
            mAdapter.notifyDataSetChanged();
            updateStatus.updateWordNo(sumCountCharCo());
            // The title length is taken from row 0 and assumes the parsed list puts the title
            // first.
            updateStatus.titleNumber(mDatas.get(0).getContent().length());
        }
    }

    public String getDataShareContent() {
        // Returns the first text row's content, or "" when no text row exists.
        for (EditItem tempItem : mDatas) {
            if (tempItem.getType() == 0) {
                return tempItem.getContent();
            }
        }
        return "";
    }

    /**
     * 统计字数
     *
     * @param aContent
     */
    public void countcharNo(String aContent, EditItem aItem, boolean aIsUpdate) {
        // The count is the sum of all matches of the three PatternUtils patterns found in the
        // text. aIsUpdate chooses whether to recompute and report the total now, which lets
        // callers batch several recounts into one report.
        int resultNum = 0;
        Pattern pattern = PatternUtils.PATTERN_FONT_NUM;
        Pattern pattern1 = PatternUtils.PATTERN_FONT_NUM1;
        Pattern pattern2 = PatternUtils.PATTERN_FONT_NUM2;
        Matcher m = pattern.matcher(aContent);
        Matcher m1 = pattern1.matcher(aContent);
        Matcher m2 = pattern2.matcher(aContent);
        while (m.find()) {
            resultNum++;
        }
        while (m1.find()) {
            resultNum++;
        }
        while (m2.find()) {
            resultNum++;
        }
        aItem.setNum(resultNum);
        if (aIsUpdate) {
            updateStatus.updateWordNo(sumCountCharCo());
        }
    }

    /**
     * 总统计字数
     *
     * @return
     */
    public int sumCountCharCo() {
        int sumCountCharCoNum = 0;
        // Starts at 1 to skip the title row and adds up the stored counts of the text rows only.
        for (int i = 1; i < mDatas.size(); i++) {
            if (mDatas.get(i).getType() == 0) {
                sumCountCharCoNum += mDatas.get(i).getNum();
            }
        }
        return sumCountCharCoNum;
    }

    /**
     * 获取富文本
     *
     * @return
     */
    public String getRichText() {
        return PostParseUtils.transformRichText(mDatas);
    }

    /**
     * 获得标题
     *
     * @return
     */
    public String getTitle() {
        // Returns "" unless row 0 is a title row. The title is trimmed.
        if (mDatas != null && mDatas.size() > 0) {
            if (mDatas.get(0).getType() == 2) {
                return mDatas.get(0).getContent().trim();
            }
        }
        return "";
    }

    /**
     * 插入@用户
     *
     * @param aUser
     */
    public void insertUser(User aUser) {
        // Only acts when the last focused row is a body text row inside the list.
        if (lastPosition >= headerCount) {
            if (lastPosition < mDatas.size() && mDatas.get(lastPosition).getType() == 0) {
                // Inserts "@nickname\b" coloured across its whole length at the cursor.
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed next to it out of the colour.
                SpannableString tempSpaceable = new SpannableString("@" + aUser.getNickname() + "\b");
                tempSpaceable.setSpan(new ForegroundColorSpan(ResourceTransformUtils.getColor(R.color.color_2e9fff)), 0,
                        tempSpaceable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.getText().insert(editText.getSelectionStart(), tempSpaceable);
                // Records the mentioned user on the row. delete carries these lists over when rows
                // are merged.
                EditItem tempEditItem = mDatas.get(lastPosition);
                if (tempEditItem.getUserList() == null) {
                    tempEditItem.setUserList(new ArrayList<User>());
                }
                tempEditItem.getUserList().add(aUser);
            }
        }
    }

    /**
     * 插入一组图片
     *
     * @param aEditItems
     */
    public void insertImage(List<EditItem> aEditItems, int aIndex) {
        // Inserts the whole group at the current selection, exactly as the single-image overload
        // does.
        addData(aEditItems);
    }

    /**
     * 插入一张图片
     *
     * @param aEditItem
     */
    public void insertImage(EditItem aEditItem) {
        List<EditItem> tempData = new ArrayList<>();
        tempData.add(aEditItem);
        addData(tempData);
    }

    /**
     * 更新指定位置的内容
     *
     * @param aContent
     * @param aId
     */
    public void updateData(String aContent, int aId) {
        // An invalid aId is caught, printed and otherwise ignored.
        try {
            mDatas.get(aId).setContent(aContent);
            mAdapter.notifyItemChanged(aId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加图片
     *
     * @param aItems
     */
    private void addData(List<EditItem> aItems) {
        // Inserts aItems at the cursor of the selected text row.
        lastPosition = mAdapter.selectedEditTextPosition;
        if (lastPosition >= mDatas.size()) {
            return;
        }
        // With no usable body text row selected, the items go at the end, followed by a new empty
        // text row that becomes the selection.
        if (lastPosition < headerCount || mDatas.get(lastPosition).getType() != 0) {
            //没有选中文本输入框时追加到末尾
            mDatas.addAll(aItems);
            EditItem tempItem = new EditItem();
            tempItem.setType(0);
            tempItem.setContent("");
            mDatas.add(tempItem);
            mAdapter.selectedEditTextPosition = mDatas.size() - 1;
        } else {
            //普通插入
            String tempMessage = mDatas.get(lastPosition).getContent();
            // The row's text is split at its cursor index into the part before and the part after
            // the inserted items.
            int tempIndex = mDatas.get(lastPosition).getIndex();
            String tempCurrentMessage = tempMessage.substring(0, tempIndex);
            String tempNextMessage = tempMessage.substring(tempIndex);
            boolean isMergePreviousEditText = false;
            boolean isMergeNextEditText = false;
            // An adjacent text row on either side is folded in, so no two text rows end up next to
            // each other. lastPosition > headerCount keeps the title out of the merge.
            if (lastPosition > headerCount && mDatas.get(lastPosition - 1).getType() == 0) {
                isMergePreviousEditText = true;
                tempCurrentMessage = mDatas.get(lastPosition - 1).getContent() + tempCurrentMessage;
            }
            if (lastPosition < (mDatas.size() - 1) && mDatas.get(lastPosition + 1).getType() == 0) {
                tempNextMessage += mDatas.get(lastPosition + 1).getContent();
                isMergeNextEditText = true;
            }
            int tempCurrentPosition = lastPosition;
            // Rows are removed from the higher index first. tempCurrentPosition ends on the row
            // that holds the leading text, and the items are inserted after it.
            if (isMergePreviousEditText && isMergeNextEditText) {
                mDatas.remove(lastPosition + 1);
                mDatas.remove(lastPosition);
                //合并到上一条
                storeLeadingText(lastPosition - 1, tempCurrentMessage);
                tempCurrentPosition = lastPosition - 1;
            } else if (isMergePreviousEditText) {
                mDatas.remove(lastPosition);
                //合并到上一条
                storeLeadingText(lastPosition - 1, tempCurrentMessage);
                tempCurrentPosition = lastPosition - 1;
            } else if (isMergeNextEditText) {
                mDatas.remove(lastPosition + 1);
                // The current row keeps the leading text. The next row was merged into the
                // trailing text and is removed.
                storeLeadingText(lastPosition, tempCurrentMessage);
            } else {
                //默认补全情况
                EditItem tempEditItem = mDatas.get(lastPosition);
                // With no neighbours to merge, the current row is cut down to the leading text.
                // Empty text gets a count of 0 without running the patterns.
                tempEditItem.setContent(tempCurrentMessage);
                if (TextUtils.isEmpty(tempCurrentMessage)) {
                    tempEditItem.setNum(0);
                } else {
                    countcharNo(tempCurrentMessage, tempEditItem, false);
                }
            }
            // The items are inserted one after another directly below the leading row.
            for (int i = 0; i < aItems.size(); i++) {
                mDatas.add(++tempCurrentPosition, aItems.get(i));
            }
            //添加图片后面的文字段
            EditItem addMessageItem = new EditItem();
            addMessageItem.setType(0);
            addMessageItem.setContent(tempNextMessage == null ? "" : tempNextMessage);
            // The trailing text goes into a new row after the last item. For example, [title,
            // "hello" with the cursor at 2] plus one image gives [title, "he", image, "llo"], with
            // the selection at 3.
            mDatas.add(++tempCurrentPosition, addMessageItem);
            // Reports the total only once, here; the earlier recounts passed false.
            countcharNo(addMessageItem.getContent(), addMessageItem, true);
            mAdapter.selectedEditTextPosition = tempCurrentPosition;
        }
        mAdapter.notifyDataSetChanged();
        // Full refresh, then the selected row is placed half a screen height below the top.
        mFullyLinearLayoutManager.scrollToPositionWithOffset(mAdapter.selectedEditTextPosition,
                DisplayUtil.getScreenHeight() / 2);
    }

    private void storeLeadingText(int aPosition, String aMessage) {
        // Sets the content and recounts without reporting. The caller reports the total
        // afterwards.
        EditItem tempItem = mDatas.get(aPosition);
        tempItem.setContent(aMessage);
        countcharNo(aMessage, tempItem, false);
    }


    /**
     * 是否可以插入图片
     *
     * @return
     */
    public boolean isInsertImage() {
        // Allows fewer than 10 image rows, and only while the selection is on a text row.
        int size = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getType() == 1) {
                size++;
            }
        }
        if (size >= 10) {
            return false;
        } else {
            return mAdapter.selectedEditTextPosition < mDatas.size()
                    && mDatas.get(mAdapter.selectedEditTextPosition).getType() == 0;
        }
    }


    /**
     * 左移
     */
    public void leftMove() {
        // index and end mark the selection in the selected row. A negative value on either is
        // reset to 0.
        EditItem tempEditItem = mDatas.get(mAdapter.selectedEditTextPosition);
        if (tempEditItem.getIndex() >= 0 && tempEditItem.getEnd() >= 0) {
            // A selected range collapses to its start rather than moving.
            if (tempEditItem.getEnd() != tempEditItem.getIndex()) {
                tempEditItem.setEnd(tempEditItem.getIndex());
            } else {
                if (tempEditItem.getIndex() > 0) {
                    tempEditItem.setEnd(tempEditItem.getIndex() - 1);
                    tempEditItem.setIndex(tempEditItem.getIndex() - 1);
                } else if (tempEditItem.getIndex() == 0) {
                    // At the start of a row, the cursor jumps to the end of the nearest text row
                    // above it in the body. The title at 0 is never reached because the loop stops
                    // at headerCount.
                    if (mAdapter.selectedEditTextPosition < 0 || mAdapter.selectedEditTextPosition > headerCount) {
                        for (int i = mAdapter.selectedEditTextPosition - 1; i >= headerCount; i--) {
                            if (mAdapter.getItemViewType(i) == 0) {
                                mAdapter.selectedEditTextPosition = i;
                                EditItem tempNewEditItem = mDatas.get(mAdapter.selectedEditTextPosition);
                                tempNewEditItem.setIndex(tempNewEditItem.getContent().length());
                                tempNewEditItem.setEnd(tempNewEditItem.getContent().length());
                                mAdapter.notifyDataSetChanged();
                                smoothScroll(0);
                                break;
                            }
                        }
                    }
                    // Returns early because the jump has already refreshed and scrolled, or there
                    // was nothing to move to.
                    return;
                }
            }
        } else {
            tempEditItem.setIndex(0);
            tempEditItem.setEnd(0);
        }
        mAdapter.notifyItemChanged(mAdapter.selectedEditTextPosition);
    }


    /**
     * 展示输入框
     */
    public void showKeyBoard() {
        // Scrolls only when the selected row is off screen. The holder may still be unbound right
        // after scrolling, and then no keyboard is shown.
        int tempFirstPosition = mFullyLinearLayoutManager.findFirstVisibleItemPosition();
        int tempLastPosition = mFullyLinearLayoutManager.findLastVisibleItemPosition();
        if (mAdapter.selectedEditTextPosition > tempLastPosition
                || mAdapter.selectedEditTextPosition < tempFirstPosition) {
            mRecyclerView.smoothScrollToPosition(mAdapter.selectedEditTextPosition);
        }
        RecyclerView.ViewHolder tempViewHolder = mRecyclerView
                .findViewHolderForAdapterPosition(mAdapter.selectedEditTextPosition);
        if (tempViewHolder != null) {
            if (tempViewHolder instanceof XRichEditorAdapter.TextViewHolder) {
                XRichEditorAdapter.TextViewHolder tempHolder = (XRichEditorAdapter.TextViewHolder) tempViewHolder;
                // Focus is cleared on the text field before showing the soft keyboard for it.
                tempHolder.text.clearFocus();
                KeyboardUtils.showSoftInput(tempHolder.text);
            } else if (tempViewHolder instanceof XRichEditorAdapter.TitleViewHolder) {
                XRichEditorAdapter.TitleViewHolder tempHolder = (XRichEditorAdapter.TitleViewHolder) tempViewHolder;
                KeyboardUtils.showSoftInput(tempHolder.getText());
            }
        }

    }

    public void replaceImagePath(String aLocalPath, String aPath) {
        // 当前位置重新刷网络地址
        for (int i = 0; i < mDatas.size(); i++) {
            EditItem tempItem = mDatas.get(i);
            // Every image row whose path equals aLocalPath gets aPath, and each such row is
            // redrawn.
            if (tempItem.getType() == 1 && !TextUtils.isEmpty(tempItem.getPath()) && tempItem.getPath().equals(aLocalPath)) {
                tempItem.setPath(aPath);
                mAdapter.notifyItemChanged(i);
            }
        }
    }


    /**
     * 右移
     */
    public void rightMove() {
        // Mirror of leftMove. A range collapses to its end, and the cursor steps forward one
        // character until it reaches the end of the text.
        EditItem tempEditItem = mDatas.get(mAdapter.selectedEditTextPosition);
        if (tempEditItem.getIndex() >= 0 && tempEditItem.getEnd() >= 0) {
            if (tempEditItem.getEnd() != tempEditItem.getIndex()) {
                tempEditItem.setIndex(tempEditItem.getEnd());
            } else {
                if (tempEditItem.getIndex() < tempEditItem.getContent().length()) {
                    tempEditItem.setEnd(tempEditItem.getIndex() + 1);
                    tempEditItem.setIndex(tempEditItem.getIndex() + 1);
                } else if (tempEditItem.getIndex() == tempEditItem.getContent().length()) {
                    // At the end of the text the cursor moves to offset 0 of the next text row
                    // below. It does not move from the title row or from the last row.
                    if (mAdapter.selectedEditTextPosition != 0 &&
                            mAdapter.selectedEditTextPosition != mAdapter.getItemCount() - 1) {
                        for (int i = mAdapter.selectedEditTextPosition + 1; i < mDatas.size(); i++) {
                            if (mAdapter.getItemViewType(i) == 0) {
                                mAdapter.selectedEditTextPosition = i;
                                EditItem tempNewEditItem = mDatas.get(mAdapter.selectedEditTextPosition);
                                tempNewEditItem.setIndex(0);
                                tempNewEditItem.setEnd(0);
                                mAdapter.notifyItemChanged(mAdapter.selectedEditTextPosition);
                                smoothScroll(0);
                                break;
                            }
                        }
                    }
                    return;
                }
            }
        } else {
            tempEditItem.setIndex(0);
            tempEditItem.setEnd(0);
        }
        mAdapter.notifyItemChanged(mAdapter.selectedEditTextPosition);
        smoothScroll(0);
    }

    /**
     * 获得内容
     *
     * @return
     */
    public String getContent() {
        return RichTextParse.getContentText(mDatas);
    }

    /**
     * 是否需要上传图片
     *
     * @return
     */
    public boolean checkPostImage() {
        for (EditItem tempItem : mDatas) {
            // True when some image row has a path that does not start with "http" once passed
            // through StringUtil.parseEmpty.
            if (tempItem.getType() == 1 && !StringUtil.parseEmpty(tempItem.getPath()).startsWith("http")) {
                return true;
            }
        }
        return false;
    }

    public List<String> getPostImage() {
        List<String> tempPostPath = new ArrayList<>();
        int tempSize = mDatas.size();
        for (int i = 0; i < tempSize; i++) {
            EditItem tempItem = mDatas.get(i);
            if (tempItem.getType() == 1) {
                if (StringUtil.parseEmpty(tempItem.getPath()).startsWith("http")) {
                    continue;
                }

                if (TextUtils.isEmpty(tempItem.getPath())) {
                    continue;
                }

                if (tempItem.getPath().startsWith("file://")) {
                    String tempNewItemPath = tempItem.getPath().substring(7);
                    tempPostPath.add(tempNewItemPath);
                } else {
                    tempPostPath.add(tempItem.getPath());
                }
            }
        }
        return tempPostPath;
    }

    public void updateImage(List<ImageModel> aLocalImage, List<ImageModel> aNetWorkImage) {
        if (aLocalImage != null && aLocalImage.size() > 0) {
            int tempSize = mDatas.size();
            int tempImageSize = aLocalImage.size();
            // Pairs the lists by index: local image i takes the URL of network image i, so
            // aNetWorkImage needs at least as many entries as aLocalImage.
            for (int i = 0; i < tempImageSize; i++) {
                ImageModel imageModel = aLocalImage.get(i);
                imageModel.setUrl(aNetWorkImage.get(i).getUrl());
            }
            // Each row whose index equals an image's stored position takes that image's URL as its
            // path. The adapter is not notified here.
            for (int i = 0; i < tempSize; i++) {
                for (int j = 0; j < tempImageSize; j++) {
                    ImageModel imageModel = aLocalImage.get(j);
                    if (i == imageModel.getPosition()) {
                        mDatas.get(i).setPath(imageModel.getUrl());
                    }
                }
            }
        }
    }

    /**
     * Scrolls only when the selected row is outside the visible range. scrollToPositionWithOffset
     * jumps there instead of animating, with aOffset pixels from the top.
     */
    public void smoothScroll(int aOffset) {
        int tempFirstPosition = mFullyLinearLayoutManager.findFirstVisibleItemPosition();
        int tempLastPosition = mFullyLinearLayoutManager.findLastVisibleItemPosition();
        if (mAdapter.selectedEditTextPosition > tempLastPosition
                || mAdapter.selectedEditTextPosition < tempFirstPosition) {
            mFullyLinearLayoutManager.scrollToPositionWithOffset(mAdapter.selectedEditTextPosition, aOffset);
        }
    }

    /**
     * Stores the flag and passes it on to the adapter, which uses it to draw the rows.
     */
    public void setIndent(boolean aIsIndent) {
        isIndent = aIsIndent;
        mAdapter.setIndent(aIsIndent);
    }


    public boolean isIndent() {
        return isIndent;
    }

}
