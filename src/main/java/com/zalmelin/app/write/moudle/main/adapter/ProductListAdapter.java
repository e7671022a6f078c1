/*
 * Binds an author's own books into a swipe list row by row and routes each row's buttons to the
 * screens that act on that book. getView fills the texts, tags and cover, then picks one of two
 * listener sets: books whose audit value is "1" get greyed, locked buttons and a review notice,
 * and all other books get preview, long-press delete, chapter, write and edit actions. The delete,
 * close-reward and phone-binding flows each run behind a SimpleDialog, and their network callbacks
 * ask the hosting MainActivity to show or hide its loading dialog and refresh the list. The
 * dialog, builder and closeRewardPopupWindow fields are shared by every row, so at most one of
 * each is tracked at a time.
 */
package com.zalmelin.app.write.moudle.main.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.activity.OpenRewardActivity;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.CloseRewardPopupWindow;
import com.zalmelin.app.write.common.http.CommonHttpClient;
import com.zalmelin.app.write.common.http.ResponseResultListener;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.zalmelin.app.write.moudle.chapter.ChapterIndexActivity;
import com.zalmelin.app.write.moudle.main.MainActivity;
import com.zalmelin.app.write.moudle.write.BookCreateActivity;
import com.zalmelin.app.write.moudle.write.WriteActivity;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the ViewHolder pattern, so every bind must reset any state a recycled row may carry over
 * from the book it showed before.
 */
public class ProductListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads the
     * caller's list directly and sees its changes on the next bind or click.
     */
    private List<OldBook> dataList = new ArrayList<>();
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Phone-binding prompt, kept so showDialog can skip opening a second one while this one is
     * still showing.
     */
    SimpleDialog builder;
    private boolean isNoActivity = false;
    private SwipeListView swipeListView;
    /**
     * Delete confirmation created on the first long press and reused by every row; deleteBook's
     * done() dismisses it after the request ends.
     */
    private SimpleDialog dialog;

    /**
     * Held in a field so the popup's own click listener can dismiss the window it belongs to.
     */
    private CloseRewardPopupWindow closeRewardPopupWindow;

    public ProductListAdapter(Activity context, List<OldBook> dataList, SwipeListView swipeListView) {
        this.context = context;
        this.dataList = dataList;
        this.swipeListView = swipeListView;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id stops matching its book once the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OldBook item = dataList.get(position);
        viewHolder.book_title.setText(item.getName());
        // Unreleased books always show zero chapters: released 0 with chapterCnt 12 gives "0" plus
        // the suffix, released 1 with chapterCnt 12 gives "12" plus the suffix.
        viewHolder.book_chapter.setText((item.getReleased() == 0 ? 0 : item.getChapterCnt()) + context.getString(R.string.write_cntchapter));
        viewHolder.tag_end.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
        viewHolder.no_publish_tag.setVisibility((item.getReleased() == 0) ? View.VISIBLE : View.GONE);
        viewHolder.book_chapter_hint.setVisibility((item.getReleased() == 0) ? View.VISIBLE : View.GONE);
        // An audit value of "1" also selects the locked listener set at 119, so this tag and the
        // disabled buttons always appear together.
        viewHolder.tag_auditing.setVisibility(item.getAudit().equals("1") ? View.VISIBLE : View.GONE);
        viewHolder.tag_sign.setVisibility(item.getSign() == 1 ? View.VISIBLE : View.GONE);
        viewHolder.tag_tran.setVisibility(item.getTran_type() == 1 ? View.VISIBLE : View.GONE);
        // The label and the click handling at 213 use the same test: empty reward info means no
        // reward is set up yet.
        viewHolder.tv_openreward.setText(TextUtils.isEmpty(item.getReward_info()) ?
                context.getString(R.string.open_reward) : context.getString(R.string.main_reward));

        // Without a cover the placeholder must be set explicitly, or a recycled row would keep the
        // previous book's picture.
        if (item.getCover() != null && !item.getCover().equals("")) {
            Picasso.with(context)
                    .load(item.getThumb_cover())
                    .into(viewHolder.iv_book);
        } else {
            viewHolder.iv_book.setImageResource(R.mipmap.cover_placeholder_110);
        }

        // Colours and the first tag are reset on every bind because rows are recycled between
        // books with different states.
        noBackgroundStyle(viewHolder);
        disPoseTagFirst(item, viewHolder);

        viewHolder.book_des.setText(item.getDescription());
        // Both branches set their own click and manage listeners; the locked branch also clears
        // the long-press listener, so a row recycled from a normal book cannot offer delete.
        if (item.getAudit().equals("1")) {
            setButtonStatus(viewHolder, item);
        } else {
            // Re-enabled here because a locked binding leaves these views non-clickable on a
            // recycled row.
            viewHolder.write.setClickable(true);
            viewHolder.update.setClickable(true);
            viewHolder.write.setTextColor(context.getResources().getColor(R.color.text_black_2));
            viewHolder.update.setTextColor(context.getResources().getColor(R.color.text_black_2));
            viewHolder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This static flag is set on every row click; within this adapter only the
                    // review notice's confirm button at 247 sets it back to false.
                    MainActivity.isOnclickListener = true;
                    // Books with nothing released cannot be previewed, so the click ends with a
                    // warning toast.
                    if (item.getReleased() == 0) {
                        CommonTools.showToast(context, context.getString(R.string.write_bookminchapterwarning), false);
                        return;
                    }
                    MobclickAgent.onEvent(context, "mybooks_previewabook");
                    Intent intent = new Intent(context, BookDetailActivity.class);
                    // Reads the list at click time by position, so the extras come from whatever
                    // book occupies that position when the click happens.
                    intent.putExtra("book_id", dataList.get(position).getId());
                    intent.putExtra("book_name", dataList.get(position).getName());
                    context.startActivity(intent);
                }
            });

            viewHolder.rl_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (dialog == null) {
                        dialog = new SimpleDialog(context);
                    }
                    // Returning false while the dialog is up leaves the long press unconsumed
                    // instead of opening it a second time.
                    if (dialog.isShowing()) {
                        return false;
                    }
                    // The title, content and buttons are set again on each long press, so the
                    // buttons always capture the position of the row just pressed.
                    dialog.setTitle(context.getString(R.string.write_deletewarningtitle)).setContent(context.getString(R.string.write_deletewarningcontent))
                            .setPositiveButton(context.getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The loading dialog opened here is closed only in
                                    // deleteBook's done() callback.
                                    if (context instanceof MainActivity) {
                                        ((MainActivity) context).showLoadingDialog();
                                    }
                                    // The confirm button does not dismiss the dialog itself;
                                    // done() at 388 closes it once the request has finished.
                                    deleteBook(position);
                                }
                            }).setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).show();
                    // Returning true consumes the long press, so the row's click listener is not
                    // delivered when the finger lifts.
                    return true;
                }
            });

            // Passes bid, bookName and bookType; the locked variant at 253 omits bookType and logs
            // an analytics event instead.
            viewHolder.manage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChapterIndexActivity.class);
                    intent.putExtra("bid", item.getId());
                    intent.putExtra("bookName", item.getName());
                    intent.putExtra("bookType", item.getType());
                    context.startActivity(intent);
                }
            });

            viewHolder.write.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WriteActivity.class);
                    intent.putExtra("bookId", item.getId());
                    intent.putExtra("bookName", item.getName());
                    intent.putExtra("tag", WriteActivity.TAG_NEW_OLDBOOK);
                    context.startActivity(intent);
                }
            });

            viewHolder.update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BookCreateActivity.class);
                    intent.putExtra("bookId", item.getId());
                    intent.putExtra("type", item.getType());
                    intent.putExtra("tag", BookCreateActivity.TAG_EDIT);
                    context.startActivity(intent);
                }
            });
        }

        // Attached outside the audit branch, so the reward button works the same way for books
        // under review.
        viewHolder.tv_openreward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = UserDao.getCurrentUser();
                // Without a logged-in user the click does nothing.
                if (user == null) return;

                if(TextUtils.isEmpty(item.getReward_info())) {
                    // A bound phone number is required before a reward can be opened; without one
                    // the user only gets the binding prompt.
                    if (TextUtils.isEmpty(user.getPhone())) {
                        showDialog();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("key-id", item.getId());
                        // Opens the reward screen for this book with MainActivity.OPENREWARD_BACK
                        // as the request value; updateRewardInfo uses UPDATEREWARD_BACK for the
                        // edit flow.
                        JumpUtils.toActivityForResult(context, OpenRewardActivity.class, bundle, MainActivity.OPENREWARD_BACK);
                    }
                } else {
                    showRewardWindow(item);
                }
            }
        });

        // The swipe row's front layer is painted white on every bind.
        viewHolder.id_front.setBackgroundColor(context.getResources().getColor(R.color.white));
        return convertView;
    }

    /**
     * Locks a book under review: write and update are greyed and made non-clickable, long press is
     * removed, the row click only explains the review, and chapter management stays open.
     */
    private void setButtonStatus(ViewHolder viewHolder, final OldBook book) {
        viewHolder.write.setTextColor(context.getResources().getColor(R.color.text_black_3));
        viewHolder.update.setTextColor(context.getResources().getColor(R.color.text_black_3));
        viewHolder.write.setClickable(false);
        viewHolder.update.setClickable(false);
        viewHolder.rl_content.setOnLongClickListener(null);

        viewHolder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.isOnclickListener = true;
                // A new dialog is built on every click rather than reusing the shared delete
                // dialog field.
                new SimpleDialog(context).setTitle(context.getString(R.string.write_bookreviewingwarning))
                        .setContent(context.getString(R.string.write_bookreviewingcontent))
                        .setPositiveButton(context.getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.isOnclickListener = false;
                            }
                        }).show();
            }
        });

        viewHolder.manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "mybooks_managechapters");
                Intent intent = new Intent(context, ChapterIndexActivity.class);
                intent.putExtra("bid", book.getId());
                intent.putExtra("bookName", book.getName());
                context.startActivity(intent);
            }
        });

    }

    /**
     * desc 设置列表项的默认背景与文字颜色
     **/
    private void noBackgroundStyle(ViewHolder viewHolder) {
        viewHolder.layout_content.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        viewHolder.book_title.setTextColor(context.getResources().getColor(R.color.text_black_1));
        viewHolder.book_des.setTextColor(context.getResources().getColor(R.color.text_black_3));
        viewHolder.book_chapter.setTextColor(context.getResources().getColor(R.color.text_black_2));
        viewHolder.book_chapter_hint.setTextColor(context.getResources().getColor(R.color.text_black_3));
    }

    /**
     * desc 处理标签栏
     **/
    private void disPoseTagFirst(OldBook item, ViewHolder viewHolder) {
        // Levels 1 and 3 show a first-publication or exclusive tag with the rounded background;
        // levels 0, 2 and any other value hide it.
        int level = item.getLevel();
        // Made visible first so that levels 1 and 3 still show after a recycled row had the tag
        // hidden.
        viewHolder.tag_first.setVisibility(View.VISIBLE);
        switch (level) {
            case 0:
                viewHolder.tag_first.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.tag_first.setText(context.getString(R.string.bookdetail_first));
                viewHolder.tag_first.setBackgroundResource(R.drawable.shape_round_tagtext);
                break;
            case 2:
                viewHolder.tag_first.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.tag_first.setText(context.getString(R.string.bookdetail_exclusive));
                viewHolder.tag_first.setBackgroundResource(R.drawable.shape_round_tagtext);
                break;
            default:
                viewHolder.tag_first.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * desc 获取标签
     */
    private String getTagName(OldBook item) {
        // Joins the origin, cp short names, single names with a suffix, and the all-member and
        // crossover labels with single spaces; an origin of "A", cps "X" and "Y" and allMember
        // true gives "A X Y" plus the all-people label.
        String tagName = "";
        // When the origin name is blank, the first piece added by the loops below still starts
        // with a space.
        if (!TextUtils.isEmpty(item.getOrigin().getName().trim()))
            tagName += item.getOrigin().getName().trim();

        for (int i = 0; i < item.getCps().size(); i++) {
            tagName += " " + item.getCps().get(i).getShortName().trim();
        }

        for (int i = 0; i < item.getSingles().size(); i++) {
            tagName += " " + item.getSingles().get(i).getName().trim() + context.getString(R.string.center);
        }

        if (item.isAllMember())
            tagName += " " + context.getString(R.string.bookdetail_allpeople);

        if (item.isCrossover())
            tagName += " " + context.getString(R.string.crossover);

        return tagName;
    }

    /**
     * Caches each row's child views once per inflated view so getView does not repeat findViewById
     * on every bind.
     */
    public class ViewHolder {
        public TextView book_title;
        public TextView book_des, book_chapter, book_chapter_hint;
        public TextView write, manage, update;
        public TextView no_publish_tag, tag_end, tag_sign, tag_translate, tag_first, tag_auditing, delete;
        public LinearLayout id_front;
        TextView tv_openreward, tag_tran;
        RelativeLayout layout_content, rl_content;
        ImageView iv_book;

        /**
         * Each lookup depends on the ids in the item_product layout; a missing id leaves its field
         * null.
         */
        public ViewHolder(View v) {
            delete = (TextView) v.findViewById(R.id.delete);
            book_title = (TextView) v.findViewById(R.id.chapter_title);
            no_publish_tag = (TextView) v.findViewById(R.id.no_publish_tag);
            book_des = (TextView) v.findViewById(R.id.book_des);
            book_chapter = (TextView) v.findViewById(R.id.book_chapter);
            book_chapter_hint = (TextView) v.findViewById(R.id.book_chapter_hint);
            write = (TextView) v.findViewById(R.id.write);
            manage = (TextView) v.findViewById(R.id.manage);
            update = (TextView) v.findViewById(R.id.update);
            tag_end = (TextView) v.findViewById(R.id.tag_end);
            tag_tran = (TextView) v.findViewById(R.id.tag_tran);
            tag_sign = (TextView) v.findViewById(R.id.tag_sign);
            tag_translate = (TextView) v.findViewById(R.id.tag_translate);
            tag_first = (TextView) v.findViewById(R.id.tag_first);
            tag_auditing = (TextView) v.findViewById(R.id.tag_auditing);
            tv_openreward = (TextView) v.findViewById(R.id.tv_openreward);
            layout_content = (RelativeLayout) v.findViewById(R.id.layout_content);
            iv_book = (ImageView) v.findViewById(R.id.iv_book);
            rl_content = (RelativeLayout) v.findViewById(R.id.rl_content);
            id_front = (LinearLayout) v.findViewById(R.id.id_front);
        }
    }

    /**
     * Only stores the flag; within this adapter it is read through getIsNoActivity and nowhere
     * else.
     */
    public void setNoActivity(boolean noActivity) {
        isNoActivity = noActivity;
    }

    public boolean getIsNoActivity() {
        return isNoActivity;
    }

    /**
     * Deletes the book at this position on the server; success shows a toast and asks MainActivity
     * to reload, failure shows the server message.
     */
    private void deleteBook(int positionInList) {
        Map<String, String> params = new HashMap<>();
        // The id is read when the request starts, so the position must still refer to the same
        // book as when the dialog opened.
        params.put("bid", dataList.get(positionInList).getId());
        CommonHttpClient.requestData("writer/book/delete", params, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult entity) {
                CommonTools.showToast(context, context.getString(R.string.delete_success), true);
                if (context instanceof MainActivity) {
                    ((MainActivity) context).refresh();
                }
            }

            @Override
            public void onRequestDataFailed(int errCode, String msg) {
                CommonTools.showToast(context, msg, false);
            }

            @Override
            public void done() {
                // Closes the delete dialog and MainActivity's loading dialog; the catch only
                // prints any exception thrown while dismissing.
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).dissmissLoadingDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * desc 打赏设置弹窗（修改/关闭打赏）
     **/
    public void showRewardWindow(final OldBook book) {
        // Handles two buttons: tv_update opens the edit flow, tv_closereward asks for
        // confirmation, and either choice then closes the popup.
        closeRewardPopupWindow = new CloseRewardPopupWindow(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_update: {
                        updateRewardInfo(book);
                        break;
                    }
                    case R.id.tv_closereward: {
                        closeReward(book);
                        break;
                    }
                }
                // The popup is dismissed only when it is still showing, so a second click after it
                // has closed does nothing.
                if (closeRewardPopupWindow == null || !closeRewardPopupWindow.isShowing())
                    return;
                closeRewardPopupWindow.dismiss();
            }
        });
        closeRewardPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Centred in view_main and raised by the navigation bar height: a 96-pixel bar gives a y
        // offset of -96.
        closeRewardPopupWindow.showAtLocation((View) context.findViewById(R.id.view_main), Gravity.CENTER, 0,
                0 - AppUtils.getNavigationBarSize(context).y);
    }

    /**
     * Uses a local dialog so it does not disturb the shared delete dialog; the confirm button
     * starts the close request.
     */
    private void closeReward(final OldBook book) {
        final SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitle(context.getString(R.string.write_closerewardwarning));
        dialog.setContent(context.getString(R.string.write_closerewardwarningcontent));
        dialog.setPositiveButton(context.getString(R.string.write_confirmclose), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestCloseReward(book.getId());
                    }
                })
                .setNegativeButton(context.getString(R.string.write_donotclose), R.color.text_color_black_light2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void requestCloseReward(String id) {
        // A non-null result counts as success: it shows a toast, opens MainActivity's loading
        // dialog and requests a refresh; a null result returns false.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.closeReward(id), new RequestListner<String>(String.class) {
            @Override
            public boolean onSuccess(String result) throws Exception {
                if (result != null) {
                    CommonTools.showToast(context, context.getString(R.string.write_closesuccess), true);
                    if (context instanceof MainActivity && context != null) {
                        MainActivity activity = ((MainActivity) context);
                        activity.showLoadingDialog();
                        activity.requestRefresh();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                // Failures reach the user through the result message shown here, not through
                // onSuccess.
                if (!resultMessage.isSuccess()) {
                    CommonTools.showToast(context, resultMessage.getMessage(), false);
                }
            }
        });
    }

    /**
     * Reopens the reward screen for the same book with the "update" marker so it edits the
     * existing reward instead of creating one.
     */
    private void updateRewardInfo(OldBook book) {
        Bundle bundle = new Bundle();
        bundle.putString("key-id", book.getId());
        bundle.putString("key-string", "update");
        JumpUtils.toActivityForResult(context, OpenRewardActivity.class, bundle, MainActivity.UPDATEREWARD_BACK);
    }

    /**
     * desc 弹出绑定手机提示
     */
    public void showDialog() {
        // Avoids stacking a second prompt while the first one is still on screen.
        if (builder != null && builder.isShowing()) {
            return;
        }

        // The confirm button opens the phone check screen; the "bind later" button has no action
        // of its own.
        builder = new SimpleDialog(context).setTitle(context.getString(R.string.write_bindphonenumber))
                .setContent(context.getString(R.string.write_bindphonenumbercontent))
                .setPositiveButton(context.getString(R.string.write_gotobindphone), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, CheckPhoneActivity.class));
                    }
                }).setNegativeButton(context.getString(R.string.write_nexttobind), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        builder.show();
    }
}
