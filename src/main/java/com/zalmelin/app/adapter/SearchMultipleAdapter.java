/*
 * Shows a combined search result in one RecyclerView: the mixed entries in listHead (authors,
 * tags, book lists) come first, followed by the book items. getItemViewType picks type 0–3 from
 * the runtime class of the head entry, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder sends each holder class to its own binder. Positions below listHead.size()
 * index listHead, and later positions index bookItemList shifted back by that size. Tapping a row
 * logs a statistics event and opens a screen, while tapping a section's top title posts a
 * SearchMultipleJumpEvent on EventBus with "user", "tag" or "booklist". Both lists belong to the
 * caller and are refilled in place by the updata methods.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.bean.AllTag;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.bean.ITag;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.databinding.ItemMutilpleSearchAuthorBinding;
import com.zalmelin.app.event.SearchMultipleJumpEvent;
import com.zalmelin.app.fragment.search.SearchBookListItemView;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.item.NewBookCellItemView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchMultipleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed entries shown before any book; their classes decide the view types.
     */
    List<Object> listHead;
    /**
     * Book items shown after all head entries.
     */
    List<BookItem> bookItemList;
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Passed to every book cell's initData.
     */
    RecyclerView recyclerView;


    /**
     * Stores the caller's list references, so later clears and refills act on those same lists.
     */
    public SearchMultipleAdapter(Context context, List<BookItem> listContent, List<Object> listHead, RecyclerView recyclerView) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.bookItemList = listContent;
        this.listHead = listHead;
        this.recyclerView = recyclerView;
    }

    /**
     * Clears and refills the existing list, then redraws everything; the argument must be a
     * different list object, or clear() would empty it before addAll.
     */
    public void updataDataBook(List<BookItem> bookItems) {
        bookItemList.clear();
        bookItemList.addAll(bookItems);
        notifyDataSetChanged();
    }

    /**
     * Same in-place replacement as updataDataBook, for the head entries.
     */
    public void updataHead(List<Object> bookItems) {
        listHead.clear();
        listHead.addAll(bookItems);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 author, 1 tag, 2 book list, 3 book. Types 0 and 1
        // inflate the same layout but get different holder classes, so onBindViewHolder can tell
        // them apart.
        switch (viewType) {
            case 0:
                ItemMutilpleSearchAuthorBinding binding = DataBindingUtil.inflate(
                        layoutInflater, R.layout.item_mutilple_search_author,
                        parent, false);
                return new SearchUserViewHolder(binding);
            case 1:
                ItemMutilpleSearchAuthorBinding binding1 = DataBindingUtil.inflate(
                        layoutInflater, R.layout.item_mutilple_search_author,
                        parent, false);
                return new SearchTagViewHolder(binding1);
            case 2:
                return new SearchBookListViewHolder(new SearchBookListItemView(context));
            case 3:
                return new SearchBookViewHolder(new NewBookCellItemView(context));
            // getItemViewType returns only 0 to 3, so this branch is not reached.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, which mirrors the view type chosen in
        // onCreateViewHolder.
        if (holder instanceof SearchUserViewHolder) {
            updataUserHolder((SearchUserViewHolder) holder, position);
        } else if (holder instanceof SearchTagViewHolder) {
            updataTagHolder((SearchTagViewHolder) holder, position);
        } else if (holder instanceof SearchBookListViewHolder) {
            updataBookList((SearchBookListViewHolder) holder, position);
        } else if (holder instanceof SearchBookViewHolder) {
            try {
                // Books follow the head entries, e.g. with 3 head entries position 3 maps to book
                // 0, which shows the section title, and position 5 maps to book 2, which hides it.
                int positionAjust = position - listHead.size();
                if (positionAjust == 0) {
                    ((SearchBookViewHolder) holder).itemView.showTopTitle("作品", true);
                } else {
                    ((SearchBookViewHolder) holder).itemView.hideTopTitle();
                }
                ((SearchBookViewHolder) holder).itemView.initData(bookItemList.get(positionAjust), recyclerView);
                ((SearchBookViewHolder) holder).itemView.setTag("综合搜索");
                ((SearchBookViewHolder) holder).itemView.showBottomLine1();
                ((SearchBookViewHolder) holder).itemView.hideBottomLine();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for every bound holder, recycled ones included, so each row takes the current skin.
        SkinManager.with(holder.itemView).applySkin(true);
    }

    /**
     * Type 2 is given only to BookListBean entries, so the cast matches. The view is set VISIBLE
     * first because an earlier failed bind may have set it GONE.
     */
    private void updataBookList(SearchBookListViewHolder holder, final int position) {
        try {
            holder.bookListItemView.setVisibility(View.VISIBLE);
            holder.bookListItemView.initData((BookListBean) listHead.get(position), "搜索综合");
            holder.bookListItemView.setTop_title();
            holder.bookListItemView.showTitleLayout();
            holder.bookListItemView.setTop_titleClickListenter(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /***综合搜索页面的自单独添加的埋点，添加额外参数区分跳转   只针对更多书单***/
                    StatisticsUtil.onMobEvent("research_all","MoreCollections");
                    // Leaves the choice of screen to whichever subscriber handles the event.
                    EventBus.getDefault().post(new SearchMultipleJumpEvent("booklist"));
                }
            });
            holder.bookListItemView.ShowDivider();


        } catch (Exception e) {
            e.printStackTrace();
            // A row that fails to bind takes no space instead of showing partial data.
            holder.bookListItemView.setVisibility(View.GONE);
        }
    }

    private void updataUserHolder(SearchUserViewHolder holder, int position) {

        try {
            // Returns without binding when the position is past the head entries or the entry is
            // not an Author.
            if (position>=listHead.size()){
                return;
            }
            if (!(listHead.get(position) instanceof Author)){
                return;
            }
            Author author = (Author) listHead.get(position);
            holder.binding.nameTv.setText(author.getName());
            // Any sex value other than "M", including null, gets the girl placeholder.
            if (AppUtils.isImageUrlValid(author.getPortrait())) {

                // The portrait is scaled to 52dp square; if loading fails it shows the same
                // sex-based placeholder as the else branch.
                Picasso.with(context).load(author.getPortrait())
                        .resize(DisplayUtils.dip2px(52.0F), DisplayUtils.dip2px(52.0F))
                        .error("M".equals(author.getSex()) ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                        .into(holder.binding.imageView);
            } else {
                Drawable drawable = ContextCompat.getDrawable(context,"M".equals(author.getSex()) ? R.mipmap.boy_normal : R.mipmap.girl_normal);
                holder.binding.imageView.setImageDrawable(drawable);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtil.onMobEvent("research_all", "Users");
                    // Opens the author's personal page, passing the author id under
                    // "key_intent_id".
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("key_intent_id", author.getId());
                    context.startActivity(intent);
                }
            });
            holder.binding.topTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /***综合搜索页面的自单独添加的埋点，添加额外参数区分跳转   只针对更多用户***/
                    StatisticsUtil.onMobEvent("research_all","MoreUsers");
                    // Asks the search screen, through EventBus, to switch to its user results.
                    EventBus.getDefault().post(new SearchMultipleJumpEvent("user"));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updataTagHolder(SearchTagViewHolder holder, int position) {
        // Leaves the holder unbound when the position is past the head entries or the entry is not
        // an AllTag.
        if (position>=listHead.size()){
            return;
        }
        if (!(listHead.get(position) instanceof AllTag)){
            return;
        }
        AllTag tag = (AllTag) listHead.get(position);
        if (tag == null) {
            return;
        }
        // The tag is read through the ITag interface, and a null conversion leaves the row
        // unbound.
        ITag iTags = AppUtils.objectToInterface(tag);
        if (iTags == null) {
            return;
        }
        holder.binding.nameTv.setText(iTags.getTagName());
        // Tag rows set the shared layout's top title themselves; author rows keep the text they
        // were inflated with.
        holder.binding.topTitle.setText("标签");
        // A missing description is written as an empty string so a recycled row does not keep the
        // previous text.
        holder.binding.introTv.setText(iTags.getTagDes() == null ? "" : iTags.getTagDes());
        if (AppUtils.isImageUrlValid(iTags.getTagImgOne())) {

            Picasso.with(context).load(iTags.getTagImgOne())
                    .resize(DisplayUtils.dip2px(52.0F), DisplayUtils.dip2px(52.0F))
                    .into(holder.binding.imageView);
        } else {
            // Tags without a valid image URL use the local tag icon; a failed remote load has no
            // fallback.
            holder.binding.imageView.setImageResource(R.mipmap.icon_tag_avatar_80);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onMobEvent("research_all", "Tags");
                // Casts context to Activity, so the adapter must be built with an Activity context
                // or this tap throws ClassCastException.
                JumpUtils.toTagHomePageActivity((Activity) context, iTags.getTagName(), iTags.getTagType(), iTags.getTagId(),
                        iTags.getSubType());
            }
        });
        holder.binding.topTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /***综合搜索页面的自单独添加的埋点，添加额外参数区分跳转   只针对更多标签***/
                StatisticsUtil.onMobEvent("research_all","MoreTags");
                // Asks the search screen, through EventBus, to switch to its tag results.
                EventBus.getDefault().post(new SearchMultipleJumpEvent("tag"));
            }
        });
    }


    @Override
    public int getItemCount() {
        // E.g. 2 head entries and 10 books give 12 rows.
        return bookItemList.size() + listHead.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only head positions are typed by class; every position after them is a book.
        if (position < listHead.size()) {
            //如果是用户
            if (listHead.get(position) instanceof Author) {
                return 0;
            } else {
                //标签
                if (listHead.get(position) instanceof AllTag) {
                    return 1;
                } else {
                    //书单
                    if (listHead.get(position) instanceof BookListBean) {
                        return 2;
                    }
                    // A head entry of any other class is typed as a book, so it is bound with a
                    // negative index into bookItemList, and the catch in onBindViewHolder prints
                    // the resulting exception.
                    return 3;
                }
            }
        }
        return 3;
    }

    /**
     * Holds the binding of the shared layout for author rows.
     */
    public class SearchUserViewHolder extends RecyclerView.ViewHolder {

        ItemMutilpleSearchAuthorBinding binding;

        public SearchUserViewHolder(ItemMutilpleSearchAuthorBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Uses the same layout as the author holder; the separate class is only what onBindViewHolder
     * checks.
     */
    public class SearchTagViewHolder extends RecyclerView.ViewHolder {
        ItemMutilpleSearchAuthorBinding binding;

        public SearchTagViewHolder(ItemMutilpleSearchAuthorBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public class SearchBookListViewHolder extends RecyclerView.ViewHolder {
        SearchBookListItemView bookListItemView;

        public SearchBookListViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always passes a SearchBookListItemView.
            bookListItemView = (SearchBookListItemView) itemView;
        }
    }

    public class SearchBookViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides ViewHolder.itemView behind the typed cell view, so the binders reach its methods
         * without casting.
         */
        NewBookCellItemView itemView;

        public SearchBookViewHolder(View itemView) {
            super(itemView);
            this.itemView = (NewBookCellItemView) itemView;
        }

    }
}
