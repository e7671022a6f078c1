/*
 * Binds a user's own marks (Comment objects) into list rows and makes each row's text lead to
 * other screens. setItem fills the holder's five TextViews from one Comment: the marked passage,
 * an optional comment body, the book name, a chapter label for serialized books, and a publish
 * time. It also attaches click listeners that log a StatisticsUtil event and open book, chapter,
 * comment-detail or profile screens. The comment body goes through analyzeAtContent2Show, which
 * rewrites embedded <atinfo> mention blocks into blue "@nickname" spans that open the mentioned
 * user's profile. The holder finds its views on first use rather than in its constructor.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bookend.activity.BookListCommentsActivity;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.JumpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @class describe  我的马克的adapter
 * <p>
 */

public class MyMarkAdapter extends BaseRecyclerViewAdapter<Comment> {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    public MyMarkAdapter(Context context, List<Comment> datas) {
        super(context, datas);
        inflater= LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row takes its layout params from the RecyclerView while
        // the RecyclerView attaches it itself.
        return new MyMarkHolder(inflater.inflate(R.layout.item_my_mark,parent,false));
    }



    @Override
    protected void setItem(final RecyclerView.ViewHolder holder, int position, final Comment comment) {
        MyMarkHolder myMarkHolder= (MyMarkHolder) holder;
        // A null comment leaves a recycled row's previous texts and listeners in place; only the
        // skin step at the end still runs.
        if (null!=comment){
            // getMark() is dereferenced directly, so every non-null Comment bound here must carry
            // a mark string.
            myMarkHolder.getTv_mark().setText(comment.getMark().trim());
            if (!TextUtils.isEmpty(comment.getContent())) {
                myMarkHolder.getComment_content().setVisibility(View.VISIBLE);
                analyzeAtContent2Show(myMarkHolder.getComment_content(),comment.getContent(),"","");
            } else {
                myMarkHolder.getComment_content().setVisibility(View.GONE);

            }
            // Book type 1 is the only type that shows a chapter label; every other type hides it
            // and shows just the book name.
            if (comment.getBook_info().getBook_type()== 1) {
                myMarkHolder.getTv_bookinfo().setText(comment.getBook_info().getName());
                myMarkHolder.getTv_chapterinfo().setVisibility(comment.getChapter() != null ? View.VISIBLE : View.GONE);
                if (comment.getChapter() != null) {
                    // The label reads "第<sort>章 <name>"; for example, sort "3" and name "Rain"
                    // give "第3章 Rain".
                    myMarkHolder.getTv_chapterinfo().setText("第" + comment.getChapter().getSort() + "章 " + comment.getChapter().getName());
                }
                   if(comment.getBook_info().getBook_type() == 1 && comment.getChapter()!=null){
                     // This overrides the visibility set above: a chapter whose sort is empty, the
                     // literal text "null" or "0" stays hidden, so "第0章" is never shown.
                     if (!TextUtils.isEmpty(comment.getChapter().getSort()) && !comment.getChapter().getSort().equals("null") && !comment.getChapter().getSort().equals("0") ) {
                         myMarkHolder.getTv_chapterinfo().setVisibility(View.VISIBLE);
                     } else {
                         myMarkHolder.getTv_chapterinfo().setVisibility(View.GONE);
                     }
                 }
            } else {
                myMarkHolder.getTv_chapterinfo().setVisibility(View.GONE);
                myMarkHolder.getTv_bookinfo().setText(comment.getBook_info().getName());
            }

            // Listeners are reattached on every bind, so a recycled holder acts on the comment now
            // bound and not on the one it showed before.
            myMarkHolder.getTv_mark().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent(context,"mymark_mark","我的马克页-点击马克内容");
                    // Type 2 opens the book detail screen. Every other type opens the chapter,
                    // passing is_click and snum through, and also posts a chapter log with code 9.
                    if (comment.getBook_info().getBook_type() == 2) {
                        JumpUtils.gotoBookDetail(context,2,comment.getBook_info().getBid(),comment.getBook_info().getCid(),comment.getIs_click(),comment.getSnum());
                    } else {
                        JumpUtils.gotoChapterDetail(context,comment.getBook_info().getBid(),comment.getBook_info().getCid(),comment.getIs_click(),comment.getSnum());
                        StatisticsUtil.postChapterLog(comment.getBook_info().getBid(), comment.getBook_info().getCid(), 9);
                    }
                }
            });
            myMarkHolder.getComment_content().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent(context, "mymark_review", "我的马克页-点击评论内容");
                    // The detail screen receives the comment id as a string under "rwid"; the
                    // "booklist" extra is added only when the hosting context is a
                    // BookListCommentsActivity.
                    Intent intent = new Intent(context, BookCommentDetailActivity.class);
                    intent.putExtra("rwid", comment.getId() + "");
                    intent.putExtra("keyClose", " ");
                    if (context instanceof BookListCommentsActivity) {
                        intent.putExtra("booklist", "booklist");
                    }
                    context.startActivity(intent);
                }
            });

            myMarkHolder.getTv_bookinfo().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment!=null&&comment.getBook_info()!=null){
                        StatisticsUtil.onEvent(context, "mymark_bookname", "我的马克页-点击连载名称/章节序号/单篇名称");
                        // The book and chapter taps cast context to Activity, so this adapter must
                        // be built with an Activity context for those taps to work.
                        JumpUtils.gotoBookDetail((Activity) context, comment.getBook_info());
                        if (comment.getBook_info()!=null){
                            int book_type = comment.getBook_info().getBook_type();
                        }
                    }
                }
            });
            myMarkHolder.getTv_chapterinfo().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With book info present, the tap opens the chapter and posts the same code-9
                    // chapter log as the mark tap; otherwise it falls back to the book detail
                    // call.
                    if (comment!=null&&comment.getBook_info()!=null){
                        StatisticsUtil.onEvent(context, "mymark_bookname", "我的马克页-点击连载名称/章节序号/单篇名称");
                        JumpUtils.gotoChapterDetail((Activity) context,comment.getBook_info().getBid(),comment.getBook_info().getCid());
                        StatisticsUtil.postChapterLog(comment.getBook_info().getBid(), comment.getBook_info().getCid(), 9);
                    } else {
                        JumpUtils.gotoBookDetail((Activity) context, comment.getBook_info());
                        if (comment.getBook_info()!=null){
                            int book_type = comment.getBook_info().getBook_type();
                        }
                    }

                }
            });
            myMarkHolder.getTv_publishtime().setText(TimeUtil.diffTimeTool(comment.getCreateTime()));
        }
        // Runs for every row, including one bound with a null comment, so the current skin is
        // reapplied to recycled views.
        SkinManager.with(holder.itemView).applySkin(true);
    }

    public void analyzeAtContent2Show(TextView comment_content, String strcontent, String fingerTips, String fingerName){
        List<User> selectUserList=new ArrayList<>();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        String content=strcontent;
        Pattern pattern = Pattern.compile("<atinfo>(.*?)</atinfo>");
        Matcher matcher = pattern.matcher(strcontent);
        String nickName="";
        // Example: "hi <atinfo><uid>12</uid><nickname>Ann</nickname></atinfo> ok" yields a User
        // with id 12 and nickname Ann, and content becomes "hi @Ann" plus a backspace plus " ok".
        while (matcher.find()) {
            User user = new User();
            Pattern patternUid = Pattern.compile("<uid>(.*?)</uid>");
            Matcher matcherUid = patternUid.matcher(matcher.group(1));
            while (matcherUid.find()) {
                String uid=matcherUid.group(1);
                try {
                    // A uid that is not an integer is logged and leaves the User's id unset; the
                    // mention is still recorded.
                    user.setId(Integer.parseInt(uid));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            Pattern patternName = Pattern.compile("<nickname>(.*?)</nickname>");
            Matcher matcherName = patternName.matcher(matcher.group(1));
            while (matcherName.find()) {
                // nickName is declared outside the loop, so a block without a <nickname> tag
                // reuses the previous block's name in its replacement text.
                nickName=matcherName.group(1);
                user.setNickname(nickName);
            }

            // Pattern.quote and quoteReplacement make replaceFirst treat the block and the
            // nickname literally, so characters such as "$" or "." in a name are kept as typed.
            // Identical repeated blocks are replaced one per loop turn.
            content = content.replaceFirst(Pattern.quote("<atinfo>" + matcher.group(1) + "</atinfo>"), Matcher.quoteReplacement("@" + nickName+'\b'));
            selectUserList.add(user);
        }

        //匹配指定文字颜色及点击事件
        Pattern p = Pattern.compile("@[^@]*\b");
        // The "\b" in that pattern is a Java string escape for the backspace character, not a
        // regex word boundary. Each match therefore runs from an "@" to the last backspace before
        // the next "@".
        Matcher m = p.matcher(content);
        spanBuilder.append(content);
        // clickindex counts the mentions made clickable so far; the n-th coloured mention opens
        // the n-th recorded User, whichever nickname in the list it matched.
        int clickindex=0;
        while (m.find()) {
            String atContent = m.group();
            atContent=atContent.replace("\b","");

            // Spaces are stripped before comparing, so "@An n" matches nickname "Ann"; the span
            // length below uses this stripped text.
            String strAtNickname = atContent.replace(" ", "");
            for (int i = 0; i < selectUserList.size(); i++) {
                String sAtNickname = "@" + selectUserList.get(i).getNickname();
                if (strAtNickname.equals(sAtNickname)) {
                    User finalUser=null;
                    // The bound check leaves finalUser null when more mentions match than users
                    // were recorded; a tap on that mention then does nothing.
                    if (clickindex<selectUserList.size()){
                        finalUser=selectUserList.get(clickindex);
                    }
                    final User finalUser1 = finalUser;
                    ClickableSpan clickableSpan = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            if (finalUser1!=null) {
                                boolean isCommentList= context instanceof CommentListActivity;
                                // The profile screen is opened through JumpUtils with the user id
                                // under "key_intent_id" and a fixed column name.
                                Intent intent = new Intent();
                                intent.putExtra("key_intent_id", finalUser1.getId());
                                intent.putExtra("key_column_name", "评论列表");
                                JumpUtils.toActivity(context, intent, PersonalCenterActivity.class);
                            }
                        }

                        //去掉下划线
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Keeps the mention's coloured text but drops the default link
                            // underline.
                            ds.setUnderlineText(false);
                        }

                    };
                    // The span runs from m.start() for the stripped mention's length; for "hi
                    // @Ann…" that is indices 3 to 7.
                    spanBuilder.setSpan(clickableSpan, m.start(), m.start()+strAtNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod lets the ClickableSpan receive taps; it is set only once
                    // some mention matches.
                    comment_content.setMovementMethod(LinkMovementMethod.getInstance());
                    clickindex++;
                    // htmlEncode escapes the nickname before Html.fromHtml, so characters such as
                    // "<" or "&" in it display literally instead of being parsed as markup. The
                    // coloured text then replaces the same range in spanBuilder.
                    Spanned spanned = Html.fromHtml(String.format("<font color='%s'>%s</font>","#2E9FFF",TextUtils.htmlEncode(strAtNickname)));
                    spanBuilder.replace(m.start(),m.start()+strAtNickname.length(),spanned);
                    // spanEndIndex is the index just past the coloured mention; in the example it
                    // is 3 + 4 = 7.
                    int spanEndIndex = m.start()+spanned.length();
                    // Inside content, a space just before spanEndIndex becomes a backspace. When
                    // spanEndIndex reaches the end, a trailing space becomes a backspace;
                    // otherwise a backspace is inserted after the mention.
                    if (spanEndIndex<content.length()) {
                        if (" ".equals(content.subSequence(spanEndIndex - 1, spanEndIndex))) {
                            spanBuilder.replace(spanEndIndex - 1, spanEndIndex, "\b");
                        }
                    }else {
                        if (content.substring(spanEndIndex - 1).equals(" ")) {
                            spanBuilder.replace(spanEndIndex - 1, spanEndIndex, "\b");
                        }else {
                            spanBuilder.insert(spanEndIndex, "\b");
                        }
                    }
                    // Stops at the first nickname that matches, so one mention gets one span and
                    // advances clickindex once.
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(fingerTips)) {
            Spanned spanFingerTips = Html.fromHtml(String.format("<font color='%s'>" + fingerTips + "</font>","#2E9FFF"));
            spanBuilder.replace(0, fingerTips.length(), spanFingerTips);
        }

        if (!TextUtils.isEmpty(fingerName) && !TextUtils.isEmpty(fingerTips)) {
            Spanned spanFingerName = Html.fromHtml(String.format("<font color='%s'>" +  fingerName + "</font>","#2E9FFF"));
            // The name range starts four characters after the tips, so callers must format the
            // text with exactly four characters between the two.
            spanBuilder.replace(4+fingerTips.length(), 4+fingerTips.length()+fingerName.length(), spanFingerName);
        }
        comment_content.setText(spanBuilder);
    }

    /**
     * Holder whose getters find each TextView by id on first request and cache it, looking it up
     * again whenever isNeedNew reports that the cached field needs replacing.
     */
    public static class MyMarkHolder extends BaseRecyclerViewHolder<Comment> {
        private TextView tv_mark;
        private TextView comment_content;
        private TextView tv_bookinfo;
        private TextView tv_chapterinfo;
        private TextView tv_publishtime;

        public MyMarkHolder(View itemView) {
            super(itemView, false);
        }



        public TextView getTv_mark() {
            if (isNeedNew(tv_mark)){
                tv_mark=(TextView) findViewById(R.id.tv_mark);
            }
            return tv_mark;
        }


        public TextView getComment_content() {
            if (isNeedNew(comment_content)){
                comment_content=(TextView) findViewById(R.id.comment_content);
            }
            return comment_content;
        }

        public TextView getTv_bookinfo() {
            if (isNeedNew(tv_bookinfo)){
                tv_bookinfo=(TextView) findViewById(R.id.tv_bookinfo);
            }
            return tv_bookinfo;
        }

        public TextView getTv_chapterinfo() {
            if (isNeedNew(tv_chapterinfo)){
                tv_chapterinfo=(TextView) findViewById(R.id.tv_chapterinfo);
            }
            return tv_chapterinfo;
        }

        public TextView getTv_publishtime() {
            if (isNeedNew(tv_publishtime)){
                tv_publishtime=(TextView) findViewById(R.id.tv_publishtime);
            }
            return tv_publishtime;
        }
    }
}
