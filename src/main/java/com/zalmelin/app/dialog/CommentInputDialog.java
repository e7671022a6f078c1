/*
 * Shows a bottom-sheet dialog for writing a comment, with an emoji panel, @-mentions of users, an
 * optional chapter or mark header and a share toggle. Create it with get(), configure it with one
 * of the newInstance overloads, then show it. onCreateView finds the views and wires listeners,
 * and onStart later obtains the BottomSheetBehavior. From then on, keyboard, emoji-panel and
 * sheet-slide callbacks share height fields to resize the peek height and the edit area. Mentions
 * picked in onActivityResult are tracked in usersList, and getCommentContent or
 * analyzeAtContent2Draft turn the "@nick" plus backspace markers into markup.
 */
package com.zalmelin.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AtUserListActivity;
import com.zalmelin.app.activity.ChapterChoseActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.atutils.DeleteUserCallBack;
import com.zalmelin.app.atutils.EditTextAtUtilJumpListener;
import com.zalmelin.app.atutils.EditTextAtUtils;
import com.zalmelin.app.atutils.EditTextEmoji;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.logger.Logger;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.emoji.EmotionKeyboard;
import com.zalmelin.app.emoji.KeyBordStateUtil;
import com.zalmelin.app.emoji.callback.EditTextFocusListener;
import com.zalmelin.app.emoji.callback.EmojiFaceStateListener;
import com.zalmelin.app.emoji.ui.EmojiTextFragment;
import com.engine.library.common.tools.CommonTools;
import com.zalmelin.app.plugin.abtest.AbTestManager;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the emoji-panel and focus callbacks itself, because initView registers this instance
 * with the emoji fragment through setEmojiFaceStateListener and setEditTextFocusListener.
 */
public class CommentInputDialog extends BottomSheetDialogFragment implements EmojiFaceStateListener, EditTextFocusListener {

    /**
     * Request code for the chapter chooser started by gotoChoseChapter; onActivityResult matches
     * on it to refresh the chapter label.
     */
    public static final int RESULE_CHOSECHAPTER = 674;
    public ImageView need_share;
    /**
     * These two codes record how the mention picker was opened: by typing @ (INPUT) or by tapping
     * the @ button (CLICK). onActivityResult calls a different insertion routine on
     * EditTextAtUtils for each.
     */
    private static final int REQUEST_USER_CODE_INPUT = 1234;
    private static final int REQUEST_USER_CODE_CLICK = 4321;
    /**
     * Character cap; handleContentEtTextChange cuts any longer text down to this length and colors
     * the counter once it is reached.
     */
    private static final int MAX_CONTENT_TEXTCOUNT = 5000;
    private OnFullScreenListener onFullScreenListener;

    /**
     * Set when the dialog leaves for another screen or the keyboard listener is removed; onResume
     * then registers a fresh keyboard listener and clears the flag.
     */
    private boolean isRemoveKey;

    public interface OnFullScreenListener {
        void onFullScreen();
    }

    /**
     * Instance method despite its name: it fills fields on this object and returns it, so it must
     * run after get() and before the view is created. isPost changes the hint and the markup that
     * analyzeAtContent produces.
     */
    public CommentInputDialog newInstance(Activity mContext, boolean isPost, View.OnClickListener clickListener) {
        this.context = mContext;
        this.isPost = isPost;
        this.mOnClickListener = clickListener;
        return this;
    }

    /**
     * Only a book whose type is 1 switches to COMMENT_TYPE_BOOK, which shows the chapter chooser;
     * any other type leaves mCommentType unchanged.
     */
    public CommentInputDialog newInstance(Activity mContext, Book book, View.OnClickListener clickListener) {
        this.context = mContext;
        this.book = book;
        this.mOnClickListener = clickListener;
        if (book.getBook_type() == 1) {
            mCommentType = COMMENT_TYPE_BOOK;
        }
        return this;
    }

    public CommentInputDialog newInstance(Activity mContext, BookListBean bookListBean, View.OnClickListener clickListener) {
        this.context = mContext;
        this.bookListBean = bookListBean;
        this.mOnClickListener = clickListener;
        return this;
    }

    /**
     * Only MARK and CHAPTER keep the chapter, and MARK also keeps the marked text. Any other
     * value, COMMENT_TYPE_BOOK included, resets the type to 0, so setLayoutParams shows neither
     * header row.
     */
    public CommentInputDialog newInstance(Activity mContext, Book book, int commentType, Chapter chapter, String markContent, View.OnClickListener clickListener) {
        this.context = mContext;
        this.book = book;
        this.mOnClickListener = clickListener;
        this.mCommentType = commentType;
        switch (commentType) {
            case COMMENT_TYPE_MARK:
                this.reviewChapter = chapter;
                this.markContent = markContent;
                break;
            case COMMENT_TYPE_CHAPTER:
                this.reviewChapter = chapter;
                break;
            default:
                this.mCommentType = 0;
        }
        return this;
    }

    private View mRootView;    //根布局
    private EditTextEmoji contentEt;   //输入框
    public ImageView send;   //发送按钮
    private ImageView mTvAt;   //@按钮
    private View mRootLayout;   //根布局
    /**
     * Header rows toggled by setLayoutParams according to mCommentType; mBjqLayout is shown only
     * for mark comments.
     */
    private RelativeLayout mChapterLayout, mMarkLayout, mBjqLayout;
    private EmojiTextFragment mEmojiTextFragment;   //表情键盘
    private EmotionKeyboard mEmotionKeyboard;
    private FrameLayout mEmojiTextLayout;
    private LinearLayout mInputLayout;    //输入框根布局
    private RelativeLayout mEditTextLayout;   //输入框根布局
    private RelativeLayout mBottomLayout;   //底部根布局
    private RelativeLayout mCloseLayout;   //关闭按钮根布局
    private TextView mTextCount, mTextCount2;   //输入字数显示
    private BottomSheetBehavior<View> mBottomSheetBehavior;  //bottomSheet控件
    private ImageView mMarkImage, mCloseImageView;
    public TextView tv_chapterindex;
    private TextView mMarkTv;
    private boolean isTop; //是否完全展开
    private boolean isPost;
    private int keyboardHeight; //键盘高度
    private int dialogHeight;  //页面高度
    /**
     * Distance the sheet can still travel, recomputed on each slide as dialogHeight minus the
     * current peek height.
     */
    private int mPeekOutHeight; //预显示高度
    /**
     * Edit-area height captured on the first slide; it is the base that
     * setInputEditTextHeight(float) grows from.
     */
    private int mEditTextHeight; //输入的高度
    /**
     * Edit-area height measured in the expanded state, with the keyboard and emoji panel factored
     * out in onStateChanged.
     */
    private int mNewEditTextHeight; //展开后输入框高度
    private KeyBordStateUtil keyBordStateUtil;
    public ImageView iv_guide;
    // 用户 list：
    private ArrayList<User> usersList = new ArrayList<User>();
    /**
     * Handed to EditTextAtUtils at construction; this class never fills them.
     */
    private List<String> userNames = new ArrayList<String>();
    private List<String> userIds = new ArrayList<String>();
    private Context context;
    public BookListBean bookListBean;

    public Book book;
    public Chapter reviewChapter;
    public String markContent;
    private int mCommentType = 0;
    private EditTextAtUtils editTextAtUtils;
    private View.OnClickListener mOnClickListener;
    private DialogInterface.OnDismissListener dismissListener;
    public static final int COMMENT_TYPE_MARK = 1;
    public static final int COMMENT_TYPE_CHAPTER = 2;
    public static final int COMMENT_TYPE_BOOK = 3;
    /**
     * Called when a mention is deleted. It finds the tracked user whose nickname contains the
     * cursor, then drops both that user and the matching contact-name entry, so the later
     * conversion to markup skips it.
     */
    private DeleteUserCallBack deleteUserCallBack = new DeleteUserCallBack() {
        @Override
        public void onDeleteUser() {
            String currentContact;
            int cursor = contentEt.getSelectionStart();
            int startnum = 0;
            for (int i = 0; i < usersList.size(); i++) {
                // The search starts at startnum, so repeated nicknames match successive
                // occurrences in the text; the backspace marker is stripped from the nickname
                // before searching.
                startnum = contentEt.getText().toString().indexOf(usersList.get(i).getNickname().replace("\b", ""), startnum);
                if (startnum != -1) {
                    // The cursor must lie after the first character of the name and no later than
                    // its end. For example, with "Ann" found at index 1, cursor positions 2 to 4
                    // match.
                    if (cursor > startnum && cursor <= startnum +
                            usersList.get(i).getNickname().length()) {

                        currentContact = "@" + usersList.get(i).getNickname() + "\b";

                        editTextAtUtils.contactNameList.remove(currentContact);
                        usersList.remove(i);
                        // Returns on the first hit, so each call removes at most one user.
                        return;
                    }
                    startnum++;
                } else {
                    startnum += usersList.get(i).getNickname().length();
                }
            }
        }

        @Override
        public void clearAllText() {
            usersList.clear();
            editTextAtUtils.contactNameList.clear();
        }
    };


    /**
     * Returns an unconfigured instance; call a newInstance overload on it before showing.
     */
    public static CommentInputDialog get() {
        return new CommentInputDialog();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.inputDialog);
        // Replaces any context given to newInstance with the host activity.
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before init, because init uses mTvAt and contentEt. The final
        // handleContentEtTextChange sets the counter and send-button state for the initial text.
        mRootView = inflater.inflate(R.layout.dialog_comment_input_layout, container, false);
        SkinManager.getInstance().applySkin(mRootView, true);
        initView(mRootView);
        init();
        handleContentEtTextChange();
        return mRootView;
    }

    private void initView(View view) {
        contentEt = (EditTextEmoji) view.findViewById(R.id.content_et);
        mTextCount = (TextView) view.findViewById(R.id.count);
        mTextCount2 = (TextView) view.findViewById(R.id.count2);
        send = (ImageView) view.findViewById(R.id.send);
        mTvAt = (ImageView) view.findViewById(R.id.tv_at);
        // The send listener is read only here, so it must be supplied through newInstance or
        // setOnClickListener before the view is created.
        send.setOnClickListener(mOnClickListener);
        mMarkLayout = (RelativeLayout) view.findViewById(R.id.mark_layout);
        mEmojiTextLayout = (FrameLayout) view.findViewById(R.id.emoji_text);
        mMarkImage = (ImageView) view.findViewById(R.id.mark_image);
        mInputLayout = (LinearLayout) view.findViewById(R.id.input_layout);
        mChapterLayout = (RelativeLayout) view.findViewById(R.id.rl_chosechapter);
        mBjqLayout = (RelativeLayout) view.findViewById(R.id.bjq_layout);
        need_share = (ImageView) view.findViewById(R.id.need_share);
        mEditTextLayout = (RelativeLayout) view.findViewById(R.id.edit_layout);
        mBottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        mCloseImageView = (ImageView) view.findViewById(R.id.close);
        mCloseLayout = (RelativeLayout) view.findViewById(R.id.close_layout);
        // The shared listener's switch handles only the close and need_share ids; a click whose
        // view id matches neither case does nothing.
        mCloseImageView.setOnClickListener(OnClickListener);
        need_share.setOnClickListener(OnClickListener);
        mCloseLayout.setOnClickListener(OnClickListener);
        tv_chapterindex = (TextView) view.findViewById(R.id.tv_chapterindex);
        mMarkTv = (TextView) view.findViewById(R.id.mark_content);
        iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
        // The tag stores the share-toggle state as a Boolean, starting at true; clickNeedShare
        // reads it and flips it.
        need_share.setTag(true);
        // The emoji fragment receives the root view, the edit text, the emoji toggle and its
        // container, and reports back through onStateChange and onFocus.
        mEmojiTextFragment = new EmojiTextFragment();
        mEmojiTextFragment.setFContentView(view).
                setFEditText(contentEt).
                setEmojiView(view.findViewById(R.id.tv_emoji))
                .setEmojiTextLayout(mEmojiTextLayout)
                .setEmojiFaceStateListener(this)
                .setEditTextFocusListener(this);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.emoji_text, mEmojiTextFragment).commit();

        // Runs after every view has been found, because it switches header visibility and padding.
        setLayoutParams();
        //选择章节
        mChapterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "comment_choose_chapter");
                gotoChoseChapter();
            }
        });
        setKeySoftListener();

        if (isPost)
            contentEt.setHint("有趣的评论能得到更多回应哦");
    }

    private View.OnClickListener OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.need_share:
                    clickNeedShare();
                    break;
            }
        }
    };

    /**
     * Registers a keyboard watcher on the root view. Its callbacks use mBottomSheetBehavior and
     * mRootLayout, which are assigned only in initWidthHeight, during onStart and a posted
     * runnable.
     */
    private void setKeySoftListener() {
        keyBordStateUtil = new KeyBordStateUtil(mRootView);
        Logger.d("KeyBoard--->哈希" + keyBordStateUtil.hashCode());
        keyBordStateUtil.addOnKeyBordStateListener(new KeyBordStateUtil.onKeyBordStateListener() {
            @Override
            public void onSoftKeyBoardShow(int softHeight) {
                keyboardHeight = softHeight;
                // Lifts the sheet above the keyboard. For example, a 300px root layout with an
                // 800px keyboard gives a 1100px peek height.
                mBottomSheetBehavior.setPeekHeight(mRootLayout.getMeasuredHeight() + keyboardHeight);
                if (isTop) {
                    // When expanded, the edit area shrinks back to the height measured with the
                    // keyboard accounted for.
                    setInputEditTextHeight(mNewEditTextHeight, true);
                }
                Logger.d("KeyBoard--->弹起");
                if (mEmojiTextFragment != null) {
                    mEmojiTextFragment.hideViewLine();
                }
            }

            @Override
            public void onSoftKeyBoardHide() {
                mBottomSheetBehavior.setPeekHeight(mRootLayout.getMeasuredHeight());
                if (isTop) {
                    // Gives the keyboard's space back to the edit area, minus the emoji panel's
                    // measured height. For example, 600 + 800 with a 0px panel gives 1400.
                    setInputEditTextHeight(mNewEditTextHeight + keyboardHeight, false);
                }
                Logger.d("KeyBoard--->收起");
                if (mEmojiTextFragment != null) {
                    mEmojiTextFragment.shoWViewLine();
                }
            }
        });
        Logger.d("KeyBoard--->注册");
    }

    /**
     * Hides the emoji panel and flags isRemoveKey so onResume re-registers the keyboard listener
     * on return. It passes the book and the current chapter, and the result returns to this
     * fragment's onActivityResult.
     */
    public void gotoChoseChapter() {
        isRemoveKey = true;
        mEmojiTextFragment.hideEmojiText();
        Intent intent = new Intent(context, ChapterChoseActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("key-bean", reviewChapter);
        startActivityForResult(intent, RESULE_CHOSECHAPTER);
    }

    /**
     * create emotionKeyBoard
     */
    public EmotionKeyboard getEmotionKeyboard() {
        // Fetched lazily from the emoji fragment and cached on first use.
        if (mEmotionKeyboard == null)
            mEmotionKeyboard = mEmojiTextFragment.getEmotionKeyboard();
        return mEmotionKeyboard;
    }

    /**
     * 设置显示View
     */
    private void setLayoutParams() {
        // Type 0 shows no header. BOOK and CHAPTER show the chapter row with the current chapter,
        // or the whole-book label when none is set. MARK shows the mark row and the second
        // counter, and sets the bottom padding to 34dp against 12dp on the other sides.
        if (mCommentType != 0) {
            if (mCommentType == COMMENT_TYPE_BOOK || mCommentType == COMMENT_TYPE_CHAPTER) {
                mChapterLayout.setVisibility(View.VISIBLE);
                initReviewInfo(reviewChapter);
            } else {
                mBjqLayout.setVisibility(View.VISIBLE);
                mTextCount2.setVisibility(View.VISIBLE);
                mMarkLayout.setVisibility(View.VISIBLE);
                int padding = CommonTools.dip2px(getActivity(), 12);
                contentEt.setPadding(padding, padding, padding, CommonTools.dip2px(getActivity(), 34));
                checkReviewExcerpt();
            }
        }
        // Runs last because the guide depends on whether mBjqLayout has just been made visible.
        initGuideInfo();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The dialog window and the bottom-sheet container exist by onStart, so sizing happens
        // here.
        initWidthHeight();
    }

    /**
     * Affects the send button only if it is called before onCreateView, since initView reads the
     * listener once.
     */
    public CommentInputDialog setOnClickListener(View.OnClickListener clickListener) {
        this.mOnClickListener = clickListener;
        return this;
    }

    /**
     * Same as show, but returns this so calls can be chained.
     */
    public CommentInputDialog show2(FragmentManager mFragmentManager, String tag) {
        show(mFragmentManager, tag);
        return this;
    }

    /**
     * 初始化
     */
    private void init() {
        // Tapping the @ button opens the picker with the CLICK code.
        mTvAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbTestManager.onEvent("comment_at");
                goToUserList(REQUEST_USER_CODE_CLICK);
            }
        });

        // EditTextAtUtils reports a typed @ through notifyAt, which opens the picker with the
        // INPUT code.
        editTextAtUtils = new EditTextAtUtils(contentEt, userNames, userIds, deleteUserCallBack);
        editTextAtUtils.setEditTextAtUtilJumpListener(new EditTextAtUtilJumpListener() {
            @Override
            public void notifyAt() {
                StatisticsUtil.onEvent(context, "tatoldetail_choose", "全部详情页-评论弹窗，输入@进入用户选择页");
                goToUserList(REQUEST_USER_CODE_INPUT);
            }
        });
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                handleContentEtTextChange();
            }
        });
    }

    /**
     * Enforces the cap and refreshes the counter and send button. For example, pasting 5003
     * characters gives overNum 3, the text is cut to 5000, and the counter reads "5000/5000" in
     * the warning color.
     */
    private void handleContentEtTextChange() {
        String editStr = contentEt.getText().toString();
        int overNum = editStr.length() - MAX_CONTENT_TEXTCOUNT;
        if (overNum > 0) {
            editStr = editStr.substring(0, MAX_CONTENT_TEXTCOUNT);
            // setText fires afterTextChanged again, which re-enters this method; on that second
            // pass overNum is 0, so nothing is cut.
            contentEt.setText(editStr);
            contentEt.setSelection(editStr.length());
        }
        int mTextCountInt = contentEt.getText().length();
        // The counter digits use a warning color at the limit and grey below it; a non-default
        // skin uses a darker warning color.
        int color = mTextCountInt >= MAX_CONTENT_TEXTCOUNT ? 0xfffa7088 : 0xffabaeb0;
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            color = mTextCountInt >= MAX_CONTENT_TEXTCOUNT ? 0xffb75667 : 0xffabaeb0;//夜间
        }
        String maxCountStr = String.valueOf(editStr.length()) + "/" + MAX_CONTENT_TEXTCOUNT;
        SpannableStringBuilder style = new SpannableStringBuilder(maxCountStr);
        // The span covers only the count before the slash; for "12/5000" only "12" is colored.
        style.setSpan(new ForegroundColorSpan(color),
                0, maxCountStr.indexOf('/'),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextCount.setText(style);
        mTextCount2.setText(style);
        // Empty text shows the inactive icon and disables sending.
        send.setImageResource(editStr.length() == 0 ? R.mipmap.icon_letter_48 : R.mipmap.icon_letter_on_48);
        send.setEnabled(editStr.length() == 0 ? false : true);
    }

    /**
     * Starts the picker through the host activity, so the result reaches the activity first. The
     * activity must forward it to this fragment's onActivityResult for the mention to be inserted.
     * The context must be an Activity for the cast.
     */
    public void goToUserList(int requestCode) {
        mEmojiTextFragment.hideEmojiText();
        MobclickAgent.onEvent(context, "comment_goto_refer");
        Intent intent = new Intent(context, AtUserListActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 分析带@内容
     */
    public void analyzeAtContent2Show(ArrayList<User> users, EditTextAtUtils atUtils, EditTextEmoji editCommentContent, String source) {
        users.clear();
        String nickname = "";
        SpannableStringBuilder messageSpanned = new SpannableStringBuilder();
        Pattern usersAllPattern = Pattern.compile("<atinfo>(.*?)</atinfo>");
        Matcher usersSMatcer = usersAllPattern.matcher(source);
        while (usersSMatcer.find()) {
            User user = new User();
            Matcher uidSMatcher = Pattern.compile("<uid>(.*?)</uid>").matcher(usersSMatcer.group(1));
            while (uidSMatcher.find()) {
                String uid = uidSMatcher.group(1);
                try {
                    // A uid that is not a number leaves the user's id unset and only prints the
                    // exception.
                    user.setId(Integer.parseInt(uid));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            Matcher nicknameSMatcher = Pattern.compile("<nickname>(.*?)</nickname>").matcher(usersSMatcer.group(1));
            while (nicknameSMatcher.find()) {
                nickname = nicknameSMatcher.group(1);
                user.setNickname(nickname);
                atUtils.contactNameList.add("@" + nickname + "\b");


            }
            // Both the pattern and the replacement are quoted, so regex characters in a nickname
            // stay literal. Earlier blocks are already gone, so the first occurrence is the
            // current match.
            source = source.replaceFirst(Pattern.quote("<atinfo>" + usersSMatcer.group(1) + "</atinfo>"),
                    Matcher.quoteReplacement("@" + nickname + "\b"));
            users.add(user);

        }


        // A mention runs from "@" to the next backspace character, with no other "@" in between.
        Pattern p = Pattern.compile("@[^@]*\b");
        Matcher matcher = p.matcher(source);
        int i = 0;
        messageSpanned.append(source);
        while (matcher.find()) {//匹配到@符号以及之后的字符串
            // Backspace and space characters are stripped so the text can be compared with "@"
            // plus a stored nickname.
            String str = matcher.group().replace("\b", "").replace(" ", "");

            for (i = 0; i < users.size(); i++) {//遍历@列表
                if (!str.equals("@" + users.get(i).getNickname())) {
                    continue;
                }
                // Wraps the name in a font tag with the skin's mention color; fromHtml then yields
                // the same text carrying a color span.
                String url = "<font color='%s'>"+ str + "</font>";
                url = String.format(url,getColor());//替换为换色html文本
                Spanned spanned = Html.fromHtml(url);//获取替换后的文本spanned
                messageSpanned.replace(matcher.start(), matcher.start() + str.length(), spanned);
                int index = matcher.start() + spanned.length();
                // Checks the character just before index: a space there becomes the backspace
                // marker. At the end of the text, a backspace is inserted when that character is
                // not a space.
                if (index < source.length()) {
                    if (" ".equals(source.subSequence(index - 1, index))) {
                        messageSpanned.replace(index - 1, index, "\b");
                    }
                } else {//index==source.length()
                    if (source.substring(index - 1).equals(" ")) {
                        messageSpanned.replace(index - 1, index, "\b");
                    } else {
                        messageSpanned.insert(index, "\b");
                    }
                }
            }
        }
        // Puts the rebuilt text in the field and moves the cursor to the end.
        editCommentContent.setText(messageSpanned);
        editCommentContent.setSelection(editCommentContent.getText().length());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored, so cancelling a picker changes nothing.
        if (data == null) {
            return;
        }
        User user;
        switch (requestCode) {
            case RESULE_CHOSECHAPTER:  //选择章节
                // Stores the chosen chapter, then updates the label; a null chapter shows the
                // whole-book label.
                reviewChapter = data.getParcelableExtra("key-bean");
                initReviewInfo(reviewChapter);
                break;
            case REQUEST_USER_CODE_INPUT:
                user = data.getParcelableExtra("user");
                // The user is tracked before insertion so that later conversion and deletion can
                // find the user.
                usersList.add(user);
                editTextAtUtils.resolveAtResultByEnterAt(contentEt, editTextAtUtils, getColor(), user);
                break;
            case REQUEST_USER_CODE_CLICK:
                user = data.getParcelableExtra("user");
                usersList.add(user);
                editTextAtUtils.resolveAtResult(editTextAtUtils, getColor(), user);
                break;
        }
    }


    /**
     * Mention color for the current skin, used in both the HTML font tags and the EditTextAtUtils
     * insertions.
     */
    private String getColor()
    {
        return SkinChangeHelper.getInstance().isDefaultSkin() ? "#2E9FFF" : "#2777BA";
    }

    /**
     * Returns the raw text when no mentions are tracked or the text is empty; otherwise it
     * converts mentions to the submit markup.
     */
    public String getCommentContent() {
        String comment = contentEt.getEditableText().toString();
        if (usersList.size() > 0 && !TextUtils.isEmpty(comment)) {
            comment = analyzeAtContent(comment);
        }
        return comment;
    }

    private String getOrginCommentContent() {
        return contentEt.getEditableText().toString();
    }

    public String analyzeAtContent2Draft() {
        String comment = getOrginCommentContent();
        for (int i = 0; i < this.usersList.size(); i++) {
            String userTitle = "@" + this.usersList.get(i).getNickname() + "\b";
            String uidTitle = "<atinfo><uid>" + this.usersList.get(i).getId() + "</uid><nickname>" + this.usersList.get(i).getNickname() + "</nickname></atinfo>";
            comment = comment.replaceFirst(Pattern.quote(userTitle), Matcher.quoteReplacement(uidTitle));
        }
        return comment;
    }

    /**
     * Converts each tracked mention, first occurrence only, in pick order. With isPost, user 7
     * named Ann becomes <user uid="7">Ann</user>; otherwise it becomes
     * <atinfo><uid>7</uid></atinfo>.
     */
    private String analyzeAtContent(String comment) {
        for (int i = 0; i < this.usersList.size(); i++) {
            String str = "@" + this.usersList.get(i).getNickname() + "\b";
            String uidstr;
            if (this.isPost) {
                uidstr = "<user uid=\"" + this.usersList.get(i).getId() + "\">" + Matcher.quoteReplacement(this.usersList.get(i).getNickname()) + "</user>";
            } else {
                // replaceFirst consumes these backslashes as replacement escapes, leaving plain
                // angle brackets and slashes in the result.
                uidstr = "<atinfo>\\<uid\\>" + this.usersList.get(i).getId() + "\\<\\/uid\\></atinfo>";
            }
            comment = comment.replaceFirst(Pattern.quote(str), uidstr);
        }
        return comment;
    }

    /**
     * 随着布局变化 输入框layout 也变化
     */
    private void setInputEditTextHeight(float slideOffset) {
        // slideOffset runs from 0 at the peek position to 1 when fully expanded. The close row
        // appears once the remaining distance is at most mCloseHeight, and it fades in with the
        // offset. For example, with 1000px of travel at offset 0.9, 100px remain, so the row
        // shows.
        if ((mPeekOutHeight - mPeekOutHeight * slideOffset) <= mCloseHeight) {
            mCloseLayout.setVisibility(View.VISIBLE);
            mCloseLayout.setAlpha(slideOffset);
        } else {
            mCloseLayout.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) mEditTextLayout.getLayoutParams();
        // The edit area grows by the distance travelled, minus the close row when it is shown. For
        // example, with a 117px row: base + 900 - 117.
        editParams.height = (int) ((mEditTextHeight + mPeekOutHeight * slideOffset) - (mCloseLayout.getVisibility() == View.VISIBLE ? mCloseHeight : 0));
        mEditTextLayout.setLayoutParams(editParams);

        Logger.d("peekHeight-->" + editParams.height + "--->mPeekOutHeight--->" + mPeekOutHeight);
    }

    /**
     * 直接设置位置
     */
    private void setInputEditTextHeight(int height, boolean isShow) {
        LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) mEditTextLayout.getLayoutParams();
        // When isShow is false, the emoji panel's measured height is subtracted so the panel keeps
        // its space.
        editParams.height = isShow ? height : height - mEmojiTextLayout.getMeasuredHeight();
        mEditTextLayout.setLayoutParams(editParams);
        Logger.d("peekHeight-->" + editParams.height);
    }


    /**
     * 点击关闭按钮高度
     */
    int mCloseHeight = CommonTools.dip2px(ZalmelinApplication.getContext(), 39);

    /**
     * Applied to the dialog in initWidthHeight, so it must be set before onStart.
     */
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 修改View 宽高 DialogSheet 高度 最大宽高问题
     */
    protected void initWidthHeight() {
        final Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Pins the dialog window to the bottom at full width.
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            View view = dialog.findViewById(R.id.design_bottom_sheet);
            // The support library's sheet container is set to full height, so the sheet can expand
            // over the whole screen.
            view.getLayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
            // mRootLayout's measured height is the base for every peek-height calculation in the
            // keyboard and emoji callbacks.
            mRootLayout = dialog.findViewById(R.id.root_layout);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }
        final View view = getView();
        if (view != null) {
            // Posted so the view is attached and its parent carries CoordinatorLayout params.
            // Until this runs, mBottomSheetBehavior stays null, which onFocus and onStop check
            // for.
            view.post(new Runnable() {
                @Override
                public void run() {
                    View parent = (View) view.getParent();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                    CoordinatorLayout.Behavior behavior = params.getBehavior();
                    if (behavior != null) {
                        mBottomSheetBehavior = (BottomSheetBehavior<View>) behavior;
                        mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
                        // A non-hideable sheet cannot be dragged away; the parent is made
                        // transparent so the layout's own background shows.
                        mBottomSheetBehavior.setHideable(false);
                        parent.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
        }
    }


    public void clickNeedShare() {
        // A false tag switches to the checked icon and logs selection; a true tag switches to the
        // skinned unchecked icon and logs cancellation. The tag is then flipped, so the first tap,
        // from the initial true, shows unchecked.
        Boolean need_sharep = (Boolean) need_share.getTag();
        if (!need_sharep) {
            StatisticsUtil.onEvent(context, "tatoldetail_sendbeijiquan", "全部详情页-评论弹窗，点击转推到北极圈");
            need_share.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_check_34));
            MobclickAgent.onEvent(context, "comments_recomend");
            MobclickAgent.onEvent(context, "comment_choose_bejiquan");
        } else {
            SkinManager.with(need_share)
                    .addViewAttrs("src",R.mipmap.icon_uncheck_34)
                    .applySkin(true);
            MobclickAgent.onEvent(context, "comments_cancelrecomend");
            MobclickAgent.onEvent(context, "comment_cancel_bejiquan");
        }
        need_share.setTag(!need_sharep);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
       // Drops the keyboard listener when the fragment is destroyed.
       removeKeySoftListener();
    }

    /**
     * Besides removing the listener, it sets isRemoveKey so a later onResume registers a new one.
     */
    private void removeKeySoftListener() {
        if (keyBordStateUtil != null) {
            keyBordStateUtil .removeOnKeyBordStateListener();
            isRemoveKey = true;
            keyBordStateUtil = null;
        }
    }

    /**
     * 状态变化
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

            // Reaching the expanded state marks the dialog full-screen and notifies the listener
            // once per such state change.
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                isTop = true;
                if (onFullScreenListener != null)
                    onFullScreenListener.onFullScreen();

            }
            // Once expanded, every state change forces the sheet back to expanded and makes the
            // dialog non-cancelable. mNewEditTextHeight is recomputed by removing the keyboard
            // height when the keyboard is hidden and adding the emoji panel height when it shows.
            if (isTop) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                mNewEditTextHeight = mEditTextLayout.getMeasuredHeight();
                if (keyBordStateUtil != null && !keyBordStateUtil.isShowSoft()) {
                    mNewEditTextHeight = mNewEditTextHeight - keyboardHeight;
                }
                if (getEmotionKeyboard().isEmojiShow) {
                    mNewEditTextHeight = mNewEditTextHeight + mEmojiTextLayout.getMeasuredHeight();
                }
                setCancelable(false);
            }
            Logger.d("BottomSheetBehavior" + "-->" + newState);
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // Computed once: the screen height minus the status bar. The edit area's height at
            // that moment becomes the base for sliding.
            if (dialogHeight == 0) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                dialogHeight = display.getHeight() - DisplayUtil.getStatusBarHeight(getActivity());
                mEditTextHeight = mEditTextLayout.getMeasuredHeight();
            }
            mPeekOutHeight = dialogHeight - mBottomSheetBehavior.getPeekHeight();
            setInputEditTextHeight(slideOffset);
        }
    };

    // 表情键盘显示隐藏代理接口
    @Override
    public void onStateChange(int mEmojiHeight) {
        if (isTop) { //是否全屏状态
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEditTextLayout.getLayoutParams();
            layoutParams.height = mNewEditTextHeight + (mEmojiHeight != 0 ? keyboardHeight - mEmojiHeight : keyboardHeight);
            mEditTextLayout.setLayoutParams(layoutParams);
        } else {
            mBottomSheetBehavior.setPeekHeight(mRootLayout.getMeasuredHeight() + mEmojiHeight);
        }
        Logger.d("KeyBoard--->" + mEmojiHeight);
    }


    /**
     * 键盘显示隐藏代理接口
     */
    @Override
    public void onFocus(boolean isFocus) {
        // Restores the peek height above the keyboard when the field gains focus; it is skipped
        // until the behavior has been obtained.
        if (mBottomSheetBehavior != null)
            mBottomSheetBehavior.setPeekHeight(mRootLayout.getMeasuredHeight() + keyboardHeight);
    }



    /**
     * A null chapter shows the whole-book label; otherwise the chapter's sort number and name are
     * shown.
     */
    private void initReviewInfo(Chapter bean) {
        if (bean == null) {
            tv_chapterindex.setText(getString(R.string.comments_allbook));
        } else {
            refreshChapterInfo(bean);
        }
    }

    private void refreshChapterInfo(Chapter bean) {
        tv_chapterindex.setText(
                getString(R.string.bookdetail_chapterindexs, "" + bean.getSort()) + " " + bean.getName());
    }

    private void checkReviewExcerpt() {
        if (mCommentType == COMMENT_TYPE_MARK && !TextUtils.isEmpty(markContent)) {
            // The mark text is shown with a prefix and with its newlines removed, so it fits the
            // single header row.
            mMarkTv.setText("马克：" + markContent.replaceAll("\\n", ""));
        }
    }

    public String getReviewChapterId() {
        // Returns an empty string when no chapter is chosen.
        if (reviewChapter == null) return "";
        return reviewChapter.getCid();
    }

    /**
     * Affects the header rows only if it is called before the view is created, since
     * setLayoutParams reads the type once.
     */
    public CommentInputDialog setCommentType(int commentType) {
        mCommentType = commentType;
        return this;
    }

    public void showToast(String msg, boolean isSuccess) {
        com.engine.library.common.tools.CommonTools.showToast(getActivity(), msg, isSuccess);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the keyboard listener after returning from a picker or after onStop, then
        // asks the emoji keyboard to show the soft input.
        if (isRemoveKey){
            setKeySoftListener();
            isRemoveKey = false;
        }
        if (getEmotionKeyboard() != null) {
            getEmotionKeyboard().showSoftInput();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the keyboard listener only when the emoji keyboard exists, and resets the peek
        // height for the next resume.
        if (getEmotionKeyboard() != null) {
            removeKeySoftListener();
        }
        if (mBottomSheetBehavior != null)
            mBottomSheetBehavior.setPeekHeight(mRootLayout.getMeasuredHeight() + keyboardHeight);
    }

    public void setOnFullScreenListener(OnFullScreenListener onFullScreenListener) {
        this.onFullScreenListener = onFullScreenListener;
    }

    private void initGuideInfo() {
        // The guide image appears only when the mark header is visible and the stored guide flag
        // is still true; tapping it hides it.
        if (mBjqLayout.getVisibility() == View.VISIBLE && GuidePreferenceUtils.getGuideData(context, GuidePreferenceUtils.GUIDE_WRITE_REVIEW)) {
            iv_guide.setVisibility(View.VISIBLE);
            iv_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintGuide();
                }
            });
        } else {
            iv_guide.setVisibility(View.GONE);
        }
    }

    /**
     * 取消提示+记录
     */
    private void hintGuide() {
        // Writes the flag as false only while the guide is visible, so repeated taps store it
        // once.
        if (iv_guide.getVisibility() != View.GONE) {
            iv_guide.setVisibility(View.GONE);
            GuidePreferenceUtils.updateGuideData(context, GuidePreferenceUtils.GUIDE_WRITE_REVIEW, false);
        }
    }


}
