/*
 * Shows a book's impressions (short text tags) in a flow layout, loads them page by page, and lets
 * the user add, like, unlike and delete them. onCreateView binds the views, reads the book from
 * the arguments and starts the first request. requestList keeps mDataList and flowLayout filled in
 * step, and that shared order lets later edits find a view through mDataList.indexOf. isRequest
 * stops page loads from overlapping and is released in done. Each successful add, like, unlike or
 * delete posts a BOOK_DETAIL_REFRESH event, and network callbacks return early once
 * isFragmentInvalid reports the fragment gone.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.api.ImpressionApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.dao.ImpressionDao;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.ImpressionNew;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.view.ContainsEmojiEditText;
import com.zalmelin.app.view.CustomScrollView;
import com.zalmelin.app.view.FlowLayout;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AllImpressionFragment extends BaseFragment {

    /**
     * newInstance stores the book in the arguments under this key, and onCreateView reads it back
     * from there.
     */
    public static final String KEY_BOOK = "key_book";
    private ImpressionApi impressionApi = new ImpressionApi();
    /**
     * Holds the impressions in the same order as their views in flowLayout. Index lookups here
     * drive refreshImpression and deleteImpression, so the list and the layout must always change
     * together.
     */
    private ArrayList<ImpressionNew> mDataList = new ArrayList<>();
    @Bind(R.id.fl_impression_list)
    public FlowLayout flowLayout;

    @Bind(R.id.scrollView)
    public CustomScrollView scrollView;

    @Bind(R.id.et_impression)
    public EditText et_impression;

    @Bind(R.id.tv_notice)
    public TextView tv_notice;

    @Bind(R.id.btn_send)
    public Button btn_send;

    @Bind(R.id.no_data_ll)
    public LinearLayout mNoDataLl;

    @Bind(R.id.progressbar)
    public ProgressBar progressBar;

    /**
     * Longest impression text in characters; handleTextChange cuts longer input down to this and
     * shows the count against it.
     */
    private static final int MAX_TITLE_TEXTCOUNT = 15;
    private OldBook book;
    /**
     * Next page to request. It starts at 1 and advances only when a page returns a non-null list,
     * so a failed or empty page is asked for again next time.
     */
    private int mPageIndex = 1;
    /**
     * True while a list request is in flight; loadData ignores calls until done resets it.
     */
    private boolean isRequest = false;

    /**
     * The book goes in as a Parcelable argument, so it is still available when the system
     * re-creates the fragment.
     */
    public static AllImpressionFragment newInstance(OldBook book) {
        AllImpressionFragment fragment = new AllImpressionFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_BOOK, book);
        fragment.setArguments(args);
        return fragment;
    }

    public AllImpressionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_impression, container, false);
        initView(view);
        // The book is read after initView has run; if it is null, loadData sends nothing and the
        // progress bar stays visible.
        book = (OldBook) getArguments().getParcelable(KEY_BOOK);
        loadData();
        return view;
    }

    private void loadData() {
        if (book != null && !isRequest) {
            isRequest = true;
            requestList();
        }
    }

    /**
     * Switches between the list and the empty-state panel. INVISIBLE keeps each view's layout
     * space. A null or empty list shows the panel, and visibility is set only when it differs from
     * the wanted state.
     */
    private void checkoutHasData() {
        if (mDataList != null && mDataList.size() > 0) {
            if (scrollView.getVisibility() != View.VISIBLE) {
                scrollView.setVisibility(View.VISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.INVISIBLE) {
                mNoDataLl.setVisibility(View.INVISIBLE);
            }
        } else {
            if (scrollView.getVisibility() != View.INVISIBLE) {
                scrollView.setVisibility(View.INVISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * ButterKnife.bind must come first because updateNoDataInfo and both listeners read the bound
     * fields.
     */
    private void initView(View view) {
        ButterKnife.bind(this, view);
        updateNoDataInfo();
        et_impression.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // a text made of a single two-char emoji is skipped
                if (TextUtils.isEmpty(s.toString()) || s.toString().length() != 2 || !ContainsEmojiEditText.containsEmoji(s.toString())) {
                    // A skipped single-emoji text leaves the send button state and the counter as
                    // they were.
                    handleTextChange(s.toString());
                }
            }
        });
        // One listener serves every impression view. The view's tag carries its ImpressionNew, and
        // the tapped child's id picks the action.
        flowLayout.setImpressionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImpressionNew impression = (ImpressionNew) v.getTag();
                int id = v.getId();
                if (id == R.id.fav_tv_content) {
                    // The delete dialog appears only for the impression's own author or the book's
                    // first listed author; for anyone else a tap on the content does nothing.
                    if (UserDao.getCurrentUserId() == impression.getUserid() || UserDao.getCurrentUserId() == book.getAuthors().get(0).getId()) {
                        popDeleteDialog(impression);
                    }
                } else if (id == R.id.fav_author_icon) {
                    jump2PersonalCenterPage(impression.getUserid());
                } else if (id == R.id.fav_ll_count) {
                    fav(impression);
                }
            }
        });
    }

    /**
     * Likes or unlikes depending on the current isFaved state. The count changes locally only
     * after the server succeeds: for example, a count of 3 with faved false becomes 4 with faved
     * true, and the view at the item's list index is redrawn.
     */
    private void fav(final ImpressionNew impression) {
        showLoadingDialog();
        if (!impression.isFaved()) {
            impressionApi.favImpression(impression.getIpid(), new OnDataRequestListener<String>() {
                @Override
                public void onRequestDataSuccess(String data) {
                    if (isFragmentInvalid()) return;
                    int favCnt = impression.getFavCnt();
                    impression.setFavCnt(++favCnt);
                    impression.setFaved(true);
                    flowLayout.refreshImpression(mDataList.indexOf(impression), impression);
                    sendImpressBroadcast();

                }

                @Override
                public void done() {
                    if (isFragmentInvalid()) return;
                    dismissLoadingDialog();
                }

                @Override
                public void onRequestDataFailed(int code, String msg) {
                    if (isFragmentInvalid()) return;
                    CommonTools.showToast(getActivity(), msg);
                }
            });
            // Logged when the like request is sent, whatever its outcome, and only for likes, not
            // unlikes.
            MobclickAgent.onEvent(getActivity(), "comments_likeanimpression");
        } else {
            impressionApi.delFavImpression(impression.getIpid(), new OnDataRequestListener<String>() {
                @Override
                public void onRequestDataSuccess(String data) {
                    if (isFragmentInvalid()) return;
                    int favCnt = impression.getFavCnt();
                    impression.setFavCnt(--favCnt);
                    impression.setFaved(false);
                    flowLayout.refreshImpression(mDataList.indexOf(impression), impression);
                    sendImpressBroadcast();
                }

                @Override
                public void done() {
                    if (isFragmentInvalid()) return;
                    dismissLoadingDialog();
                }

                @Override
                public void onRequestDataFailed(int code, String msg) {
                    if (isFragmentInvalid()) return;
                    CommonTools.showToast(getActivity(), msg);
                }
            });
        }
    }

    private void jump2PersonalCenterPage(int userId) {
        Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", userId);
        startActivity(intent);
    }

    /**
     * Asks for confirmation first; only the positive button leads to deleteImpression.
     */
    private void popDeleteDialog(final ImpressionNew impression) {
        SimpleDialog dialog = new SimpleDialog(getActivity());
        dialog.setTitle(R.string.book_impression_delete_tip);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImpression(impression);
            }
        });
        dialog.show();
    }

    private void deleteImpression(final ImpressionNew impression) {
        showLoadingDialog();
        impressionApi.deleteImpression(impression.getIpid(), new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                if (isFragmentInvalid()) return;
                // The view is removed by index before the item leaves mDataList, because the index
                // comes from that list; removing the item first would make indexOf return -1.
                flowLayout.deleteImpression(mDataList.indexOf(impression));

                mDataList.remove(impression);
                checkoutHasData();

                sendImpressBroadcast();
            }

            @Override
            public void done() {
                if (isFragmentInvalid()) return;
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                if (isFragmentInvalid()) return;
                CommonTools.showToast(getActivity(), msg);
            }
        });
    }

    /**
     * Asks for the next page when the bottom of the viewport comes within 50dp of the flow
     * layout's bottom. Example: viewport 800px, scrollY 1000, content 1900px and 50dp equal to
     * 150px gives 1800 > 1750, so it loads.
     */
    private void checkToGetData(int scrollY) {
        int total = flowLayout.getHeight() ;
        if ((scrollView.getHeight() + scrollY) > (total - DisplayUtil.dpToPx(getResources(), 50f))) {
            Logger.d(getClass(), "loadNext");
            loadData();
        }
    }

    /**
     * Sets the send button state, truncates overlong input and redraws the counter. With 17
     * characters, the first 15 are kept. setText then fires the watcher again with 15 characters,
     * and that pass updates the counter to "15/15".
     */
    private void handleTextChange(String value) {
        if (value.length() == 0) {
            btn_send.setEnabled(false);
        } else {
            btn_send.setEnabled(true);
        }
        if (value.length() - MAX_TITLE_TEXTCOUNT > 0) {
            value = value.substring(0, MAX_TITLE_TEXTCOUNT);
            et_impression.setText(value);
            // Moves the cursor to the end; without this, setText would leave it at the start.
            et_impression.setSelection(value.length());
        }
        int remain = value.length();
        if (remain < 0) {
            remain = 0;
        }
        String remainCount = remain + "";
        String remainNotice = remain + "/" + MAX_TITLE_TEXTCOUNT;
        int colorPink = 0xfffa7088;
        // The notice starts with the count, so indexOf returns 0 and the span covers just the
        // count digits: "7/15" styles characters 0 to 1, and "12/15" styles characters 0 to 2.
        int start = remainNotice.indexOf(remainCount);
        int length = remainCount.length();
        SpannableStringBuilder style = new SpannableStringBuilder(remainNotice);
        style.setSpan(new ForegroundColorSpan(colorPink), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_notice.setText(style);
    }

    /**
     * Fills the shared empty-state panel with this screen's image and text and hides its action
     * button.
     */
    private void updateNoDataInfo() {
        ImageView iv = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
        TextView noticeTv = (TextView) mNoDataLl.findViewById(R.id.no_data_notice_tv);
        Button actionBtn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);
        iv.setImageResource(R.mipmap.no_data_notice_bookreview);
        noticeTv.setText(R.string.book_impression_no);
        actionBtn.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.btn_send)
    public void sendImpression() {
        MobclickAgent.onEvent(getActivity(), "comments_sendanimpression");
        final String content = et_impression.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        showLoadingDialog();
        // Stops double sends while the request runs. done() enables the button again on success or
        // failure, if the input still holds text.
        btn_send.setEnabled(false);
        impressionApi.addImpression(book.getId(), content, new OnDataRequestListener<ImpressionNew>() {
            @Override
            public void onRequestDataSuccess(ImpressionNew data) {
                if (isFragmentInvalid()) return;
                et_impression.setText("");
                // The new impression goes to index 0 of mDataList, and the view scrolls to the top
                // where it is shown.
                mDataList.add(0, data);
                flowLayout.addImpression(data);
                scrollView.smoothScrollTo(0, 0);
                checkoutHasData();
                sendImpressBroadcast();
            }

            @Override
            public void done() {
                if (isFragmentInvalid()) return;
                dismissLoadingDialog();
                btn_send.setEnabled(!TextUtils.isEmpty(et_impression.getText().toString()));
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                if (isFragmentInvalid()) return;
                CommonTools.showToast(getActivity(), msg);
            }
        });
    }

    /**
     * Other components subscribed to this CommonEvent tag on the default bus can reload the book
     * detail; the tag string has to match theirs.
     */
    private void sendImpressBroadcast() {
        EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_REFRESH"));
    }

    private void requestList() {
        impressionApi.getImpressionNewList(book.getId(), mPageIndex, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean cache, ListResponseResult data) {
                // Page 1 clears the old items and views first, so a fresh first load replaces the
                // list instead of appending to it.
                ArrayList<ImpressionNew> dataList = ImpressionDao.parseImpressionNew2(data.getData());
                if (isFragmentInvalid()) return;
                if ( mPageIndex == 1 ) {
                    mDataList.clear();
                    flowLayout.removeAllViews();
                }

                if ( dataList != null ) {
                    mDataList.addAll(dataList);
                    flowLayout.addImpression(dataList);
                    mPageIndex++;
                }
            }

            @Override
            public void done() {
                // isRequest is reset before the validity check, so the guard is released even
                // after the fragment is gone and a later loadData can run.
                isRequest = false;
                if (isFragmentInvalid()) return;
                checkoutHasData();
                // The progress bar is hidden after the first request ends, whether it succeeded or
                // failed.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                if (isFragmentInvalid()) return;
                CommonTools.showToast(getActivity(), msg);
            }
        });
    }

}
