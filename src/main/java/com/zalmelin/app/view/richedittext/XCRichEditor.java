/*
 * A chapter editor view that keeps its content as one ordered list of items and displays it
 * through a RecyclerView adapter. Index 0 is the title (type 2), index 1 is the author's note
 * (type 3), and body text (type 0) and images (type 1) follow from index 2. The adapter reports
 * focus changes and delete requests back through a listener. Those callbacks, and image insertion,
 * restructure the list around the adapter's selectedEditTextPosition, merging or splitting text
 * items so the caret stays in the same text. updatachapter parses a stored draft into a new list,
 * and getChapterDraft writes the list back into a draft. change, countcharNo and updatachapter
 * call the UpdateStatusListener directly, so setUpdateStatus has to run before any of them fires.
 */
package com.zalmelin.app.view.richedittext;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.booklibrary.utils.PatternUtils;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.bean.ImageModel;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.KeyboardUtils;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.utils.rich.RichTextParse;
import com.zalmelin.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本编辑器
 * 采用recyclerview存储数据
 * 条目类型：0 文本，1 图片，2 标题，3 作者的话
 */
public class XCRichEditor extends RelativeLayout {

	/**
	 * Shared with the adapter and used here both to test which rows are visible and to scroll to
	 * the selected row.
	 */
	private LinearLayoutManager mFullyLinearLayoutManager;

	/**
	 * 数据list
	 */
	private List<EditItem> mDatas = new ArrayList<>();

	/**
	 * Owns selectedEditTextPosition, the index of the item being edited, which this class reads
	 * and rewrites after every structural change.
	 */
	private XCRichEditorAdapter mAdapter;

	private RecyclerView mRecyclerView;

	private UpdateStatusListener updateStatus;

	private View mRoot;

	/**
	 * Set by the focus callback and overwritten from the adapter's selection at the start of
	 * addData.
	 */
	private int lastPosition = -1;

	/**
	 * Holds the EditText that last reported focus through the adapter callback.
	 */
	private EditText lastEditText;

	/**
	 * Matches a self-closing img tag with a double-quoted src and captures the whole tag in group
	 * 1.
	 */
	public static final String PATTERN = "(<img src=\"[^\"]*\"\\s*/>)";

    private Context mContext;

    /**
	 * 更新状态接口，向外拓展
	 */
	public interface UpdateStatusListener {

		/**
		 * 更新插入按钮状态
		 * */
		void updateInsert(boolean isInsert);

		/**
		 * 修改作者的话
		 */
		void updateSay(String say);
		/**
		 *更新字数
		 */
		void updateWordNo(int wordNo);

		void replaceImage(ImageView iv, EditItem item);
	}

	/**
	 * 更新状态接口，向外拓展
	 * 
	 * @param updateStatus
	 */
	public void setUpdateStatus(UpdateStatusListener updateStatus) {
		// The same listener is handed to the adapter, so both report to one receiver.
		this.updateStatus = updateStatus;
		mAdapter.setUpdateStatus(updateStatus);
	}

	public XCRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs, defStyleAttr);
	}

	public XCRichEditor(Context context) {
		this(context, null);
	}

	public XCRichEditor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinearLayoutManager getLinearLayoutManager() {
		return mFullyLinearLayoutManager;
	}

	private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
		mContext = context;
        // Inflating with this view as the parent attaches the layout directly under the
        // RelativeLayout.
        mRoot = View.inflate(mContext, R.layout.layout_rich_editor, this);
        mRecyclerView=(RecyclerView) mRoot.findViewById(R.id.id_edit_component);
		mRecyclerView.setFocusableInTouchMode(false);
		mFullyLinearLayoutManager = new LinearLayoutManager(mContext);
		mDatas.clear();
		((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		// 初始化标题、作者的话和一个正文条目
		EditItem e = new EditItem();
		// Seeds the fixed layout of title, author's note and one empty body item. updateSay,
		// getChapterDraft and sumCountCharCo rely on these first two slots.
		e.setType(2);
		e.setContent("");
		mDatas.add(e);
		EditItem e2 = new EditItem();
		e2.setType(3);
		e2.setContent("");
		mDatas.add(e2);
		e = new EditItem();
		e.setType(0);
		e.setContent("");
		mDatas.add(e);
		// isIndent is still its default false here; setIndent pushes later values to the adapter.
		mAdapter = new XCRichEditorAdapter(mContext, mRecyclerView, mDatas, mFullyLinearLayoutManager,isIndent);
		mAdapter.setComponentAdapterListener(new XCRichEditorAdapter.ComponentAdapterListener() {
			@Override
			public void change(int position,EditText editText) {
				// Remembers the focused editor. Position 0 is the title, so inserting is disabled
				// there and enabled at every other position.
				lastEditText = editText;
				lastPosition = position;
				if (position == 0) {
					updateStatus.updateInsert(false);
				} else {
					updateStatus.updateInsert(true);
				}
			}

			@Override
			public void delete(int position) {
				// The title row and out-of-range positions are never deleted.
				if (position <= 0 || position >= mDatas.size()) {
					return;
				}
				// 如果点击了第三项，或前后为图片，直接删除
				if (position == 2 || mAdapter.getItemViewType(position + 1) == 1
						|| mAdapter.getItemViewType(position - 1) == 1) {
					// At position 2, or when a neighbouring row reports view type 1, only the row
					// itself is removed and nothing is merged.
					mDatas.remove(position);
					// Rows after the removed one shift up by one, so the selection moves with its
					// item.
					if (mAdapter.selectedEditTextPosition > position) {
						mAdapter.selectedEditTextPosition--;
					}
					mAdapter.notifyItemRemoved(position);
					// Rebinds every row from the removed index to the end because their positions
					// changed.
					mAdapter.notifyItemRangeChanged(position, mDatas.size() - position);
					smoothScroll(0);
				} else {
					// 如果选中的是EditText ,先判断前一个是否为EditText
					if (position > 2) {
						String preContent = "";
						if (position > 0 && mDatas.get(position - 1).getType() == 0) {
							preContent = mDatas.get(position - 1).getContent();
						}
						EditItem nextEdit = new EditItem();
						nextEdit.setType(0);
						// Keeps the caret in the merged text. With pre "ab" and the caret at 1 in
						// the next item "cd", the new index is 2+1=3. A selection further down
						// moves back two, since two rows go away.
						if(position-1 == mAdapter.selectedEditTextPosition) {
							mAdapter.selectedEditTextPosition = position -1;
							nextEdit.setIndex(mDatas.get(position-1).getIndex());
							nextEdit.setEnd(mDatas.get(position-1).getEnd());
						}else if(position+1 == mAdapter.selectedEditTextPosition){
							mAdapter.selectedEditTextPosition = position -1;
							nextEdit.setIndex(preContent.length()+mDatas.get(position+1).getIndex());
							nextEdit.setEnd(preContent.length()+mDatas.get(position+1).getEnd());
						}else if(position + 1 < mAdapter.selectedEditTextPosition) {
							mAdapter.selectedEditTextPosition = mAdapter.selectedEditTextPosition - 2;
						}
						
						String nextContent = "";
						if (position < mDatas.size() - 1 && mDatas.get(position + 1).getType() == 0) {
							nextContent = mDatas.get(position + 1).getContent();
						}
						nextEdit.setContent(preContent + nextContent);
						// The higher index is removed first so that position still points at the
						// row being deleted.
						mDatas.remove(position + 1);
						mDatas.remove(position);
						mDatas.set(position - 1, nextEdit);
						mAdapter.notifyItemRangeRemoved(position, 2);
						 // Rebinds from the merged row to the end of the list.
						 mAdapter.notifyItemRangeChanged(position - 1, 1
								+ mDatas.size() - position);
						
						smoothScroll(0);
                        // Recounts the merged text and pushes the new total to the listener.
                        countcharNo(preContent + nextContent, nextEdit, true);
					}
				}
			}
			
		});
		mRecyclerView.setLayoutManager(mFullyLinearLayoutManager);
		mRecyclerView.setAdapter(mAdapter);


	}

	/**
	 * Scrolls with the given top offset only when the selected row lies outside the visible range.
	 */
	public void smoothScroll(int top) {
		int firstVisibleItemPosition = mFullyLinearLayoutManager.findFirstVisibleItemPosition();
		int lastVisibleItemPosition = mFullyLinearLayoutManager.findLastVisibleItemPosition();
		if (this.mAdapter.selectedEditTextPosition > lastVisibleItemPosition || this.mAdapter.selectedEditTextPosition < firstVisibleItemPosition) {
			mFullyLinearLayoutManager.scrollToPositionWithOffset(this.mAdapter.selectedEditTextPosition, top);
		}
		
	}

    /**
     * Stores on the item the total match count of the three PatternUtils patterns. For example, 2,
     * 3 and 0 matches give 5. With isUpdate, it also pushes the list-wide total.
     */
    public void countcharNo(String content, EditItem font,boolean isUpdate){
        Pattern p = PatternUtils.PATTERN_FONT_NUM;
        Pattern p1 = PatternUtils.PATTERN_FONT_NUM1;
        Pattern p2 = PatternUtils.PATTERN_FONT_NUM2;
        Matcher m = p.matcher(content);
        Matcher m1 = p1.matcher(content);
        Matcher m2 = p2.matcher(content);
        int sz = 0;
        while (m.find()) {
            sz++;
        }
        while (m1.find()) {
            sz++;
        }
        while (m2.find()) {
            sz++;
        }
        font.setNum(sz);
        if(isUpdate){
            updateStatus.updateWordNo(sumCountCharCo());
        }
    }

    /**
     * Sums the counts cached by countcharNo on body text items from index 2 onward. The title and
     * note are never counted, and no text is recounted here.
     */
    public int sumCountCharCo(){
        int num=0;
        for (int i = 2; i < mDatas.size(); i++) {
            if (mDatas.get(i).getType()==0) {
                num=num+mDatas.get(i).getNum();
            }
        }
        return num;
    }

	public void updatachapter(final ChapterDraft chapterDraft){
        // Parsing runs on a new thread and the list swap happens on the UI thread, so mContext
        // must be an Activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<EditItem> listItem = parserData(chapterDraft);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDatas.clear();
                        mDatas.addAll(listItem);
                        setIndent(chapterDraft.getIs_indent() == 1);
                        // The whole list is replaced, so every row is rebound.
                        mAdapter.notifyDataSetChanged();
                        updateStatus.updateWordNo(sumCountCharCo());
                        if(mContext instanceof CreateChapterActivity){
                            ((CreateChapterActivity) mContext).setIsEditUpdate();
                        }
                    }
                });
            }
        }).start();

		// Stored at once, before parsing finishes. getChapterDraft later writes the editor's
		// content into this same object.
		this.chapterDraft = chapterDraft;
	}

	/**
	 * Falls back to the activity's draft in getChapterDraft when still null.
	 */
	private ChapterDraft chapterDraft;

	/**
	 * 解析富文本内容，并填充
	 */
	public List<EditItem> parserData(ChapterDraft chapterDraft) {
		// Builds a new list with title and note first. Each paragraph's inner content is joined
		// with a trailing newline, and a paragraph holding only a br tag becomes an empty line.
		// For example, "<p sort=1>Hi</p><p sort=2><br></p>" gives "Hi\n\n".
		List<EditItem> dataList = new ArrayList<>();
		EditItem e = new EditItem();
		e.setType(2);
		e.setContent("");
		dataList.add(e);
		EditItem e2 = new EditItem();
		e2.setType(3);
		e2.setContent("");
		dataList.add(e2);
		dataList.get(0).setContent(chapterDraft.getTitle());
		dataList.get(1).setContent(chapterDraft.getAuthor_say());
		String content1 = chapterDraft.getContent();
		// Empty content yields the same three-item layout as a new editor.
		if (TextUtils.isEmpty(content1)) {
			e = new EditItem();
			e.setType(0);
			e.setContent("");
			dataList.add(e);
			return dataList;
		}
		// &amp; is replaced first, so "&amp;lt;" ends up as "<".
		content1 = content1.replace("&amp;", "&").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&copy;", "©");
		String regEx_p = "<\\s*?p\\s*?sort=(.*?)>([\\s\\S]*?)</p\\s*?>";
		Pattern p_p = Pattern.compile(regEx_p);
		Matcher m_p = p_p.matcher(content1);
		StringBuffer sb = new StringBuffer();
		while (m_p.find()) {
			// m_p.group() 是包含p标签的
			String temp = m_p.group(2);
			if (temp.equals("<br>")) {
				temp = "\n";
			} else {
				temp += "\n";
			}
			sb.append(temp);
		}
		String result = sb.toString();
		// Splits the joined text at img or pic tags. The text between tags becomes body items,
		// each with one trailing newline dropped.
		String regEx = "<(img|pic).*?(/>|>.*?</.*?>|>)";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(result);
		int lastIndex = 0;
		while (m.find()) {
			String findStr = m.group();
			// A text item is only created when there is text between the previous tag and this
			// one.
			if (m.start() > lastIndex) {
				EditItem edit = new EditItem();
				edit.setType(0);
				String editStr = result.substring(lastIndex, m.start());
				if (editStr.endsWith("\n")) {
					editStr = editStr.substring(0, editStr.length() - 1);
				}
				edit.setContent(editStr);
				dataList.add(edit);
                countcharNo(editStr, edit, false);
			}
			// 判断标签 是否为img 或者 pic
			String picRegex = "<(img|IMG).*src=(.*?)(/>|></img>|>)";
			Pattern picPattern = Pattern.compile(picRegex);
			Matcher picMatcher = picPattern.matcher(findStr);
			// 添加图片Item
			if (picMatcher.find()) {
				findStr = picMatcher.group();
				picRegex = "<\\s*img\\s*src=\"data:image/.*;base64,(.*?)\"\\s*/>";
				picPattern = Pattern.compile(picRegex);
				picMatcher = picPattern.matcher(findStr);
				while (picMatcher.find()) {
					findStr = picMatcher.group(1);
					String filePath = AppUtils.base64toFile(getContext(), findStr);
					EditItem img = new EditItem();
					img.setType(1);
					img.setPath(filePath);
					dataList.add(img);
				}
			} else {
				// For pic tags, the inner text with spaces removed becomes the image path.
				picRegex = "<pic>(.*?)(</pic>|>)";
				picPattern = Pattern.compile(picRegex);
				picMatcher = picPattern.matcher(findStr);
				while (picMatcher.find()) {
					findStr = picMatcher.group(1).replace(" ", "");
					EditItem img = new EditItem();
					img.setType(1);
					img.setPath(findStr);
					dataList.add(img);
				}
			}
			// Skips one character past the tag, which is the paragraph's appended newline when the
			// tag ends its paragraph.
			lastIndex = m.end() + 1;
		}

		// Adds leftover text as a final body item. Otherwise the list is made to end in a text
		// item so there is a place for the caret.
		if (lastIndex < result.length()) {
			EditItem edit = new EditItem();
			edit.setType(0);
			String content = result.substring(lastIndex);
			if (content.endsWith("\n")) {
				content = content.substring(0, content.length() - 1);
			}
			edit.setContent(content);
			dataList.add(edit);
            countcharNo(content, edit, false);
		} else {
			/* 处理最后一个分隔符结尾的符串 */
			if (dataList.get(dataList.size() - 1).getType() != 0) {
				EditItem edit = new EditItem();
				edit.setType(0);
				edit.setContent("");
				dataList.add(edit);
			}
		}

		/* 处理多个图片相连的情况 */
		for (int i = 2; i < dataList.size(); i++) {
			if (i == 2 && dataList.get(i).getType() == 1) {
				EditItem edit = new EditItem();
				edit.setType(0);
				edit.setContent("");
				dataList.add(i, edit);
				continue;
			}

			if (dataList.get(i - 1).getType() == 1 && dataList.get(i).getType() == 1) {
				EditItem edit = new EditItem();
				edit.setType(0);
				edit.setContent("");
				dataList.add(i, edit);
			}
		}
		return dataList;
	}

	/**
	 * 插入图片
	 * 
	 * @param resultPath
	 */
	public void addImage(List<EditItem> resultPath, int requestCode) {
		// Only request codes 100 and 400 insert anything; other codes are ignored.
		if (requestCode == 100 || requestCode == 400) {
			addData(resultPath);
		}
	}

	public void addImage(EditItem item) {
		List<EditItem> list = new ArrayList<EditItem>();
		list.add(item);
		addData(list);
	}

	public void updateSay(String extra) {
		// Index 1 is always the author's note slot.
		mDatas.get(1).setContent(extra);
		mAdapter.notifyItemChanged(1);
	}

	/**
	 * 在当前选中位置插入条目，并拆分所在的文本
	 */
	private void addData(List<EditItem> resultPath) {
		// Splits the selected text at its caret and puts the new items in between. For example,
		// [T,S,"hello"] with the caret at 2 and one image gives [T,S,"he",img,"llo"], with the
		// selection at 4.
		lastPosition = mAdapter.selectedEditTextPosition;
		if(lastPosition >= mDatas.size()) {
			return;
		}
		// 如果上一个选择的是Text
		if (lastPosition >= 2 && mDatas.get(lastPosition).getType() == 0) {
			String content = mDatas.get(lastPosition).getContent();
			int index = mDatas.get(lastPosition).getIndex();
			// The caret index must lie within 0 and the content length, or substring throws.
			String beforeStr = content.substring(0, index);
			String afterStr = content.substring(index);
			// 判断之前的是否为editView,合并
			boolean isMergePre = false;
			if (lastPosition > 2 && mDatas.get(lastPosition - 1).getType() == 0) {
				isMergePre = true;
				beforeStr = mDatas.get(lastPosition - 1).getContent() + beforeStr;
			}
			// 判断之后的是否为editView，合并
			boolean isMergeNext = false;
			if (lastPosition < mDatas.size() - 1 && mDatas.get(lastPosition + 1).getType() == 0) {
				isMergeNext = true;
				afterStr += mDatas.get(lastPosition + 1).getContent();
			}
			int position = lastPosition;
			// Adjacent text items are folded into the two halves, so inserting never leaves two
			// text items side by side.
			if (isMergePre && isMergeNext) {
				mDatas.remove(lastPosition + 1);
				mDatas.remove(lastPosition);
				mDatas.get(lastPosition - 1).setContent(beforeStr);
				countcharNo(beforeStr, mDatas.get(lastPosition - 1), false);
				position = lastPosition - 1;
			} else if (isMergePre) {
				mDatas.remove(lastPosition);
				mDatas.get(lastPosition - 1).setContent(beforeStr);
				countcharNo(beforeStr, mDatas.get(lastPosition - 1), false);
				position = lastPosition - 1;
			} else if (isMergeNext) {
				mDatas.remove(lastPosition + 1);
				mDatas.get(lastPosition).setContent(beforeStr);
				countcharNo(beforeStr, mDatas.get(lastPosition), false);
			} else {
				EditItem edit = mDatas.get(lastPosition);
				edit.setContent(beforeStr);
                if (TextUtils.isEmpty(beforeStr)) {
                    edit.setNum(0);
                } else {
                    countcharNo(beforeStr, edit, false);
                }
			}
			// 添加进特定位置
			for (int i = 0; i < resultPath.size(); i++) {
				// Each inserted item goes right after the previous one, which keeps the given
				// order.
				mDatas.add(position + 1, resultPath.get(i));
				position++;
			}
			EditItem edit = new EditItem();
			edit.setType(0);
			edit.setContent(afterStr == null ? "" : afterStr);
			mDatas.add(position + 1, edit);

            // Counts the new trailing text item last and pushes the total, which also covers the
            // counts set just above.
            countcharNo(afterStr==null?"":afterStr, edit, true);
			mAdapter.selectedEditTextPosition = position + 1;
		} else {
			// If the title, the note or a non-text row is selected, the items are appended at the
			// end, followed by an empty text item that becomes the selection.
			mDatas.addAll(resultPath);
			EditItem edit = new EditItem();
			edit.setType(0);
			edit.setContent("");
			mDatas.add(edit);
			mAdapter.selectedEditTextPosition = mDatas.size() - 1;
		}

		mAdapter.notifyDataSetChanged();
		// Scrolls the new selection to half the screen height from the top.
		mFullyLinearLayoutManager.scrollToPositionWithOffset(mAdapter.selectedEditTextPosition, DisplayUtil.getScreenHeight() / 2);
	}

	/**
	 * 判断是否可以插入图片
	 * 
	 * @return
	 */
	public boolean isInsertImage() {
		// Refuses once ten images exist. Otherwise the selected row must be a text item.
		int sz = 0;
		for (int i = 0; i < mDatas.size(); i++) {
			if (mDatas.get(i).getType() == 1) {
				sz += 1;
				if (sz >= 10) {
					return false;
				}
			}
		}

		return mAdapter.selectedEditTextPosition < mDatas.size()
				&& mDatas.get(mAdapter.selectedEditTextPosition).getType() == 0; 
	}

	/**
	 * Collapses a selection to its start, or moves the caret one place left. A negative caret is
	 * reset to 0.
	 */
	public void leftMove() {
		// 如果当前正在编辑
		EditItem item = mDatas.get(mAdapter.selectedEditTextPosition);
		if(item.getIndex() < 0 || item.getEnd() < 0) {
			item.setIndex(0);
			item.setEnd(0);
		}else {
			if(item.getEnd() != item.getIndex()) {
				item.setEnd(item.getIndex());
			}else {
				if(item.getIndex() > 0) {
					item.setEnd(item.getIndex()-1);
					item.setIndex(item.getIndex()-1);
				}else if(item.getIndex() == 0) {
					// At index 0 of a body item past position 2, the caret jumps to the end of the
					// nearest earlier text item at index 2 or higher, then returns without a
					// second refresh.
					if (!(mAdapter.selectedEditTextPosition >= 0 && mAdapter.selectedEditTextPosition <= 2)) {
						int i = mAdapter.selectedEditTextPosition;
						i --;
						while(i >= 2) {
							if(mAdapter.getItemViewType(i) == 0) {
								mAdapter.selectedEditTextPosition = i;
								EditItem editItem = mDatas.get(i);
								editItem.setIndex(editItem.getContent().length());
								editItem.setEnd(editItem.getContent().length());
								mAdapter.notifyDataSetChanged();
								smoothScroll(0);
								break;
							}
							i--;
						}
					}
				return;
			}
		  }
		}
		mAdapter.notifyDataSetChanged();
		smoothScroll(0);
	}

    public void showKeyBoard() {
        final int firstVisibleItemPosition = mFullyLinearLayoutManager.findFirstVisibleItemPosition();
        final int lastVisibleItemPosition = mFullyLinearLayoutManager.findLastVisibleItemPosition();
        // Scrolls first; the holder lookup below returns null when the row is not laid out yet,
        // and then no keyboard is shown.
        if (this.mAdapter.selectedEditTextPosition > lastVisibleItemPosition || this.mAdapter.selectedEditTextPosition < firstVisibleItemPosition) {
            mRecyclerView.smoothScrollToPosition(this.mAdapter.selectedEditTextPosition);
        }
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(this.mAdapter.selectedEditTextPosition);
        if(viewHolder != null){
            if(viewHolder instanceof XCRichEditorAdapter.TextViewHolder){
            	XCRichEditorAdapter.TextViewHolder holder=(XCRichEditorAdapter.TextViewHolder) viewHolder;
            	// Focus is cleared on the text field before the keyboard is shown for it.
            	holder.text.clearFocus();
                KeyboardUtils.showSoftInput(holder.text);
            }else if(viewHolder instanceof XCRichEditorAdapter.TitleViewHolder) {

            	XCRichEditorAdapter.TitleViewHolder holder=(XCRichEditorAdapter.TitleViewHolder) viewHolder;
                KeyboardUtils.showSoftInput(holder.getText());
            }
           
        }


    }

	/**
	 * Updates every image item whose path equals oldPath, not only the first one.
	 */
	public void replaceImagePath(String oldPath, String newPath) {
		for (int i = 0; i < mDatas.size(); i++) {
			EditItem item = mDatas.get(i);
			if(item.getType() == 1 && !TextUtils.isEmpty(item.getPath()) && item.getPath().equals(oldPath)) {
				item.setPath(newPath);
				mAdapter.notifyItemChanged(i);
			}
		}
		
		
	}

	/**
	 * Mirror of leftMove. A selection collapses to its end, and otherwise the caret moves one
	 * place right.
	 */
	public void rightMove() {
		EditItem item = mDatas.get(mAdapter.selectedEditTextPosition);
		if(item.getIndex() < 0 || item.getEnd() < 0) {
			item.setIndex(0);
			item.setEnd(0);
		}else {
			if(item.getEnd() != item.getIndex()) {
				item.setIndex(item.getEnd());
			}else {
				if(item.getIndex() < item.getContent().length()) {
					item.setEnd(item.getIndex() + 1);
					item.setIndex(item.getIndex() + 1);
				}else if(item.getIndex() == item.getContent().length()){
					// At the end of a row that is neither the title nor the last row, the caret
					// moves to the start of the next text item.
					if (!(mAdapter.selectedEditTextPosition == 0 || mAdapter.selectedEditTextPosition == mAdapter
							.getItemCount() - 1)) {
						int i = mAdapter.selectedEditTextPosition + 1;
						while(i < mDatas.size()) {
							if(mAdapter.getItemViewType(i) == 0) {
								mAdapter.selectedEditTextPosition = i;
								EditItem editItem = mDatas.get(mAdapter.selectedEditTextPosition);
								editItem.setIndex(0);
								editItem.setEnd(0);
								mAdapter.notifyItemChanged(mAdapter.selectedEditTextPosition);
								smoothScroll(0);
								break;
							}
							i++;
						}
					}
					return;
				}
			}
		}
		mAdapter.notifyItemChanged(mAdapter.selectedEditTextPosition);
		smoothScroll(0);
	}

	/**
	 * 获取校验使用的文本数据
	 */
	public String getCheckText() {
		return RichTextParse.getCheckText(mDatas);
	}
	
	/**
	 * 获取可读性文本
	 * @return
	 */
	public String getContent() {
		return RichTextParse.getContentText(mDatas);
	}
	
	/**
	 * 获取正文字数
	 * @return
	 */
	public String getContentSize() {
		// The count comes from the hosting activity. Any other context gives an empty string,
		// which canPost treats as nothing to post.
		if(getContext() instanceof CreateChapterActivity){
			return ((CreateChapterActivity)getContext()).getTextLength();
		}
		return "";
	}
	
	/**
	 * 检查匹配要上传的图片
	 * @return
	 */
	public boolean checkPostImage() {
		// Returns true when any image path does not start with "http".
		for(EditItem item : mDatas) {
			if(item.getType() == 1 && !StringUtil.parseEmpty(item.getPath()).startsWith("http")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取匹配需要发布的图片
	 * @return
	 */
	public List<ImageModel> getPostImage(){
		List<ImageModel> models = new ArrayList<ImageModel>();
		
		int size = mDatas.size();
		for(int i = 0; i < size; i++) {
			EditItem item = mDatas.get(i);
			if(item.getType() == 1 && !StringUtil.parseEmpty(item.getPath()).startsWith("http")) {
				if(!TextUtils.isEmpty(item.getPath())) {
					if(item.getPath().startsWith("file://")) {
						models.add(new ImageModel(i, item.getPath().substring(7)));
					}else {
						models.add(new ImageModel(i, item.getPath()));
					}
				}
			}
		}
		
		return models;
	}
	
	/**
	 * 填充上传图片之后的进行匹配
	 */
	public void updateImage(List<ImageModel> oldModels, List<ImageModel> newModels) {
		// Old and new models are paired by index, so newModels needs at least as many entries.
		// Recorded positions only hold while the list is unchanged since getPostImage.
		if(oldModels == null || oldModels.size() <= 0) {
			return;
		}
		
		int size = mDatas.size();
		int imageSize = oldModels.size();
		
		for(int i = 0; i < imageSize; i++) {
			oldModels.get(i).setUrl(newModels.get(i).getUrl());
		}
		
		
		for(int i = 0; i < size; i++) {
			for(int j = 0; j < imageSize; j++) {
				if(i == oldModels.get(j).getPosition()) {
					mDatas.get(i).setPath(oldModels.get(j).getUrl());
				}
			}
		}
	}

	/**
	 * 返回对象参数
	 * @return
	 */
	public ChapterDraft getChapterDraft() {
		// Takes the activity's draft when no draft has been loaded.
		if(chapterDraft==null&&getContext() instanceof CreateChapterActivity){
			chapterDraft = ((CreateChapterActivity)getContext()).getChapterDraft();
		}
		// The draft is only filled when the list has at least three items, and title and note are
		// only copied when their slots hold the expected types.
		if(mDatas.size() >=3){
			// 存储内容到ChapterDraft
			if(mDatas.get(0).getType() == 2){
				chapterDraft.setTitle(mDatas.get(0).getContent());
			}
			if(mDatas.get(1).getType() == 3){
				chapterDraft.setAuthor_say(mDatas.get(1).getContent());
			}
			if(getContext() instanceof CreateChapterActivity){
				chapterDraft.setAuthor_say_position(((CreateChapterActivity)getContext()).getShowType());
			}

			String content=getContent();
			chapterDraft.setIsAutoSaveLocalData("0");
			chapterDraft.setSize(getContentSize());
            chapterDraft.setContent(content);
			// Indent is stored as 1 for true and 2 for false, matching updatachapter, which reads
			// 1 as true.
			chapterDraft.setIs_indent(isIndent()?1:2);
		}
		return chapterDraft;
	}
	
	/**
	 * 检查是否可以发布
	 * @return
	 */
	public boolean canPost() {
		// Posting needs a positive body size from getContentSize.
		int num = NumberUtil.toInt(getContentSize(), 0);
		if(num <= 0) {
			return false;
		}else {
			return true;
		}
		
	}

    /**
     * False until setIndent is called, for example by updatachapter.
     */
    private boolean isIndent;

    public boolean isIndent() {
        return isIndent;
    }

    public void setIndent(boolean indented) {
        isIndent = indented;
        mAdapter.setIndent(indented);
    }

	public boolean isUpdate() {
		// Reports false when the adapter does not exist yet.
		return mAdapter!=null&&mAdapter.isUpdate();
	}
}
