/*
 * Hosts a full-screen dialog where the user writes a comment on a book, a chapter, a marked
 * excerpt or a book list, and keeps an unsent comment as a draft. The constructor sets the target
 * and review type; onCreateView binds views, onViewCreated restores any saved draft and wires
 * listeners, and onResume stretches the window and opens the keyboard. Picked users appear in the
 * text as "@nickname" plus a backspace character, with the matching User objects kept in usersList
 * in the order they were added. On send, the host reads getCommentContent, which turns each
 * mention into an atinfo/uid tag; on dismiss, the text is saved with nicknames so
 * analyzeAtContent2Show can rebuild the colored mentions next time.
 */
package com.zalmelin.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.bookend.activity.BookListCommentsActivity;
import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AtUserListActivity;
import com.zalmelin.app.activity.ChapterChoseActivity;
import com.zalmelin.app.atutils.DeleteUserCallBack;
import com.zalmelin.app.atutils.EditTextAtUtilJumpListener;
import com.zalmelin.app.atutils.EditTextAtUtils;
import com.zalmelin.app.atutils.EditTextEmoji;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.db.DraftDao;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.plugin.abtest.AbTestManager;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lint is silenced because the fragment takes its data through constructors with arguments rather
 * than a Bundle; a fragment rebuilt by the framework through the no-argument constructor gets none
 * of these fields.
 */
@SuppressLint("ValidFragment")
public class CommentDialogFragment extends DialogFragment {

    /**
     * Request code for the user picker opened from the @ button; onActivityResult tells it apart
     * from the picker opened by typing @.
     */
    public static final int REQUEST_USER_CODE_INPUT = 1234;
    public static final int REQUEST_USER_CODE_CLICK = 4321;
    /**
     * Request code for the chapter picker; its result replaces reviewChapter.
     */
    public static final int RESULE_CHOSECHAPTER = 674;
    /**
     * Hard cap on comment length; longer text is cut back to this many characters by
     * handleContentEtTextChange.
     */
    private static final int MAX_CONTENT_TEXTCOUNT = 5000;
    public static final String TAG_ALLBOOK = "TAG_ALLBOOK";
    public static final String TAG_CHAPTER = "TAG_CHAPTER";
    public static final String TAG_MARK = "TAG_MARK";

    public View view;
    public ScrollView scrollView;
    public LinearLayout ll_scrollContent;
    public EditTextEmoji contentEt;
    public TextView wordCount;
    public ImageView need_share;
    public TextView hint;
    public TextView cancel;
    public ImageView send;
    public ImageView tv_at;
    public RelativeLayout rl_chosechapter;
    public TextView tv_chapterindex;
    public RelativeLayout pop_layout;
    public LinearLayout ll_mark_content;
    public TextView tv_mark;
    public ImageView iv_guide;

    /**
     * Checked in onDismiss: while true, closing the dialog writes the current text to the draft
     * table, so a caller clears it to close without saving.
     */
    public boolean isNeedSava = true;
    /**
     * Users mentioned in the text, in the order they were added; index i lines up with the i-th
     * mention replaced by analyzeAtContent and joined by getAtUserId and getAtUserName.
     */
    public ArrayList<User> usersList = new ArrayList<>();
    public List<String> userNames = new ArrayList<>();
    public List<String> userIds = new ArrayList<>();
    public Map<Integer, Integer> indexMap = new HashMap<>();
    public Activity context;
    public Book book;
    public BookListBean bookListBean;
    public DraftDao draftDao;
    public Draft draft;
    public Chapter reviewChapter;
    public String markContent;
    public boolean mIsKeyboardOpened;
    public EditTextAtUtils editTextAtUtils;
    /**
     * Decides which rows are shown: TAG_MARK shows the share toggle, hint and excerpt, TAG_CHAPTER
     * and TAG_ALLBOOK show the chapter row.
     */
    private String reviewType = TAG_ALLBOOK;
    private RelativeLayout toast_view;
    private ImageView toast_icon;
    private TextView toast_content;
    public View.OnClickListener itemsOnClick;
    private DismissListener dismissListener;

    /**
     * Keeps usersList and the mention list in EditTextAtUtils in step with the text when a mention
     * is deleted or the whole text is cleared.
     */
    private DeleteUserCallBack deleteUserCallBack = new DeleteUserCallBack() {
        @Override
        public void onDeleteUser() {
            // Finds the mention whose nickname span holds the cursor and drops that user, so a
            // deleted mention no longer appears in the sent ids.
            int current = contentEt.getSelectionStart();
            int startChar = 0;
            for (int i = 0; i < usersList.size(); i++) {
                // Searches for each user's nickname in list order, starting after the previous
                // hit. For "hi @Ann" plus a backspace, "Ann" is found at 4, so a cursor at 5, 6 or
                // 7 matches and Ann is removed.
                startChar = contentEt.getText().toString().indexOf(usersList.get(i).getNickname().replace("\b",""), startChar);
                if (startChar != -1) {
                    if (current > startChar && current <= (startChar + usersList.get(i).getNickname().length())) {
                        // The stored entry carries the leading "@" and trailing backspace, so it
                        // is rebuilt in that form to match.
                        editTextAtUtils.contactNameList.remove("@"+usersList.get(i).getNickname() + "\b");
                        usersList.remove(i);
                        return;
                    }
                    startChar++;
                } else {
                    startChar += usersList.get(i).getNickname().length();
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
     * Whole-book comment; reviewType keeps its default TAG_ALLBOOK and reviewChapter stays null.
     */
    public CommentDialogFragment(Activity context, Book book, View.OnClickListener itemsOnClick) {
        this.context = context;
        this.book = book;
        this.itemsOnClick = itemsOnClick;
    }

    public CommentDialogFragment(Activity context, Book book, String tagType, Chapter chapter, String markContent, View.OnClickListener itemsOnClick) {
        this.context = context;
        this.book = book;
        this.itemsOnClick = itemsOnClick;

        // An unknown tag falls back to a whole-book comment. Only chapter and mark reviews keep
        // the chapter, and only mark reviews keep the excerpt text.
        switch (tagType) {
            case TAG_ALLBOOK:
                reviewType = TAG_ALLBOOK;
                break;
            case TAG_CHAPTER:
                reviewType = TAG_CHAPTER;
                this.reviewChapter = chapter;
                break;
            case TAG_MARK:
                reviewType = TAG_MARK;
                this.reviewChapter = chapter;
                this.markContent = markContent;
                break;
            default:
                reviewType = TAG_ALLBOOK;
                break;
        }
    }

    /**
     * Book-list comment; onViewCreated takes the book-list path only when the host activity is
     * BookListCommentsActivity.
     */
    public CommentDialogFragment(Activity context, BookListBean bookList, View.OnClickListener itemsOnClick) {
        this.context = context;
        this.bookListBean = bookList;
        this.itemsOnClick = itemsOnClick;
    }

    /**
     * Needed by the framework to re-create the fragment; such an instance has a null context, book
     * and book list.
     */
    public CommentDialogFragment() {
    }

    /**
     * Adds the fragment with commitAllowingStateLoss instead of the base commit, so showing it
     * after the host has saved its state does not throw; the transaction then runs later rather
     * than at once.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The title feature must be requested before content is set, which is why it comes before
     * inflating.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.comment_pop_layout, container);

        SkinManager.with(view).applySkin(true);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        ll_scrollContent = (LinearLayout) view.findViewById(R.id.ll_scrollContent);
        contentEt = (EditTextEmoji) view.findViewById(R.id.content_et);
        wordCount = (TextView) view.findViewById(R.id.content_rest_textcount_tv);
        need_share = (ImageView) view.findViewById(R.id.need_share);
        hint = (TextView) view.findViewById(R.id.hint);
        cancel = (TextView) view.findViewById(R.id.cancel);
        send = (ImageView) view.findViewById(R.id.send);
        pop_layout = (RelativeLayout)view.findViewById(R.id.pop_layout);
        tv_at = (ImageView) view.findViewById(R.id.tv_at);
        rl_chosechapter = (RelativeLayout) view.findViewById(R.id.rl_chosechapter);
        tv_chapterindex = (TextView) view.findViewById(R.id.tv_chapterindex);
        ll_mark_content = (LinearLayout) view.findViewById(R.id.ll_mark_content);
        tv_mark = (TextView) view.findViewById(R.id.tv_mark);
        iv_guide = (ImageView) view.findViewById(R.id.iv_guide);

        toast_view = (RelativeLayout)view.findViewById(R.id.toast_view);
        toast_content = (TextView)view.findViewById(R.id.message);
        toast_icon  = (ImageView)view.findViewById(R.id.imageView);

        // Gives the in-dialog toast a 30dp side margin on each side while keeping its top and
        // bottom margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)toast_view.getLayoutParams();
        params.setMargins(CommonTools.dpToPx(context,30),params.topMargin,CommonTools.dpToPx(context,30),params.bottomMargin);
        toast_view.setLayoutParams(params);

        Window window = getDialog().getWindow();
        // A fully transparent background lets the layout's own background show; the width fills
        // the screen and onResume later sets the height to fill too.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // userNames and userIds are handed over here, and the helper reports deletions through
        // deleteUserCallBack.
        editTextAtUtils = new EditTextAtUtils(contentEt, userNames, userIds, deleteUserCallBack);
        editTextAtUtils.setEditTextAtUtilJumpListener(new EditTextAtUtilJumpListener() {
            @Override
            public void notifyAt() {
                StatisticsUtil.onEvent(context, "tatoldetail_choose", "全部详情页-评论弹窗，输入@进入用户选择页");
                goToUserList(REQUEST_USER_CODE_INPUT);
            }
        });

        // The share toggle and its hint appear only for excerpt (mark) comments; initGuideInfo
        // relies on this visibility to decide whether to show the guide.
        if (reviewType.equals(TAG_MARK)) {
            need_share.setVisibility(View.VISIBLE);
            hint.setVisibility(View.VISIBLE);
        } else {
            need_share.setVisibility(View.GONE);
            hint.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Book-list comments are told apart from book comments by the host activity type; the init
        // methods also set need_share's tag, which setupListener's click handler reads, so they
        // must run first.
        if (context instanceof BookListCommentsActivity) {
            initBookListData();
        } else {
            initBookData();
        }
        setupListener();
    }

    private void toggleInput() {
        // toggleSoftInput flips the keyboard state, so this call opens it when hidden and hides it
        // when shown.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The delay lets the dialog window appear and gain focus before the keyboard is toggled.
     */
    public void openKeyBoard(int delayMills) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleInput();
            }
        }, delayMills);
    }


    @Override
    public void onResume() {
        // Resizes the window on every resume so it fills the screen in both directions.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        initGuideInfo();

        // 弹出显示键盘
        openKeyBoard(798);
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // With no dialog to host the view, the fragment is switched to plain-fragment mode before
        // super runs, so the base class does not try to place the view in a dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The guide image is shown only in mark mode and only while the stored guide flag is true;
     * tapping it or the share toggle clears the flag through hintGuide.
     */
    private void initGuideInfo() {
        if (need_share.getVisibility() == View.VISIBLE) {
            if (GuidePreferenceUtils.getGuideData(context, GuidePreferenceUtils.GUIDE_WRITE_REVIEW)) {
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
        } else {
            iv_guide.setVisibility(View.GONE);
        }
    }

    /**
     * Runs at most once per shown guide: the visibility check keeps repeated taps from rewriting
     * the stored flag.
     */
    private void hintGuide() {
        if (iv_guide.getVisibility() != View.GONE) {
            iv_guide.setVisibility(View.GONE);
            GuidePreferenceUtils.updateGuideData(context, GuidePreferenceUtils.GUIDE_WRITE_REVIEW, false);
        }
    }

    /**
     * Restores the saved draft for this book, tags the draft with the book id and name so
     * onDismiss saves under the right book, and sets up the chapter or excerpt row.
     */
    private void initBookData() {
        if (null == book) {
            dismiss();
        }

        if (context == null) {
            return;
        }

        draftDao = new DraftDao(context);
        // Drafts are keyed by book id, so each book keeps at most one unsent comment here.
        draft = draftDao.findDraftByBookId(book.getBid());
        if (draft == null) {
            draft = new Draft();
            send.setEnabled(false);
        } else {
            String disContent = draft.getContent();
            if (!TextUtils.isEmpty(disContent)) {
                // Turns stored atinfo tags back into colored "@nickname" mentions and refills
                // usersList before the word counter is refreshed.
                analyzeAtContent2Show(usersList, editTextAtUtils, contentEt, disContent);
                handleContentEtTextChange();
            }
            send.setEnabled((disContent.length() >= 0));
            send.setImageResource(disContent.length() < 0 ? R.mipmap.icon_letter_48 : R.mipmap.icon_letter_on_48);
        }
        draft.setBookId(book.getBid());
        draft.setBookName(book.getName());
        // The share tag starts as true; clickNeedShare flips it on each tap and reads it as a
        // Boolean.
        need_share.setTag(true);

        // Whole-book comments on books whose type is 2 show neither the chapter picker nor the
        // excerpt; every other case goes through the chapter and excerpt setup.
        if (reviewType.equals(TAG_ALLBOOK) && book.getBook_type() == 2) {
            rl_chosechapter.setVisibility(View.GONE);
            ll_mark_content.setVisibility(View.GONE);
        } else {
            initReviewInfo(reviewChapter);
            checkReviewExcerpt();
        }

        // Cancel and send are handled by the caller's listener, which reads the result through the
        // public getters.
        cancel.setOnClickListener(itemsOnClick);
        send.setOnClickListener(itemsOnClick);
    }

    /**
     * Same flow as initBookData, but drafts are keyed by the list's favid turned into a string,
     * and chapter and excerpt rows are always hidden.
     */
    private void initBookListData() {
        if (null == bookListBean) {
            dismiss();
        }

        if (context == null) {
            return;
        }

        draftDao = new DraftDao(context);
        draft = draftDao.findDraftByBLId(bookListBean.getFavid() + "");
        if (draft == null) {
            draft = new Draft();
            send.setEnabled(false);
        } else {
            String disContent = draft.getContent();
            if (!TextUtils.isEmpty(disContent)) {
                analyzeAtContent2Show(usersList, editTextAtUtils, contentEt, disContent);
                handleContentEtTextChange();
            }
            send.setEnabled((disContent.length() >= 0));
            send.setImageResource(disContent.length() < 0 ? R.mipmap.icon_letter_48 : R.mipmap.icon_letter_on_48);
        }
        draft.setBlId(bookListBean.getFavid() + "");
        draft.setBlName(bookListBean.getName());
        need_share.setTag(true);

        rl_chosechapter.setVisibility(View.GONE);
        ll_mark_content.setVisibility(View.GONE);

        cancel.setOnClickListener(itemsOnClick);
        send.setOnClickListener(itemsOnClick);
    }

    /**
     * An excerpt is shown only in mark mode with non-empty text; otherwise the chapter picker row
     * is shown instead.
     */
    private void checkReviewExcerpt() {
        if (reviewType.equals(TAG_MARK) && !TextUtils.isEmpty(markContent)) {
            rl_chosechapter.setVisibility(View.GONE);
            ll_mark_content.setVisibility(View.VISIBLE);
            initExcerptData(markContent);
            addViewToScroll();

        } else {
            rl_chosechapter.setVisibility(View.VISIBLE);
            ll_mark_content.setVisibility(View.GONE);
        }
    }

    private void initExcerptData(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Line breaks are removed so the quoted excerpt shows as one block.
            tv_mark.setText(content.replaceAll("\\n", ""));
        }
    }

    /**
     * Height of the excerpt block, measured after layout in addViewToScroll.
     */
    int viewHeight;

    /**
     * Waits for the first layout so the excerpt block has a real height; the listener removes
     * itself at once so this runs only one time.
     */
    private void addViewToScroll() {
        ll_mark_content.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ll_mark_content.getViewTreeObserver().
                                removeGlobalOnLayoutListener(this);
                        viewHeight = ll_mark_content.getHeight();

                        // Adding viewHeight back cancels it out, so the minimum height is screen
                        // height minus status bar minus 80dp; for a 1920px screen, a 60px status
                        // bar and 80dp as 240px, that is 1620px.
                        int contentHeight = (int) (DisplayUtil.getScreenHeight() - (CommonTools.getStatusbarHeight(context) + viewHeight + DisplayUtil.dpToPx(80)));
                        contentHeight += viewHeight;
                        contentEt.setMinimumHeight(contentHeight);

                        // Scrolling is posted so it runs after the new minimum height has been
                        // laid out, leaving the excerpt visible at the top.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                    }
                });
    }

    /**
     * A null chapter means a whole-book comment and shows the whole-book label.
     */
    private void initReviewInfo(Chapter chapter) {
        if (chapter == null) { //全书评论执行下面逻辑
            tv_chapterindex.setText(getString(R.string.comments_allbook));
        } else {
            refreshChapterInfo(chapter);
        }
    }

    /**
     * Started from the fragment, so the picker's result comes back to this fragment's
     * onActivityResult with the same request code.
     */
    public void goToUserList(int requestCode) {
        MobclickAgent.onEvent(context, "comment_goto_refer");
        Intent intent = new Intent(context, AtUserListActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Text to send: each mention becomes a uid tag, with nicknames dropped; with no mentions or
     * empty text the raw string is returned.
     */
    public String getCommentContent() {
        String orginString = contentEt.getEditableText().toString();
        if (usersList.size() > 0 && !TextUtils.isEmpty(orginString)) {
            orginString = analyzeAtContent(orginString);
        }
        return orginString;
    }

    public String getOrginCommentContent() {
        return contentEt.getEditableText().toString();
    }

    private String analyzeAtContent(String orginString) {
        // Each user replaces only the first remaining match, so two entries for the same nickname
        // replace two successive mentions in turn.
        for (int i = 0; i < usersList.size(); i++) {
            // In a Java literal "\b" is the backspace character, not a regex word boundary. Each
            // mention is stored in the text as "@nickname" plus that character. The pattern is
            // quoted, so the nickname is matched as a literal. In the replacement, each backslash makes the
            // next character literal, so the output is "<atinfo><uid>42</uid></atinfo>" for id 42.
            orginString = orginString.replaceFirst(Pattern.quote("@" + usersList.get(i).getNickname() + "\b"), "<atinfo>\\<uid\\>" + usersList.get(i).getId() + "\\<\\/uid\\></atinfo>");

        }
        return orginString;
    }

    /**
     * Draft form keeps both uid and nickname so the mention can be rebuilt later; quoteReplacement
     * keeps "$" or "\" in a nickname from being read as group references. User 42 named Ann
     * becomes "<atinfo><uid>42</uid><nickname>Ann</nickname></atinfo>".
     */
    public String analyzeAtContent2Draft() {
        String orginString = getOrginCommentContent();
        for (int i = 0; i < usersList.size(); i++) {
            orginString = orginString.replaceFirst(Pattern.quote("@" + usersList.get(i).getNickname() + "\b"), Matcher.quoteReplacement("<atinfo><uid>" + usersList.get(i).getId() + "</uid><nickname>" + usersList.get(i).getNickname() + "</nickname></atinfo>"));
        }
        return orginString;
    }

    public void analyzeAtContent2Show(ArrayList<User> usersList, EditTextAtUtils editTextAtUtils, EditTextEmoji contentEt, String atcontent) {
        usersList.clear();
        String nickName = "";
        String regex = "<atinfo>(.*?)</atinfo>";
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(atcontent);
        // The matcher scans the original draft string, while atcontent is rewritten one block at a
        // time through replaceFirst.
        while (matcher.find()) {
            User user = new User();
            String uidregex = "<uid>(.*?)</uid>";
            Pattern uidPattern = Pattern.compile(uidregex);
            Matcher uidMatcher = uidPattern.matcher(matcher.group(1));
            while (uidMatcher.find()) {
                String uidStr = uidMatcher.group(1);
                try {
                    // A uid that is not a number leaves the user's id at its default and only
                    // prints the trace.
                    user.setId(Integer.parseInt(uidStr));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String nameregex = "<nickname>(.*?)</nickname>";
            Pattern namePattern = Pattern.compile(nameregex);
            Matcher nameMatcher = namePattern.matcher(matcher.group(1));
            while (nameMatcher.find()) {
                nickName = nameMatcher.group(1);
                user.setNickname(nickName);
                editTextAtUtils.contactNameList.add("@"+nickName+"\b");
            }
            // The whole matched block is quoted, so tag text with regex symbols is replaced as a
            // literal.
            atcontent = atcontent.replaceFirst(Pattern.quote("<atinfo>"+matcher.group(1)+"</atinfo>"), Matcher.quoteReplacement("@" + nickName + "\b"));
            usersList.add(user);
        }
        // In a Java literal "\b" is the backspace character, so this matches "@" followed by any
        // non-@ characters up to a backspace.
        Pattern pat = Pattern.compile("@[^@]*\b");
        Matcher mat = pat.matcher(atcontent);
        spannableString.append(atcontent);
        while (mat.find()) {
            String username = mat.group().replace("\b", "");
            username = username.replace(" ", "");
            for (int i = 0; i < usersList.size(); i++) {
                // Only text that matches a restored user's nickname, with spaces removed, is
                // colored; other "@" text stays plain.
                if (username.equals("@"+usersList.get(i).getNickname())) {
                    // The name is HTML-escaped before being wrapped in a font tag, so characters
                    // such as "<" in a nickname show as text and the span keeps the same length as
                    // the name.
                    Spanned s = Html.fromHtml(String.format("<font color='%s'>%s</font>", getColor(), TextUtils.htmlEncode(username)));
                    spannableString.replace(mat.start(), mat.start() + username.length(), s);
                    int selee = mat.start() + s.length();
                    if (selee < atcontent.length()) {
                        String subc = (String) atcontent.subSequence(selee - 1, selee);
                        if (" ".equals(subc)) {
                            spannableString.replace(selee - 1, selee, "\b");
                        }
                    } else {
                        if (atcontent.substring(selee - 1).equals(" ")) {
                            spannableString.replace(selee - 1, selee, "\b");
                        } else {
                            spannableString.insert(selee, "\b");
                        }
                    }
                }
            }
        }
        // The cursor is moved to the end so typing continues after the restored text.
        contentEt.setText(spannableString);
        contentEt.setSelection(contentEt.getText().length());
    }

    /**
     * Builds users from two parallel comma lists, pairing the i-th id with the i-th name; "42,7"
     * and "Ann,Bo" give two users. A non-numeric id stops the loop, and the users built so far are
     * returned.
     */
    private ArrayList<User> analyzeAtId2List(String atid, String nickName) {
        String[] atidStr = atid.split(",");
        String[] nickNameStr = nickName.split(",");
        ArrayList<User> users = new ArrayList<>();
        try {
            for (int i = 0; i < atidStr.length; i++) {
                User user = new User();
                String ids = atidStr[i] + "";
                user.setId(Integer.parseInt(ids));
                user.setNickname(nickNameStr[i]);
                users.add(user);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Wires the share toggle, @ button, live word counter and chapter picker; need_share's tag
     * must already be set by the init methods.
     */
    private void setupListener() {
        need_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintGuide();
                clickNeedShare();
            }
        });

        tv_at.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "comment_click_refer");
                StatisticsUtil.onMobEvent("review_commentbar_@choose");
                goToUserList(REQUEST_USER_CODE_CLICK);
                AbTestEvent();
            }
        });

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
               // Runs on every edit, including the setText inside it when the text is cut to the
               // limit; the second pass sees exactly 5000 characters and does not cut again.
               handleContentEtTextChange();
            }
        });

        rl_chosechapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "comment_choose_chapter");
                gotoChoseChapter();
            }
        });
    }

    /**
     * Reports which kind of comment the @ button was used in: excerpt comments with text give
     * "mark_at", all others give "comment_at".
     */
    private void AbTestEvent() {
        String eventName = "";
        if (reviewType.equals(TAG_MARK) && !TextUtils.isEmpty(markContent)) {
            eventName = "mark_at";
        } else {
            eventName = "comment_at";
        }

        if (!TextUtils.isEmpty(eventName)) {
            AbTestManager.onEvent(eventName);
        }
    }

    /**
     * Passes the book and current chapter under "key-bean"; onActivityResult reads the chosen
     * chapter back under the same key.
     */
    public void gotoChoseChapter() {
        Intent intent = new Intent(context, ChapterChoseActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("key-bean", reviewChapter);
        startActivityForResult(intent, RESULE_CHOSECHAPTER);
    }

    /**
     * A true tag means sharing is on, so a tap shows the unchecked icon and stores false, and the
     * next tap reverses it.
     */
    public void clickNeedShare() {
        if ((Boolean) need_share.getTag()) {
            need_share.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_uncheck_34));
            MobclickAgent.onEvent(context, "comments_cancelrecomend");
            MobclickAgent.onEvent(context, "comment_cancel_bejiquan");
        } else {
            StatisticsUtil.onEvent(context,"tatoldetail_sendbeijiquan","全部详情页-评论弹窗，点击转推到北极圈");
            need_share.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_check_34));
            MobclickAgent.onEvent(context, "comments_recomend");
            MobclickAgent.onEvent(context, "comment_choose_bejiquan");
        }
        need_share.setTag(!(Boolean) need_share.getTag());
    }

    /**
     * Cuts the text to MAX_CONTENT_TEXTCOUNT and shows "count/5000" with only the count bold and
     * colored. For 12 characters the string is "12/5000", and the span covers indices 0 to 2.
     */
    private void handleContentEtTextChange() {
        String content = contentEt.getText().toString();
        if ((content.length() - MAX_CONTENT_TEXTCOUNT) > 0) {
           content =  content.substring(0, MAX_CONTENT_TEXTCOUNT);
            contentEt.setText(content);
            contentEt.setSelection(content.length());
        }
        int color = -364408;
        // The count color depends on whether the default skin is active.
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            color = -4762009;
        }
        String s = content.length()+"/"+MAX_CONTENT_TEXTCOUNT;
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        style.setSpan(new ForegroundColorSpan(color), 0, s.indexOf('/'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), 0, s.indexOf('/'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordCount.setText(style);
        send.setImageResource(content.length() < 0 ? R.mipmap.icon_letter_48 : R.mipmap.icon_letter_on_48);
        send.setEnabled((content.length() >= 0));
    }

    /**
     * Saves the text with nicknames kept, plus the comma-joined ids and names, through
     * insertOrUpdate, so an existing draft row for the same target is overwritten.
     */
    private void showDialogForCancel(String content) {
        if (draft != null) {
            draft.setContent(analyzeAtContent2Draft());
            draft.setAtid(getAtUserId());
            draft.setAtName(getAtUserName());
            draftDao.insertOrUpdate(draft);
        }
    }

    /**
     * Lists the index of every "@" in the text, comma-separated; "a@b@" gives "1,3", and text with
     * no "@" gives an empty string.
     */
    public String getAtUserLocation(String content) {
        String postion = "";
        int flage = 0;
        for (int i = 0; i < content.length(); i++) {
            char ch = content.charAt(i);
            if (("" + ch).equals("@")) {
                if (flage == 0) {
                    postion += i;
                } else {
                    postion += ("," + i);
                }
                flage++;
            }
        }
        return postion;
    }

    /**
     * Joins the mentioned ids in usersList order with commas, giving "42,7" for two users; empty
     * when no one is mentioned.
     */
    public String getAtUserId() {
        String uids = "";
        if (usersList.size() > 0) {
            for (int i = 0; i < usersList.size(); i++) {
                if (i == 0) {
                    uids += usersList.get(i).getId();
                } else {
                    uids += ("," + usersList.get(i).getId());
                }
            }
        }
        return uids;
    }

    /**
     * Same joining as getAtUserId but with nicknames, so the two strings line up entry by entry.
     */
    public String getAtUserName() {
        String names = "";
        if (usersList.size() > 0) {
            for (int i = 0; i < usersList.size(); i++) {
                if (i == 0) {
                    names += usersList.get(i).getNickname();
                } else {
                    names += ("," + usersList.get(i).getNickname());
                }
            }
        }
        return names;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (isNeedSava) {
            String disContent = contentEt.getEditableText().toString();
            if (disContent != null) {
                showDialogForCancel(disContent);
            }
        }
    }

    @Override
    public void dismiss() {
        // Closing with state loss allowed avoids an exception when the host has already saved its
        // state.
        super.dismissAllowingStateLoss();

        try {
            if(context == null){
                return;
            }
            // Sets the host window's alpha back to fully opaque and hides the keyboard only if
            // mIsKeyboardOpened is set; any error here is printed so the dismiss listener below
            // still runs.
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = 1;
            context.getWindow().setAttributes(lp);
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(mIsKeyboardOpened){
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(dismissListener != null){
            dismissListener.onDismiss();
        }
    }

    /**
     * The cursor is put at the end; setting the text also runs the watcher, so the counter and
     * send button refresh.
     */
    public void setEtContent(String content) {
        contentEt.setText(content);
        contentEt.setSelection(content.length());
    }

    /**
     * A new toast first cancels the pending hide of the previous one, so each message stays
     * visible for the full 1500ms after it appears.
     */
    public  void showToast(String content, boolean success){
        if(isRunning){
            toastHandler.removeCallbacks(runnable);
        }
        if(success){
            toast_content.setText(content);
            toast_icon.setImageResource(R.mipmap.icon_toast_succeed);
            toast_view.setBackgroundResource(R.drawable.toast_style_blue);
        }else{
            toast_content.setText(content);
            toast_icon.setImageResource(R.mipmap.icon_toast_failed);
            toast_view.setBackgroundResource(R.drawable.toast_style_red);
        }
        animationStart();
        toastHandler.postDelayed(runnable, 1500);
        isRunning = true;
    }

    /**
     * Slides the toast down 20dp into place while fading it in over 500ms. The background is
     * mutated before setting alpha 230 of 255, so other views sharing that drawable keep their
     * opacity.
     */
    private void animationStart(){
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -CommonTools.dpToPx(context, 20), 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        translateAnimation.setDuration(500);
        alphaAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        toast_view.setVisibility(View.VISIBLE);
        toast_view.getBackground().mutate().setAlpha(230);
        toast_view.startAnimation(animationSet);
    }

    /**
     * Timer for hiding the toast; isRunning tells showToast whether a hide is still pending.
     */
    Handler toastHandler = new Handler();
    private boolean isRunning = false;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isRunning = false;
            animationEnd();
        }
    };

    /**
     * Empty string means a whole-book comment with no chapter chosen.
     */
    public String getReviewChapterId() {
        if (reviewChapter == null) {
            return "";
        }
        return reviewChapter.getCid();
    }

    /**
     * Null excerpt text is returned as an empty string, so callers never get null.
     */
    public String getExcerptContent() {
        if (TextUtils.isEmpty(markContent)) {
            return "";
        }
        return markContent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closed pickers that return no data leave the comment untouched.
        if(data == null){
            return;
        }
        switch (requestCode) {
            case RESULE_CHOSECHAPTER:
                reviewChapter = data.getParcelableExtra("key-bean");
                initReviewInfo(reviewChapter);
                break;
            case REQUEST_USER_CODE_CLICK:
                // The user is added to usersList before the helper inserts the mention, keeping
                // the list order the same as insertion order.
                User user = data.getParcelableExtra("user");
                usersList.add(user);
                editTextAtUtils.resolveAtResult(editTextAtUtils, getColor(), user);
                break;

            case REQUEST_USER_CODE_INPUT: //@ 输入后进入选择页面 选择@的好友代码块
                // Same as the button path, but the helper also receives the edit box, since the
                // "@" was typed there.
                User user_input = data.getParcelableExtra("user");
                usersList.add(user_input);
                editTextAtUtils.resolveAtResultByEnterAt(contentEt, editTextAtUtils, getColor(), user_input);
                break;
        }
    }

    private void refreshChapterInfo(Chapter chapter) {
        // Shows the chapter's sort number through the formatted string resource, followed by a
        // space and the chapter name.
        tv_chapterindex.setText(getString(R.string.bookdetail_chapterindexs, chapter.getSort() + "") + " " + chapter.getName());
    }

    /**
     * The view is hidden before the fade-out starts, and the 500ms fade runs on the now-hidden
     * view.
     */
    private void animationEnd(){
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        animationSet.addAnimation(alphaAnimation);
        toast_view.setVisibility(View.GONE);
        toast_view.startAnimation(animationSet);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Notified at the end of dismiss(), after the host window and keyboard have been restored.
     */
    public interface DismissListener{
        void onDismiss();
    }

    /**
     * Hex color used both in the font tag for restored mentions and by the helper for new ones;
     * the default skin gets one shade and any other skin gets the other.
     */
    private String getColor() {
        String defaultColor = "#2E9FFF";
        String nigntColor = "#2777BA";
        if(SkinChangeHelper.getInstance().isDefaultSkin()){
            return defaultColor;
        }else{
            return nigntColor;
        }
    }
}
