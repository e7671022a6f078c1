/*
 * Drives a RecyclerView that lists the current user's books with one header row on top. Position 0
 * is the header, where two tabs switch between serial and story mode. Every later position shows
 * the book at dataList[position - 1]. Each book row can expand into a panel of actions. Book rows
 * read the current mode from the host BookManageActivity and send delete, close-reward, share and
 * story-content requests back to it. Other actions start separate activities, and the reward
 * screens are opened for a result using request codes defined on that activity. Binding a book row
 * casts context to BookManageActivity, so the adapter has to be created with that activity.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.BookCreateSerialActivity;
import com.zalmelin.app.activity.BookCreateStoryActivity;
import com.zalmelin.app.activity.BookManageActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.activity.OpenRewardActivity;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.CloseRewardPopupWindow;
import com.zalmelin.app.write.moudle.chapter.ChapterIndexActivity;
import com.engine.library.common.tools.CommonTools;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BookManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this default with the caller's list reference without copying it,
     * so later changes to that list reach the adapter only through the caller's notify calls.
     */
    private List<Book> dataList = new ArrayList<>();
    /**
     * Holds the popup built by the latest showRewardWindow call, so that the popup's own click
     * listener can dismiss it.
     */
    private CloseRewardPopupWindow closeRewardPopupWindow;
    /**
     * Header tab state: false selects the serial tab and true selects the story tab. Only the
     * header reads this field; book rows ask the activity's isChangeSingleList instead.
     */
    private boolean changeSingleList = false;
    /**
     * Shared by showDialogChapter and showDialog. The isShowing check in each means that while
     * either dialog is visible, a second request of either kind is ignored.
     */
    SimpleDialog builder;
    /**
     * Captured from the holder bound at position 1 (the first book), so the activity can reach it
     * through getIv_guide_follow once showGuide runs.
     */
    private ImageView iv_guide_follow;

    public BookManagerAdapter(Context context, List<Book> dataList) {
        this.dataList = dataList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 only for position 0, so exactly one header is inflated; every
        // other position gets the book row layout.
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.item_book_manager_title, parent, false);
            return new BookManagerAdapter.HeaderViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.item_my_serial, parent, false);
            return new BookManagerAdapter.ViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The tab selection is restored from the adapter flag on every bind because the header
            // view can be rebound after scrolling or a notify.
            if (!changeSingleList) {
                headerViewHolder.serial.setSelected(true);
                headerViewHolder.story.setSelected(false);
            } else {
                headerViewHolder.serial.setSelected(false);
                headerViewHolder.story.setSelected(true);
            }
            headerViewHolder.serial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is told about the new mode first. The adapter flag is then
                    // updated so that a later rebind of the header shows the same tab.
                    if (context instanceof BookManageActivity) {
                        StatisticsUtil.onEvent("managebooklist_top_serial");
                        headerViewHolder.serial.setSelected(true);
                        headerViewHolder.story.setSelected(false);
                        ((BookManageActivity) context).setChangeSingleList(false);
                        changeSingleList = false;
                    }
                }
            });
            headerViewHolder.story.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof BookManageActivity) {
                        StatisticsUtil.onEvent("managebooklist_top_spiece");
                        headerViewHolder.serial.setSelected(false);
                        headerViewHolder.story.setSelected(true);
                        ((BookManageActivity) context).setChangeSingleList(true);
                        changeSingleList = true;
                    }
                }
            });

            // The skin is applied after the selection state is set, so the reskinned views reflect
            // the current tab.
            SkinManager.getInstance().applySkin(holder.itemView, true);
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Every time the first book row is bound, its guide view is stored and the activity is
            // asked to show the guide again.
            if (position == 1) {
                iv_guide_follow = viewHolder.iv_guide_follow;
                ((BookManageActivity) context).showGuide();
            }
            // The header takes position 0, so positions shift by one: position 3 reads dataList
            // index 2.
            final Book book = dataList.get(position - 1);
            //勋章信息
            viewHolder.medal_sign.setVisibility(View.GONE);
            if (book.getSign() == 1) {
                viewHolder.medal_sign.setVisibility(View.VISIBLE);
            }
            viewHolder.medal_first.setVisibility(View.GONE);
            viewHolder.medal_exclusive.setVisibility(View.GONE);
            // A level of "1" shows the first medal and "3" shows the exclusive medal. Any other
            // value leaves both hidden.
            switch (book.getLevel()) {
                case "1":
                    viewHolder.medal_first.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    viewHolder.medal_exclusive.setVisibility(View.VISIBLE);
                    break;
            }

            viewHolder.serial_name.setText(book.getName());
            // Tag names are joined with a trailing space each, for example tags A and B give "A B
            // ". The trim check hides the line when there are no tags or the names are blank.
            String tags = "";
            for (int i = 0; i < book.getTags().size(); i++) {
                tags += book.getTags().get(i).getName() + " ";
            }
            if (TextUtils.isEmpty(tags.trim())) {
                viewHolder.serial_tags.setVisibility(View.GONE);
            } else {
                viewHolder.serial_tags.setVisibility(View.VISIBLE);
                viewHolder.serial_tags.setText(tags);
            }
            // Any non-zero audit value shows the is_examine marker. The same non-zero test also
            // dims actions and blocks reward and share clicks below.
            if (book.getAudit() == 0) {
                viewHolder.is_examine.setVisibility(View.GONE);
            } else {
                viewHolder.is_examine.setVisibility(View.VISIBLE);
            }
            // Books with no published chapters get the "未发布" prefix instead of a relative publish
            // time. Story mode leaves out the chapter count in both branches. The size goes
            // through getNum here but through convertNum for published books.
            if (book.getCount() <= 0) {
                if (((BookManageActivity) context).isChangeSingleList()) {
                    viewHolder.serial_desc.setText("未发布" + "  " + AppUtils.getNum(book.getSize()) + "字");
                } else {
                    viewHolder.serial_desc.setText("未发布" + "  " + book.getCount() + "章" + "  " + AppUtils.getNum(book.getSize()) + "字");
                }
            } else {
                if (((BookManageActivity) context).isChangeSingleList()) {
                    viewHolder.serial_desc.setText(TimeUtil.diffTimeTool(book.getTime()) + "发布" + "  "
                            + AppUtils.convertNum(book.getSize()) + "字");
                } else {
                    viewHolder.serial_desc.setText(TimeUtil.diffTimeTool(book.getTime()) + "发布" + "  " + book.getCount()
                            + "章" + "  "
                            + AppUtils.convertNum(book.getSize()) + "字");
                }
            }
            // The labels and icon follow the activity's mode. The icon is set through SkinManager
            // so that a skin change re-resolves the drawable.
            if (((BookManageActivity) context).isChangeSingleList()) {
                viewHolder.tv_manage_chapter.setText("编辑文章");
                viewHolder.delete_hint.setText("删除单篇");
                SkinManager.with(viewHolder.edit_chapter)
                        .setViewAttrs("src", R.mipmap.icon_manage_story);
            } else {
                viewHolder.tv_manage_chapter.setText("管理章节");
                viewHolder.delete_hint.setText("删除连载");
                SkinManager.with(viewHolder.edit_chapter)
                        .setViewAttrs("src", R.mipmap.icon_manage_chapter);
            }

            // The button reads "打赏管理" only when rbid is non-zero and audit is 0; every other
            // combination reads "开通打赏". This matches the click handler, which refuses any non-zero
            // audit before it checks rbid.
            if (book.getRbid() == 0) {
                viewHolder.open_coin.setText("开通打赏");
                SkinManager.with(viewHolder.open_coin_img)
                        .setViewAttrs("src", R.mipmap.icon_manage_coin);
            } else {
                if (book.getAudit() == 0) {
                    viewHolder.open_coin.setText("打赏管理");
                    SkinManager.with(viewHolder.open_coin_img)
                            .setViewAttrs("src", R.mipmap.icon_manage_coin_on);
                } else {
                    viewHolder.open_coin.setText("开通打赏");
                    SkinManager.with(viewHolder.open_coin_img)
                            .setViewAttrs("src", R.mipmap.icon_manage_coin);
                }
            }

            // A non-zero audit dims the reward and share buttons to half opacity, but only on the
            // default skin. In the other case the alpha is not touched here.
            if (book.getAudit() == 0) {
                viewHolder.layout_open_coin.setAlpha(1.0f);
                viewHolder.layout_manage_share.setAlpha(1.0f);
            } else {
                if (SkinChangeHelper.getInstance().isDefaultSkin()) {
                    viewHolder.layout_open_coin.setAlpha(0.5f);
                    viewHolder.layout_manage_share.setAlpha(0.5f);
                }
            }
            // INVISIBLE on layout_info marks an expanded row. A recycled holder left expanded is
            // collapsed, so the newly bound book starts in its info view.
            if (viewHolder.layout_info.getVisibility() == View.INVISIBLE) {
                viewHolder.layout_info.setVisibility(View.VISIBLE);
                viewHolder.open_manage.setVisibility(View.GONE);
                viewHolder.book_cover_mask_2.setVisibility(View.GONE);
            }
            // The cover and its mask are shown only when a non-empty URL exists. With a null or
            // empty cover both are hidden and Picasso is not called.
            if (book.getCover() != null && !book.getCover().equals("")) {
                Picasso.with(context).load(book.getCover()).into(viewHolder.book_cover);
                viewHolder.book_cover.setVisibility(View.VISIBLE);
                viewHolder.book_cover_mask.setVisibility(View.VISIBLE);
            } else {
                viewHolder.book_cover.setVisibility(View.GONE);
                viewHolder.book_cover_mask.setVisibility(View.GONE);
            }
            // Expanding shows the action panel and the second mask and hides the info block with
            // INVISIBLE, not GONE, because the collapse paths test for INVISIBLE. If the follow
            // guide is visible, it is hidden and recorded as seen in the guide preferences.
            viewHolder.book_manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //展开详情
                    if (viewHolder.open_manage.getVisibility() == View.GONE) {
                        viewHolder.open_manage.setVisibility(View.VISIBLE);
                        viewHolder.book_cover_mask_2.setVisibility(View.VISIBLE);
                        viewHolder.layout_info.setVisibility(View.INVISIBLE);
                        if (viewHolder.iv_guide_follow.getVisibility() == View.VISIBLE) {
                            viewHolder.iv_guide_follow.setVisibility(View.GONE);
                            GuidePreferenceUtils.updateGuideData(context, GuidePreferenceUtils.GUIDE_BOOK_FOLLOW, false);
                        }
                    }
                }
            });
            viewHolder.manager_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //收起详情
                    StatisticsUtil.onEvent("managebooklist_book_cancel");
                    // Collapsing only acts when the row is currently expanded, which means
                    // layout_info is INVISIBLE.
                    if (viewHolder.layout_info.getVisibility() == View.INVISIBLE) {
                        viewHolder.layout_info.setVisibility(View.VISIBLE);
                        viewHolder.open_manage.setVisibility(View.GONE);
                        viewHolder.book_cover_mask_2.setVisibility(View.GONE);
                    }
                }
            });
            viewHolder.layout_manage_chapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtil.onEvent("managebooklist_book_chapter");
                    // In story mode the activity loads the article content by cid. In serial mode
                    // the chapter index screen opens with both the bid and the whole Book as
                    // extras.
                    if (((BookManageActivity) context).isChangeSingleList()) {
                        ((BookManageActivity) context).getChapterContent(book.getCid());
                    } else {
                        //章节管理
                        Intent intent = new Intent(context, ChapterIndexActivity.class);
                        intent.putExtra("bid", book.getBid());
                        intent.putExtra("book", book);
                        context.startActivity(intent);
                    }
                }
            });
            viewHolder.layout_open_coin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks run in this order: a logged-in user, at least one published
                    // chapter, an audit value of 0, then rbid. With rbid 0 a user without a phone
                    // gets the bind-phone dialog; otherwise the open-reward screen starts and
                    // reports back under OPENREWARD_BACK. With a non-zero rbid the manage popup
                    // opens.
                    User user = UserDao.getCurrentUser();
                    if (user == null) {
                        return;
                    }
                    if (book.getCount() <= 0) {
                        ((BaseActivity) context).showToast("没有发布章节的作品不能开通打赏", false);
                        return;
                    }
                    //打赏
                    if (book.getAudit() != 0) {
                        CommonTools.showAuditMsg(context, book.getAudit());
                        return;
                    }
                    if (book.getRbid() == 0) {
                        //去开通
                        if (TextUtils.isEmpty(user.getPhone())) {
                            showDialog();
                        } else {
                            StatisticsUtil.onEvent("managebooklist_book_reward");
                            Bundle bundle = new Bundle();
                            bundle.putString("key-id", book.getBid());
                            JumpUtils.toActivityForResult((Activity) context, OpenRewardActivity.class, bundle, BookManageActivity.OPENREWARD_BACK);
                        }
                    } else {
                        showRewardWindow(book);
                    }
                }
            });
            viewHolder.layout_update_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtil.onEvent("managebooklist_book_infor");
                    if (((BookManageActivity) context).isChangeSingleList()) {
                        context.startActivity(new Intent(context, BookCreateStoryActivity.class).putExtra("bid", book.getBid()).putExtra("cid", book.getCid()));
                    } else {
                        context.startActivity(new Intent(context, BookCreateSerialActivity.class).putExtra("bid", book.getBid()));
                    }
                }
            });
            // Delete asks for confirmation first. Confirming passes the book's bid to the activity
            // in both modes and then closes the dialog.
            viewHolder.layout_manage_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtil.onEvent("managebooklist_book_delete");
                    final SimpleDialog dialog = new SimpleDialog(context);
                    dialog.setTitle("确定要删除？");
                    dialog.setContent("删除后将无法恢复");
                    dialog.setPositiveButton(context.getString(R.string.write_deletebook), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BookManageActivity) context).deleteBookSerial(book.getBid());
                            dialog.dismiss();
                        }
                    }).setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a chapter count of exactly 0 shows the "publish a chapter first" dialog
                    // and stops here.
                    if (book.getCount() == 0) {
                        showDialogChapter();
                        return;
                    }
                    // Only an audit value of 2 blocks opening the detail page. Serial mode passes
                    // type 1 with no cid, and story mode passes type 2 with the book's cid.
                    if (!((BookManageActivity) context).isChangeSingleList()) {
                        if (book.getAudit() == 2) {
                            CommonTools.showAuditMsg(context, book.getAudit());
                        } else {
                            JumpUtils.gotoBookDetail(context, 1, book.getBid(), null);
                        }
                    } else {
                        if (book.getAudit() == 2) {
                            CommonTools.showAuditMsg(context, book.getAudit());
                        } else {
                            JumpUtils.gotoBookDetail(context, 2, book.getBid(), book.getCid());
                        }
                    }
                }
            });
            viewHolder.layout_manage_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtil.onEvent("managebooklist_book_share");
                    // Sharing needs an audit value of 0. Otherwise the audit message is shown and
                    // the activity is never asked to share.
                    if (book.getAudit() != 0) {
                        CommonTools.showAuditMsg(context, book.getAudit());
                        return;
                    }
                    ((BookManageActivity) context).showShareWindow(book);
                }
            });
            SkinManager.getInstance().applySkin(holder.itemView, true);
        }
    }

    /**
     * Tells the user a book needs at least one published chapter before its detail page can open.
     * The dialog is reused through the shared builder field.
     */
    public void showDialogChapter() {
        if (builder != null && builder.isShowing()) return;
        builder = new SimpleDialog(context)
                .setContent("作品至少发布一个章节才能查看详情页哦")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public int getItemCount() {
        // The header is counted only when there is at least one book: three books give 4 items,
        // and an empty list gives 0, so no header is shown either.
        return (dataList.size() > 0) ? dataList.size() + 1 : 0;
    }

    /**
     * Builds the reward management popup for a book that already has a reward. Every handled click
     * ends by dismissing the popup, including cancel, close-reward and update.
     */
    public void showRewardWindow(Book book) {
        closeRewardPopupWindow = new CloseRewardPopupWindow((Activity) context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        break;
                    case R.id.tv_closereward:
                        StatisticsUtil.onEvent("managebooklist_book_closereward");
                        closeReward(book);
                        break;
                    case R.id.tv_update:
                        updateRewardInfo(book);
                        break;
                }
                if (closeRewardPopupWindow != null && closeRewardPopupWindow.isShowing()) {
                    closeRewardPopupWindow.dismiss();
                }
            }
        });
        closeRewardPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The popup is centered over the activity's main view and moved up by the navigation bar
        // height through a negative y offset, for example -96 for a 96px bar.
        closeRewardPopupWindow.showAtLocation((View) ((BookManageActivity) context).findViewById(R.id.view_main), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(context).y);
    }

    /**
     * Asks for confirmation before closing a reward. Confirming delegates the request to the
     * activity by bid, and the "don't close" button only dismisses the dialog.
     */
    private void closeReward(final Book book) {
        final SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitle(context.getString(R.string.write_closerewardwarning));
        dialog.setContent(context.getString(R.string.write_closerewardwarningcontent));
        dialog.setPositiveButton(context.getString(R.string.write_confirmclose), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BookManageActivity) context).requestCloseReward(book.getBid());
            }
        }).setNegativeButton(context.getString(R.string.write_donotclose), R.color.text_color_black_light2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reopens the reward screen in update mode with the current reward text. Because it reports
     * under UPDATEREWARD_BACK, the activity can tell the result apart from the open flow.
     */
    private void updateRewardInfo(Book book) {
        Bundle bundle = new Bundle();
        bundle.putString("key-id", book.getBid());
        bundle.putString("key-title", book.getReward_info());
        bundle.putString("key-string", "update");
        JumpUtils.toActivityForResult((Activity) context, OpenRewardActivity.class, bundle, BookManageActivity.UPDATEREWARD_BACK);
    }

    /**
     * Looks up every child view of a book row once per inflated row, so binding does no view
     * searches.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView medal_exclusive;
        ImageView medal_first;
        ImageView medal_sign;
        TextView serial_name;
        TextView serial_tags;
        TextView serial_desc;
        View book_cover_mask_2;
        ImageView book_manager;
        LinearLayout layout_manage_chapter, layout_update_info, layout_open_coin, layout_manage_del, layout_manage_share;
        ImageView manager_cancel;
        SelectableRoundedImageView book_cover;
        View book_cover_mask;
        RelativeLayout open_manage;
        RelativeLayout default_layout;
        TextView tv_manage_chapter;
        TextView open_coin;
        TextView delete_hint;
        ImageView open_coin_img;
        RelativeLayout layout_info;
        ImageView iv_guide_follow;
        ImageView is_examine;
        ImageView edit_chapter;

        public ViewHolder(View view) {
            super(view);
            medal_exclusive = (ImageView) view.findViewById(R.id.medal_exclusive);
            medal_first = (ImageView) view.findViewById(R.id.medal_first);
            medal_sign = (ImageView) view.findViewById(R.id.medal_sign);
            serial_name = (TextView) view.findViewById(R.id.serial_name);
            serial_tags = (TextView) view.findViewById(R.id.serial_tags);
            serial_desc = (TextView) view.findViewById(R.id.serial_desc);
            book_cover_mask_2 = view.findViewById(R.id.book_cover_mask_2);
            book_manager = (ImageView) view.findViewById(R.id.book_manager);
            layout_manage_chapter = (LinearLayout) view.findViewById(R.id.layout_manage_chapter);
            layout_update_info = (LinearLayout) view.findViewById(R.id.layout_update_info);
            layout_open_coin = (LinearLayout) view.findViewById(R.id.layout_open_coin);
            layout_manage_del = (LinearLayout) view.findViewById(R.id.layout_manage_del);
            layout_manage_share = (LinearLayout) view.findViewById(R.id.layout_manage_share);
            manager_cancel = (ImageView) view.findViewById(R.id.manager_cancel);
            book_cover = (SelectableRoundedImageView) view.findViewById(R.id.book_cover);
            book_cover_mask = view.findViewById(R.id.book_cover_mask);
            open_manage = (RelativeLayout) view.findViewById(R.id.open_manage);
            default_layout = (RelativeLayout) view.findViewById(R.id.default_layout);
            tv_manage_chapter = (TextView) view.findViewById(R.id.tv_manage_chapter);
            open_coin = (TextView) view.findViewById(R.id.open_coin);
            delete_hint = (TextView) view.findViewById(R.id.delete_hint);
            open_coin_img = (ImageView) view.findViewById(R.id.open_coin_img);
            layout_info = (RelativeLayout) view.findViewById(R.id.layout_info);
            iv_guide_follow = (ImageView) view.findViewById(R.id.iv_guide_follow);
            is_examine = (ImageView) view.findViewById(R.id.is_examine);
            edit_chapter = (ImageView) view.findViewById(R.id.edit_chapter);
        }
    }

    /**
     * Holds the header's hint text and the serial and story tab views whose selected state marks
     * the current mode.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView my_serial_hint;
        TextView serial, story;

        public HeaderViewHolder(View view) {
            super(view);
            my_serial_hint = (TextView) view.findViewById(R.id.my_serial_hint);
            serial = (TextView) view.findViewById(R.id.serial);
            story = (TextView) view.findViewById(R.id.story);
        }
    }

    /**
     * Prompts a user without a phone number to bind one before opening a reward. The positive
     * button starts CheckPhoneActivity, and the builder guard stops the prompt from stacking on
     * repeated taps.
     */
    public void showDialog() {
        if (builder != null && builder.isShowing()) return;
        builder = new SimpleDialog(context)
                .setTitle(context.getString(R.string.write_bindphonenumber))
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

    /**
     * Changes only the header tab flag. Nothing is notified here, so the header shows the new
     * value the next time it is bound.
     */
    public void setChangeSingleList(boolean changeSingleList) {
        this.changeSingleList = changeSingleList;
    }

    /**
     * Returns null until the row at position 1 has been bound at least once.
     */
    public ImageView getIv_guide_follow() {
        return iv_guide_follow;
    }

    /**
     * Returns 0 for the header at position 0 and 1 for every book row; onCreateViewHolder relies
     * on these two values.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
