/*
 * One row of a ranking list. The constructors inflate rank_book_view through data binding into
 * this FrameLayout. bindView then fills the cover, title, author, up to three tags and a rank
 * marker from a RankBookBean, and installs a click listener. That listener records a statistics
 * event through mobclick and opens the book's detail page. The three-argument bindView stores a
 * list type first, and mobclick reads that field to pick the event label. Each visibility branch
 * sets both of its views explicitly, so a rebound row does not keep state from the previous bean.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.RankBookBean;
import com.zalmelin.app.databinding.RankBookViewBinding;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.bumptech.glide.Glide;

public class RankBookView extends FrameLayout {
    RankBookViewBinding binding;
    private Context context;

    /**
     * Key of the ranking list this row belongs to, turned into an event id by mobclick. It stays
     * set across later two-argument bindView calls. While it is null or empty, clicks send no
     * event.
     */
    private String type;

    public RankBookView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RankBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankBookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.rank_book_view, this, true);
        this.context = context;
    }

    public void bindView(final RankBookBean rankBookBean, int index, String type) {
        this.type = type;
        bindView(rankBookBean, index);
    }

    public void bindView(final RankBookBean rankBookBean, int index) {
        // Returns before touching any view, so a null bean or book leaves the previous row's
        // contents on screen.
        if (rankBookBean == null || rankBookBean.getBook() == null) {
            return;
        }

        AppUtils.setDefaultPhoto(context, rankBookBean.getAuthor(), binding.authorIv, true, "",
                rankBookBean.getBook().getBookType());
        String img;

        // Prefers the thumbnail cover and falls back to the full cover. When both are empty, both
        // image views are hidden.
        if (TextUtils.isEmpty(rankBookBean.getBook().getThumbCover())) {
            img = rankBookBean.getBook().getCover();
        } else {
            img = rankBookBean.getBook().getThumbCover();
        }
        if (TextUtils.isEmpty(img)) {
            binding.bookCover.setVisibility(View.GONE);
            binding.singleCover.setVisibility(View.GONE);
        } else {
            // Book type 2 loads into singleCover and every other type into bookCover, with exactly
            // one of the two visible.
            if (rankBookBean.getBook().getBookType() == 2) {
                binding.singleCover.setVisibility(View.VISIBLE);
                binding.bookCover.setVisibility(View.GONE);
                Glide.with(binding.getRoot().getContext())
                        .load(img).into(binding.singleCover);
            } else {
                binding.singleCover.setVisibility(View.GONE);
                binding.bookCover.setVisibility(View.VISIBLE);
                Glide.with(binding.getRoot().getContext())
                        .load(img).into(binding.bookCover);
            }
        }

        // The early return checks only the bean and its book, so the book name and the author must
        // be non-null when these lines run.
        binding.bookName.setText("" + rankBookBean.getBook().getBookName().trim());
        binding.layoutAuthorLevel.initDataHideYear(rankBookBean.getAuthor().getLevel(), null);
        binding.authorName.setText(rankBookBean.getAuthor().getName());

        // With no tags the text is cleared, so a reused row never keeps its previous tags.
        if (rankBookBean.getTags() != null && rankBookBean.getTags().size() > 0) {
            StringBuilder tagsStr = new StringBuilder();
            // Joins at most the first three tag names with " · ". For example, tags [A, B, C, D]
            // show "A · B · C".
            for (int i = 0; i < rankBookBean.getTags().size(); i++) {

                if (i >= 3) {
                    break;
                }
                if (tagsStr.length() > 0) {
                    tagsStr.append(" · ");
                }
                tagsStr.append(rankBookBean.getTags().get(i).getName());
            }
            binding.tags.setText("" + tagsStr.toString());
        } else {
            binding.tags.setText("");
        }

        // Both markers are hidden first and one is then switched back on. Index 0 to 2 shows the
        // no_1 to no_3 badge. From index 3 on, the 1-based number is shown, zero-padded below 10:
        // index 3 shows "04", index 8 shows "09" and index 9 shows "10".
        binding.num.setVisibility(GONE);
        binding.badge.setVisibility(GONE);
        if (index == 0) {
            binding.badge.setVisibility(VISIBLE);
            binding.badge.setImageResource(R.drawable.no_1);
        } else if (index == 1) {
            binding.badge.setVisibility(VISIBLE);
            binding.badge.setImageResource(R.drawable.no_2);
        } else if (index == 2) {
            binding.badge.setVisibility(VISIBLE);
            binding.badge.setImageResource(R.drawable.no_3);
        } else {
            binding.num.setVisibility(VISIBLE);
            if (index + 1 < 10) {
                binding.num.setText("0" + (index + 1));
            } else {
                binding.num.setText("" + (index + 1));
            }
        }
        // The listener is replaced on every bind and captures that call's bean, so a click always
        // opens the most recently bound book. The latest chapter id is passed as a string.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mobclick();
                JumpUtils.gotoBookDetail(context, rankBookBean.getBook().getBookType(), rankBookBean.getBook().getBid(), "" + rankBookBean.getBook().getLatestChapterId());
            }
        });
    }

    /**
     * Maps the list type to an event label. For example, "endBook" sends "ClickBook2", "fish"
     * sends "ClickBook7" and any unlisted type sends "ClickBook0". A null or empty type sends
     * nothing.
     */
    public void mobclick() {

        if (!TextUtils.isEmpty(type)) {
            int id;
            switch (type) {
                case "fish":
                    id = 7;
                    break;
                case "follow":
                    id = 1;
                    break;
                case "endBook":
                    id = 2;
                    break;
                case "newBook":
                    id = 3;
                    break;
                case "palace":
                    id = 4;
                    break;
                case "reward":
                    id = 5;
                    break;
                case "single":
                    id = 6;
                    break;
                case "update":
                    id = 8;
                    break;
                default:
                    id = 0;
            }

            StatisticsUtil.onMobEvent("Rankings_clickbook", "ClickBook" + id);
        }
    }
}
