/*
 * Renders a mixed feed of OldNorthCircle entries: each entry's integer type picks one of eleven
 * row holders, and onBindViewHolder dispatches on the same type to an init method that fills views
 * and sets click handlers. Reader jumps fetch book details through BookApi, store them via the
 * DAOs, then call AppUtils.gotoRead. disPoseBookTag and addBookTag share currTagLayout and
 * currAllTaglength, so addBookTag only works inside a disPoseBookTag pass. The user and tag strip
 * rows read lists and callbacks that callers must set through the setters before those rows bind.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.SubscriptMaterialActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.data.api.BookApi;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.model.NorthCircleBookCp;
import com.zalmelin.app.model.NorthCircleBookOrigin;
import com.zalmelin.app.model.NorthCircleBookRole;
import com.zalmelin.app.model.OldNorthCircle;
import com.zalmelin.app.model.OldNorthCircleAdInfo;
import com.zalmelin.app.model.OldNorthCircleBook;
import com.zalmelin.app.model.OldNorthCircleReply;
import com.zalmelin.app.model.OldNorthCircleUser;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.ToolUtils;
import com.zalmelin.app.view.item.BookCellItemView;
import com.zalmelin.app.view.item.SubscribeTagView;
import com.zalmelin.app.view.item.SubscribeUserView;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * @废弃
 */
@Deprecated
public class OldNorthCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 屏蔽
     */
    public final static int POPWINDON_TYPE_SHIELD = 1;
    /**
     * 关注作品
     */
    public final static int POPWINDON_TYPE_FOLLOWBOOK = 2;
    /**
     * 已完结关注作品
     */
    public final static int POPWINDON_TYPE_FOLLOWBOOKEND = 3;
    /**
     * 取消关注作品
     */
    public final static int POPWINDON_TYPE_FOLLOWCANCEL = 4;
    public final static int POPWINDON_TYPE_FOLLOWEND = 5;

    /**
     * Used to inflate rows, load images and start activities. Several handlers cast it to Activity
     * (JumpUtils and AppUtils.gotoRead), so it must be an Activity for those clicks to work. The
     * loading dialog in gotoRead only appears when it is a HomeActivity.
     */
    private Context context;
    /**
     * Screen width is read once, when the adapter is built; the type 12 banner derives its height
     * from it below.
     */
    private float width = DisplayUtil.getScreenWidth();
    /**
     * Kept as a float so the division is not truncated: a 1080 px wide screen gives 1080 / 750 *
     * 304 = 437.76, which the banner binding casts to 437.
     */
    private float height = width / 750 * 304;//轮播背景.png 尺寸比例 750*304

    /**
     * The feed behind every position. getItemViewType, onBindViewHolder and getItemCount all index
     * this same list reference, so changes to it must be followed by the usual RecyclerView notify
     * calls.
     */
    private List<OldNorthCircle> dataList;


    /**
     * Stored from the constructor; the interface declares four popup actions, each keyed by an
     * adapter position.
     */
    private PopWindowClickCallBack popWindowClickCallBack;


    /**
     * Passed to ToolUtils.showPopupWindow as the container when a badge hint popup is shown from a
     * row.
     */
    private RecyclerView recyclerView;

    /**
     * Built once from the constructor's context and reused by onCreateViewHolder and by the tag
     * and name chip builders.
     */
    private LayoutInflater inflater;
    /**
     * Last reading record looked up or created inside a BookApi success callback. gotoRead and
     * getBook both overwrite it before handing it to addBook and AppUtils.gotoRead, so its value
     * only matters within one callback.
     */
    private OldMyBook myBook = null;
    /**
     * Called from the type 105 row click; it may be null, which that binding checks before calling
     * refresh().
     */
    private NorthCircleRefresh northCircleRefresh;


    /**
     * Keeps direct references to every argument. The inflater is created here from the same
     * context, so the context must be able to inflate layouts before any row is created.
     */
    public OldNorthCircleAdapter(Context context, List<OldNorthCircle> dataList, RecyclerView mRecyclerView, PopWindowClickCallBack popWindowClickCallBack, NorthCircleRefresh northCircleRefresh) {
        this.context = context;
        this.recyclerView = mRecyclerView;
        this.dataList = dataList;
        this.popWindowClickCallBack = popWindowClickCallBack;
        this.northCircleRefresh = northCircleRefresh;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemViewType(int position) {
        // The entry's own type is the view type, so every type present in the data must match a
        // case in onCreateViewHolder.
        return dataList.get(position).getType();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Pairs of types share one layout (1/4, 5/6, 7/8, 9/10, 11/13), and the bind methods then
        // switch the visible parts by type. Types 103, 104 and 105 are the user strip, tag strip
        // and refresh rows.
        if (viewType == 1 || viewType == 4) {
            View view1 = inflater.inflate(R.layout.arctic_circle_type_1_1, parent, false);
            return new NorthCircleViewHolder1(view1);
        } else if (viewType == 2) {
            View view2 = inflater.inflate(R.layout.arctic_circle_type_2, parent, false);
            return new NorthCircleViewHolder2(view2);
        } else if (viewType == 3) {
            View view3 = inflater.inflate(R.layout.arctic_circle_type_3, parent, false);
            return new NorthCircleViewHolder3(view3);
        } else if (viewType == 5 || viewType == 6) {
            View view5 = inflater.inflate(R.layout.arctic_circle_type_5, parent, false);
            return new NorthCircleViewHolder5(view5);
        } else if (viewType == 7 || viewType == 8) {
            View view7 = inflater.inflate(R.layout.arctic_circle_type_7, parent, false);
            return new NorthCircleViewHolder7(view7);
        } else if (viewType == 9 || viewType == 10) {
            View view9 = inflater.inflate(R.layout.arctic_circle_type_9, parent, false);
            return new NorthCircleViewHolder9(view9);
        } else if (viewType == 11 || viewType == 13) {
            View view11 = inflater.inflate(R.layout.arctic_circle_type_11, parent, false);
            return new NorthCircleViewHolder11(view11);
        } else if (viewType == 12) {
            View view12 = inflater.inflate(R.layout.arctic_circle_type_12, parent, false);
            return new NorthCircleViewHolder12(view12);
        } else if (viewType == 103) {
            View view_13 = inflater.inflate(R.layout.item_header_sub_users, parent, false);
            return new NorthCircleViewHolder13(view_13);
        } else if (viewType == 104) {
            View view_14 = inflater.inflate(R.layout.item_header_sub_tags, parent, false);
            return new NorthCircleViewHolder14(view_14);
        } else if (viewType == 105) {
            View view_15 = inflater.inflate(R.layout.item_northcircle_refresh, parent, false);
            return new NorthCircleViewHolder15(view_15);
        } else {
            // Any type not listed yields null, but RecyclerView needs a non-null holder, so every
            // entry's type must be one of the values above.
            return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

      // Reads the type from the data again rather than from the holder. Each init method re-checks
      // the holder class and returns quietly on a mismatch, and a type with no case is left
      // unbound.
      int viewType =  dataList.get(position).getType();
      switch (viewType){
          case 1:
              initDataNorthCircle1(holder, position);
              break;
          case 2:
              initDataNorthCircle2(holder, position);
              break;
          case 3:
              initDataNorthCircle3(holder, position);
              break;
          case 4:
              initDataNorthCircle1(holder, position);
              break;
          case 5:
              initDataNorthCircle5(holder, position);
              break;
          case 6:
              initDataNorthCircle5(holder, position);
              break;
          case 7:
              initDataNorthCircle7(holder, position);
              break;
          case 8:
              initDataNorthCircle7(holder, position);
              break;
          case 9:
              initDataNorthCircle9(holder, position);
              break;
          case 10:
              initDataNorthCircle9(holder, position);
              break;
          case 11:
              initDataNorthCircle11(holder, position);
              break;
          case 13:
              initDataNorthCircle11(holder, position);
              break;
          case 12:
              initDataNorthCircle12(holder, position);
              break;
          case 103:
              initDataNorthCircle13(holder, position);
              break;
          case 104:
              initDataNorthCircle14(holder, position);
              break;
          case 105:
              initDataNorthCircle15(holder,position);
              break;
      }




    }


    /**
     * Binds types 1 and 4, which share a layout. Both show the book cell and a tappable chapter
     * line; type 4 also shows the header of the user who made the update.
     */
    private void initDataNorthCircle1(RecyclerView.ViewHolder holder, int position) {


        if (!(holder instanceof NorthCircleViewHolder1)) {
            return;
        }

        // The entry is read once here, and the click handlers below capture it, so they act on the
        // entry that was bound at this moment.
        final OldNorthCircle item = dataList.get(position);
        final NorthCircleViewHolder1 viewHolder1 = (NorthCircleViewHolder1) holder;


        // Read for both types, so getUserInfo() must hold at least one user even for type 1, whose
        // user header is hidden.
        final OldNorthCircleUser userInfo = item.getUserInfo().get(0);

        // Type 4 path: shows the user header with the "updated a work" label, the avatar and the
        // level badges.
        if (item.getType() != 1) {
            viewHolder1.layout_user.setVisibility(View.VISIBLE);
            viewHolder1.publish_type.setText("更新了作品");
            String icon_url = userInfo.getIcon();
            String sex = userInfo.getSex();
            // Remote avatars are resized to a 24 dp square. If loading fails, or the URL is
            // rejected up front, a default picture is chosen by sex: only "M" gives the boy image,
            // and any other value gives the girl image. getSex() must not be null because equals
            // is called on it.
            if (AppUtils.isImageUrlValid(icon_url)) {

                int win_width = (int) com.zalmelin.app.utils.DisplayUtil.dpToPx(24);
                Picasso.with(context).load(icon_url).resize(win_width, win_width)
                        .error(sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(viewHolder1.author_image);
            } else {

                viewHolder1.author_image.setImageDrawable(ContextCompat.getDrawable(context, sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
            }
            initZalmelinTag(viewHolder1.user_level, viewHolder1.zalmelin_tag, userInfo.getLevel());
            // Reads the visibilities set by initZalmelinTag just above, so the order matters. With
            // both badges visible the name gets 10 characters, otherwise 14.
            if (viewHolder1.user_level.getVisibility() == View.VISIBLE && viewHolder1.zalmelin_tag.getVisibility() == View.VISIBLE) {
                viewHolder1.author_name.setText(CommonTools.getLimitSubstringAsMore(userInfo.getNickName(), 10));
            } else {
                viewHolder1.author_name.setText(CommonTools.getLimitSubstringAsMore(userInfo.getNickName(), 14));
            }

        } else {
            // Type 1 path: the header is hidden, and the label says that a followed work gained a
            // chapter.
            viewHolder1.layout_user.setVisibility(View.GONE);
            viewHolder1.publish_type.setText("关注的作品更新了章节 ");
        }


        viewHolder1.book_cell_view.initData(item.getBookInfo(), item.getType());

        // The chapter label has the form 第{sort}章 {name}; sort 12 with name "Return" gives "第12章
        // Return".
        viewHolder1.chapter_name.setText("第" + item.getChapterInfo().getSort() + "章 " + item.getChapterInfo().getName());

        viewHolder1.author_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getBookInfo().getIsFocus().equals("0");
            }
        });
        viewHolder1.layout_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSort() is the chapter number shown in the label; getBook turns it into the
                // reader's zero-based index.
                getBook(item.getChapterInfo().getSort(), item.getBookInfo().getBid());
            }
        });

        viewHolder1.author_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profile taps pass the user id, the book id and a fixed column name; the author
                // name handler below sends the same three extras.
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_column_name", "北极圈");
                intent.putExtra("bookId", item.getBookInfo().getBid());
                intent.putExtra("key_intent_id", userInfo.getUid());
                context.startActivity(intent);
            }
        });
        viewHolder1.author_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", userInfo.getUid());
                intent.putExtra("bookId", item.getBookInfo().getBid());
                intent.putExtra("key_column_name", "北极圈");
                context.startActivity(intent);
            }
        });

        viewHolder1.zalmelin_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the hint image as a popup relative to the RecyclerView; only the tag badge
                // gets this handler.
                ToolUtils.showPopupWindow(context, viewHolder1.zalmelin_hint, recyclerView);
            }
        });
    }


    /**
     * Binds type 2, a book cell headed by the book's tags. With two or more distinct names the
     * tags form a short chip line with a hint label; with zero or one name they form a single chip
     * with its icon.
     */
    private void initDataNorthCircle2(RecyclerView.ViewHolder holder, int position) {


        if (!(holder instanceof NorthCircleViewHolder2)) {
            return;
        }

        final OldNorthCircle item = dataList.get(position);
        final NorthCircleViewHolder2 viewHolder2 = (NorthCircleViewHolder2) holder;

        OldNorthCircle.NorthCircleTagInfo tagInfo = item.getTagInfo();

        List<NorthCircleBookCp> cp = tagInfo.getCp();
        NorthCircleBookOrigin origin = tagInfo.getOrigin();
        List<NorthCircleBookRole> single = tagInfo.getSingle();
        List<OldNorthCircleBook.NorthCircleHint> hint = tagInfo.getHint();
        List<OldNorthCircleBook.NorthCircleBookTag> tag = tagInfo.getTag();


        // Collects the tags by name in the insertion order origin, cp, single, hint, tag. A name
        // that is already present keeps its first position, but its value is replaced by the later
        // object, so the click and icon for "X" use the last category that carried "X".
        final LinkedHashMap<String, Object> tagNames = new LinkedHashMap<String, Object>();

        if (null != origin && !TextUtils.isEmpty(origin.getName())) {
            tagNames.put(origin.getName(), origin);
        }
        if (null != cp) {
            for (int i = 0; i < cp.size(); i++) {
                tagNames.put(cp.get(i).getName(), cp.get(i));
            }
        }
        if (null != single) {
            for (int i = 0; i < single.size(); i++) {
                tagNames.put(single.get(i).getName(), single.get(i));
            }

        }
        if (null != hint) {
            for (int i = 0; i < hint.size(); i++) {
                tagNames.put(hint.get(i).getName(), hint.get(i));
            }
        }
        if (null != tag) {
            for (int i = 0; i < tag.size(); i++) {
                tagNames.put(tag.get(i).getName(), tag.get(i));
            }
        }


        // The chip line is limited to nine characters, and totalLength counts only names, not
        // their trailing spaces. For names AB, CDEFG, HIJK: AB needs 3 ≤ 9 and shows "AB ", total
        // 2; CDEFG needs 8 and shows "CDEFG ", total 7; HIJK needs 12 > 9, so "HIJK " is cut to 9
        // - 7 = 2 characters, giving "HI...", and the loop stops.
        if (tagNames.size() > 1) {
            viewHolder2.layout_tags.removeAllViews();
            int totalLength = 0;

            Set<String> tagKeySet = tagNames.keySet();
            for (final String tagName : tagKeySet) {

                View view = inflater.inflate(R.layout.item_northcircle_tags, null);
                TextView tv_tag = (TextView) view.findViewById(R.id.author_tags);

                // Each accepted chip leaves totalLength at 8 or less, and this branch needs the
                // padded name to exceed 9 - totalLength. The substring end therefore always lies
                // between 1 and the padded name's length.
                if (tagName.length() + totalLength + " ".length() > 9) {

                    tv_tag.setText((tagName + " ").substring(0, 9 - totalLength) + "...");
                    tv_tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startRelateSubscriptionActivity(tagNames.get(tagName));
                        }
                    });
                    viewHolder2.layout_tags.addView(view);
                    break;
                } else {
                    tv_tag.setText(tagName + " ");
                    tv_tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startRelateSubscriptionActivity(tagNames.get(tagName));
                        }
                    });
                    viewHolder2.layout_tags.addView(view);
                    totalLength = totalLength + tagName.length();
                }
            }
            // With several chips the icon area is hidden and the hint label is shown instead.
            viewHolder2.tag_hint.setVisibility(View.VISIBLE);
            viewHolder2.author_images.setVisibility(View.GONE);
            viewHolder2.author_role_image.setVisibility(View.GONE);
            viewHolder2.rl_material.setVisibility(View.GONE);

        } else {
            // Zero or one tag: the icons start hidden and loadTagIcon decides what to show.
            // tag_hint is set GONE first because loadTagIcon leaves it untouched for role, origin
            // and hint objects.
            viewHolder2.tag_hint.setVisibility(View.GONE);
            viewHolder2.author_images.setVisibility(View.GONE);
            viewHolder2.author_role_image.setVisibility(View.GONE);

            Set<String> tagKeySet = tagNames.keySet();
            viewHolder2.layout_tags.removeAllViews();
            // Runs at most once, since the map has one key or none. With none, the tag line stays
            // empty and all three icon views stay hidden.
            for (final String tagName : tagKeySet) {
                View view = inflater.inflate(R.layout.item_northcircle_tags, null);
                TextView tv_tag = (TextView) view.findViewById(R.id.author_tags);
                // A lone chip is shown without the trailing space used in the multi-chip line.
                tv_tag.setText(tagName);
                tv_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRelateSubscriptionActivity(tagNames.get(tagName));
                    }
                });

                // Both icon views open the same tag page as the chip itself.
                viewHolder2.author_role_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRelateSubscriptionActivity(tagNames.get(tagName));
                    }
                });
                viewHolder2.author_images.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRelateSubscriptionActivity(tagNames.get(tagName));
                    }
                });
                viewHolder2.layout_tags.addView(view);

                loadTagIcon(viewHolder2, tagNames.get(tagName));

            }
        }


        viewHolder2.book_cell_view.initData(item.getBookInfo(), item.getType());


        viewHolder2.author_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getBookInfo().getIsFocus().equals("0");
            }
        });

    }


    /**
     * Binds type 3 with the same tag header logic as type 2, plus a chapter line that opens the
     * reader as in type 1.
     */
    private void initDataNorthCircle3(RecyclerView.ViewHolder holder, int position) {


        if (!(holder instanceof NorthCircleViewHolder3)) {
            return;
        }
        final OldNorthCircle item = dataList.get(position);
        final NorthCircleViewHolder3 viewHolder3 = (NorthCircleViewHolder3) holder;


        OldNorthCircle.NorthCircleTagInfo tagInfo = item.getTagInfo();

        List<NorthCircleBookCp> cp = tagInfo.getCp();
        NorthCircleBookOrigin origin = tagInfo.getOrigin();
        List<NorthCircleBookRole> single = tagInfo.getSingle();
        List<OldNorthCircleBook.NorthCircleHint> hint = tagInfo.getHint();
        List<OldNorthCircleBook.NorthCircleBookTag> tag = tagInfo.getTag();


        // The same name-keyed merge as type 2: the first insertion fixes the position, and the
        // last object with a name becomes its value.
        final LinkedHashMap<String, Object> tagNames = new LinkedHashMap<String, Object>();

        if (null != origin && !TextUtils.isEmpty(origin.getName())) {
            tagNames.put(origin.getName(), origin);
        }
        if (null != cp) {
            for (int i = 0; i < cp.size(); i++) {
                tagNames.put(cp.get(i).getName(), cp.get(i));
            }
        }
        if (null != single) {
            for (int i = 0; i < single.size(); i++) {
                tagNames.put(single.get(i).getName(), single.get(i));
            }

        }
        if (null != hint) {
            for (int i = 0; i < hint.size(); i++) {
                tagNames.put(hint.get(i).getName(), hint.get(i));
            }
        }
        if (null != tag) {
            for (int i = 0; i < tag.size(); i++) {
                tagNames.put(tag.get(i).getName(), tag.get(i));
            }
        }

        if (tagNames.size() > 1) {

            viewHolder3.layout_tags.removeAllViews();
            // Counts only tag-name characters, not the one-space padding each chip gets, against
            // the same nine-character budget as type 2.
            int totaleLength = 0;

            Set<String> tagKeySet = tagNames.keySet();
            for (final String tagName : tagKeySet) {
                View view = inflater.inflate(R.layout.item_northcircle_tags, null);
                TextView tv_tag = (TextView) view.findViewById(R.id.author_tags);


                if (tagName.length() + totaleLength + " ".length() > 9) {

                    tv_tag.setText((tagName + " ").substring(0, 9 - totaleLength) + "...");
                    tv_tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startRelateSubscriptionActivity(tagNames.get(tagName));
                        }
                    });
                    viewHolder3.author_role_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    viewHolder3.author_images.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    viewHolder3.layout_tags.addView(view);
                    break;
                } else {
                    tv_tag.setText(tagName + " ");
                    tv_tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startRelateSubscriptionActivity(tagNames.get(tagName));
                        }
                    });
                    viewHolder3.layout_tags.addView(view);
                    totaleLength = totaleLength + tagName.length();
                }
            }
            viewHolder3.tag_hint.setVisibility(View.VISIBLE);
            viewHolder3.author_images.setVisibility(View.GONE);
            viewHolder3.author_role_image.setVisibility(View.GONE);
            viewHolder3.rl_material.setVisibility(View.GONE);

        } else {
            // The tag line is cleared before the visibilities are reset, so a recycled holder
            // keeps no chips from its previous entry.
            viewHolder3.layout_tags.removeAllViews();
            viewHolder3.tag_hint.setVisibility(View.GONE);
            viewHolder3.author_images.setVisibility(View.GONE);
            viewHolder3.author_role_image.setVisibility(View.GONE);

            Set<String> tagKeySet = tagNames.keySet();
            for (final String tagName : tagKeySet) {

                View view = inflater.inflate(R.layout.item_northcircle_tags, null);
                TextView tv_tag = (TextView) view.findViewById(R.id.author_tags);
                tv_tag.setText(tagName);
                tv_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRelateSubscriptionActivity(tagNames.get(tagName));
                    }
                });
                viewHolder3.author_role_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRelateSubscriptionActivity(tagNames.get(tagName));
                    }
                });
                viewHolder3.author_images.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRelateSubscriptionActivity(tagNames.get(tagName));
                    }
                });
                viewHolder3.layout_tags.addView(view);


                // Uses the NorthCircleViewHolder3 overload, which applies the same icon rules as
                // the type 2 version.
                loadTagIcon(viewHolder3, tagNames.get(tagName));

            }

        }


        viewHolder3.book_cell_view.initData(item.getBookInfo(), item.getType());
        // The label is built on every bind, so getChapterInfo() must be non-null for type 3 rows.
        viewHolder3.chapter_name.setText("第" + item.getChapterInfo().getSort() + "章 " + item.getChapterInfo().getName());


        viewHolder3.author_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getBookInfo().getIsFocus().equals("0");
            }
        });
        viewHolder3.layout_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBook(item.getChapterInfo().getSort(), item.getBookInfo().getBid());
            }
        });

    }


    /**
     * Binds types 5 and 6: a review of a book with its author, the review text, an optional
     * excerpt or chapter summary, and up to two replies. Type 6 also shows the user who shared it.
     */
    private void initDataNorthCircle5(RecyclerView.ViewHolder holder, int position) {


        if (!(holder instanceof NorthCircleViewHolder5)) {
            return;
        }

        final OldNorthCircle item = dataList.get(position);
        final NorthCircleViewHolder5 viewHolder5 = (NorthCircleViewHolder5) holder;


        final OldNorthCircleUser user = item.getUserInfo().get(0);
        String icon_url = user.getIcon();
        String sex = user.getSex();
        if (AppUtils.isImageUrlValid(icon_url)) {
            final int win_width = (int) com.zalmelin.app.utils.DisplayUtil.dpToPx(24);

            Picasso.with(context).load(icon_url).resize(win_width, win_width).error(sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(viewHolder5.author_image);
        } else {
            viewHolder5.author_image.setImageDrawable(ContextCompat.getDrawable(context, sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }


        // A null or empty cover URL falls back to the bundled placeholder, and no image is
        // requested.
        String cover_url = item.getBookInfo().getCover();
        if (null != cover_url && !cover_url.equals("")) {
            Picasso.with(context).load(cover_url).into(viewHolder5.iv_book);
        } else {
            viewHolder5.iv_book.setImageResource(R.mipmap.cover_placeholder_80);
        }


        viewHolder5.book_title.setText(item.getBookInfo().getBookName());
        // The review text is trimmed and each pair of newlines is collapsed once, so three
        // newlines in a row become two, not one. AtUtils then returns the styled text that is set
        // on the view.
        viewHolder5.comment_content.setText(AtUtils.analyzeAtColorContent2Show(context, viewHolder5.comment_content, item.getReviewInfo().getContent().trim().replace("\n\n","\n")));

        initZalmelinTag(viewHolder5.user_level, viewHolder5.zalmelin_tag, user.getLevel());
        // The book's chip lines are rebuilt on each bind through disPoseBookTag.
        disPoseBookTag(viewHolder5.tag_layout, item.getBookInfo());

        // Depends on initZalmelinTag having run first, same as the type 1 row.
        if (viewHolder5.user_level.getVisibility() == View.VISIBLE && viewHolder5.zalmelin_tag.getVisibility() == View.VISIBLE) {
            viewHolder5.author_name.setText(CommonTools.getLimitSubstringAsMore(user.getNickName(), 10));
        } else {
            viewHolder5.author_name.setText(CommonTools.getLimitSubstringAsMore(user.getNickName(), 14));
        }

        // Review type 1 shows the quoted excerpt with no title. Type 2 shows a chapter title and
        // that chapter's summary. Any other value hides the excerpt box.
        if (item.getReviewType() == 1) {
            viewHolder5.layout_excerpt.setVisibility(View.VISIBLE);
            viewHolder5.tv_excerpt_title.setVisibility(View.GONE);
            viewHolder5.tv_excerpt_content.setText(item.getReviewInfo().getExcerptInfo());
        } else if (item.getReviewType() == 2) {
            viewHolder5.layout_excerpt.setVisibility(View.VISIBLE);
            viewHolder5.tv_excerpt_title.setVisibility(View.VISIBLE);
            viewHolder5.tv_excerpt_title.setText("第" + item.getReviewInfo().getChapterInfo().getSort() + "章 " + item.getReviewInfo().getChapterInfo().getName());
            viewHolder5.tv_excerpt_content.setText(item.getReviewInfo().getChapterInfo().getSummary());
        } else {
            viewHolder5.layout_excerpt.setVisibility(View.GONE);
        }

        // For a shared review, both the sharer's and the author's names are cut to five characters
        // plus "...", so "abcdefg" shows "abcde...". This runs after the 10/14 limit above and
        // overwrites the author name set there.
        if (item.getType() == 6) {
            viewHolder5.layout_review.setVisibility(View.VISIBLE);
            // getForwardUserInfo() must hold at least one user for type 6 rows.
            String publish_name = item.getForwardUserInfo().get(0).getNickName();
            if (publish_name.length() > 5) {
                publish_name = publish_name.substring(0, 5) + "...";
            }
            viewHolder5.publish_name.setText(publish_name);
            String author_name = user.getNickName();
            if (author_name.length() > 5) {
                author_name = author_name.substring(0, 5) + "...";
            }
            viewHolder5.author_name.setText(author_name);
            viewHolder5.publish_type.setVisibility(View.GONE);
            viewHolder5.publish_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("key_column_name", "北极圈");
                    intent.putExtra("bookId", item.getBookInfo().getBid());
                    intent.putExtra("key_intent_id", item.getForwardUserInfo().get(0).getUid());
                    context.startActivity(intent);
                }
            });

        } else {
            viewHolder5.layout_review.setVisibility(View.GONE);
            viewHolder5.publish_type.setVisibility(View.VISIBLE);
        }


        // getReply() must not be null; an empty list hides the reply box.
        List<OldNorthCircleReply> reply = item.getReviewInfo().getReply();

        if (reply.size() <= 0) {
            viewHolder5.comment_review_item.setVisibility(View.GONE);
        } else {
            viewHolder5.comment_review_item.setVisibility(View.VISIBLE);
            // One reply shows only the first line; two or more show both lines.
            if (reply.size() <= 1) {
                viewHolder5.tv_review_1.setVisibility(View.VISIBLE);
                viewHolder5.tv_review_2.setVisibility(View.GONE);
            } else {
                viewHolder5.tv_review_1.setVisibility(View.VISIBLE);
                viewHolder5.tv_review_2.setVisibility(View.VISIBLE);
            }

            // Only the first two replies are rendered. linkStyle can hide the whole reply box when
            // one of them lacks names.
            for (int i = 0; i < reply.size() && i <= 1; i++) {
                linkStyle(i, item, viewHolder5);
            }


            // The all-replies link uses the server total, not the list size. A total of 5 fills
            // the string resource with "5"; a total of 2 or less hides the link.
            if (item.getReviewInfo().getTotal() <= 2) {
                viewHolder5.tv_all_review.setVisibility(View.GONE);
            } else {
                viewHolder5.tv_all_review.setVisibility(View.VISIBLE);
                viewHolder5.tv_all_review.setText(context.getString(R.string.comments_allreviewcnt, item.getReviewInfo().getTotal() + ""));
            }
            // The link opens the review detail by rwid; the review text tap below sends the same
            // extras.
            viewHolder5.tv_all_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BookCommentDetailActivity.class);
                    intent.putExtra("keyClose", "  ");
                    intent.putExtra("rwid", (item.getReviewInfo().getRwid()));
                    context.startActivity(intent);
                }
            });
        }


        viewHolder5.author_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", user.getUid());
                intent.putExtra("bookId", item.getBookInfo().getBid());
                intent.putExtra("key_column_name", "北极圈");
                context.startActivity(intent);
            }
        });
        viewHolder5.author_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", user.getUid());
                intent.putExtra("bookId", item.getBookInfo().getBid());
                intent.putExtra("key_column_name", "北极圈");
                context.startActivity(intent);
            }
        });

        viewHolder5.zalmelin_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.showPopupWindow(context, viewHolder5.zalmelin_hint, recyclerView);
            }
        });
        viewHolder5.author_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getBookInfo().getIsFocus().equals("0");
            }
        });
        // Tapping the book block opens the book detail with both the book id and the book name.
        viewHolder5.book_release_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, BookDetailActivity.class)
                        .putExtra("book_id", item.getBookInfo().getBid()).putExtra("book_name", item.getBookInfo().getBookName()));
            }
        });

        viewHolder5.layout_excerpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the review's cid and excerpt text; gotoRead returns without a request
                // when cid is empty.
                gotoRead(item.getReviewInfo().getCid(), item.getReviewInfo().getExcerptInfo(), item.getBookInfo().getBid());
            }
        });

        viewHolder5.comment_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("keyClose", "  ");
                intent.putExtra("rwid", (item.getReviewInfo().getRwid()));
                context.startActivity(intent);
            }
        });


    }


    /**
     * Binds types 7 and 8: one or more users who followed (7) or liked (8) a book, shown with the
     * first user's avatar.
     */
    private void initDataNorthCircle7(RecyclerView.ViewHolder holder, int position) {


        if (!(holder instanceof NorthCircleViewHolder7)) {
            return;
        }

        final OldNorthCircle item = dataList.get(position);
        final OldNorthCircleUser user = item.getUserInfo().get(0);
        final NorthCircleViewHolder7 viewHolder7 = (NorthCircleViewHolder7) holder;


        String author_name = "";

        // Starts from an empty string, so a missing nickname shows nothing. A name longer than
        // nine characters keeps nine plus "...".
        if (null != user && !TextUtils.isEmpty(user.getNickName())) {
            author_name = author_name + user.getNickName();
        }
        if (author_name.length() > 9) {
            author_name = author_name.substring(0, 9) + "...";
        }

        viewHolder7.author_name.setText(author_name);

        // Type 8 labels say the users liked the work, and type 7 labels say they followed it. With
        // several users the count is prefixed, so three users give "等3人喜欢了作品".
        if (item.getType() == 8) {
            //喜欢了作品
            if (item.getUserInfo().size() > 1) {
                viewHolder7.publish_type.setText("等" + item.getUserInfo().size() + "人喜欢了作品");
            } else {
                viewHolder7.publish_type.setText("喜欢了作品");
            }
        } else {
            //关注了作品
            if (item.getUserInfo().size() > 1) {
                viewHolder7.publish_type.setText("等" + item.getUserInfo().size() + "人关注了作品");
            } else {
                viewHolder7.publish_type.setText("关注了作品");
            }
        }

        // Several users replace the single name with a row of tappable names built by
        // initUserNames; a single user keeps author_name visible.
        if (item.getUserInfo().size() > 1) {

            initUserNames(item, viewHolder7);
        } else {
            viewHolder7.author_name.setVisibility(View.VISIBLE);
        }


        // The avatar always belongs to the first user, with the same 24 dp resize and sex-based
        // fallback as the other rows.
        String icon_url = user.getIcon();
        String sex = user.getSex();
        if (AppUtils.isImageUrlValid(icon_url)) {
            final int win_width = (int) com.zalmelin.app.utils.DisplayUtil.dpToPx(24);
            Picasso.with(context).load(icon_url).resize(win_width, win_width).error(sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(viewHolder7.author_image);
        } else {
            viewHolder7.author_image.setImageDrawable(ContextCompat.getDrawable(context, sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }

        viewHolder7.book_cell_view.initData(item.getBookInfo(), item.getType());


        viewHolder7.author_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getBookInfo().getIsFocus().equals("0");
            }
        });


        // The single-name tap and the avatar tap both open the first user's profile.
        viewHolder7.author_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", user.getUid());
                intent.putExtra("key_column_name", "北极圈");
                intent.putExtra("bookId", item.getBookInfo().getBid());
                context.startActivity(intent);
            }
        });
        viewHolder7.author_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", user.getUid());
                intent.putExtra("key_column_name", "北极圈");
                intent.putExtra("bookId", item.getBookInfo().getBid());
                context.startActivity(intent);
            }
        });
    }


    /**
     * Binds types 9 and 10: a user's book list entry, with the list name, a book cell tagged with
     * the list's favid, and a link to the list.
     */
    private void initDataNorthCircle9(RecyclerView.ViewHolder holder, int position) {


        if (!(holder instanceof NorthCircleViewHolder9)) {
            return;
        }

        final OldNorthCircle item = dataList.get(position);
        final NorthCircleViewHolder9 veiwholder9 = (NorthCircleViewHolder9) holder;


        final OldNorthCircleUser user = item.getUserInfo().get(0);

        String icon_url = user.getIcon();
        String sex = user.getSex();
        if (AppUtils.isImageUrlValid(icon_url)) {
            final int win_width = (int) com.zalmelin.app.utils.DisplayUtil.dpToPx(24);
            Picasso.with(context).load(icon_url).resize(win_width, win_width).error(sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(veiwholder9.author_image);
        } else {
            veiwholder9.author_image.setImageDrawable(ContextCompat.getDrawable(context, sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }

        initZalmelinTag(veiwholder9.user_level, veiwholder9.zalmelin_tag, user.getLevel());
        // Same 10/14 name limit as the other rows, based on the visibilities initZalmelinTag has
        // just set.
        if (veiwholder9.user_level.getVisibility() == View.VISIBLE && veiwholder9.zalmelin_tag.getVisibility() == View.VISIBLE) {
            veiwholder9.author_name.setText(CommonTools.getLimitSubstringAsMore(user.getNickName(), 10));
        } else {
            veiwholder9.author_name.setText(CommonTools.getLimitSubstringAsMore(user.getNickName(), 14));
        }
        veiwholder9.book_list_name.setText(item.getBookFavInfo().getName());
        veiwholder9.book_cell_view.initData(item.getBookInfo(), item.getType());
        // favid is converted to a string before it is handed to the cell.
        veiwholder9.book_cell_view.setFavid(item.getBookFavInfo().getFavid() + "");
        veiwholder9.select_book_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts context to Activity, so the adapter must be built with an Activity context
                // for this link to open.
                JumpUtils.jumpToBookendDetailActivity((Activity) context, item.getBookFavInfo().getFavid());
            }
        });

        veiwholder9.author_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getBookInfo().getIsFocus().equals("0");
                item.getBookFavInfo().getIsFocus().equals("0");
            }
        });

        veiwholder9.author_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_column_name", "北极圈");
                intent.putExtra("bookId", item.getBookInfo().getBid());
                intent.putExtra("key_intent_id", user.getUid());
                context.startActivity(intent);
            }
        });
    }


    /**
     * Binds types 11 and 13 with one layout. Type 11 shows a newly updated work with its chapter
     * line; type 13 shows a recently popular work with the chapter line hidden.
     */
    private void initDataNorthCircle11(RecyclerView.ViewHolder holder, int position) {


        if (!(holder instanceof NorthCircleViewHolder11)) {
            return;
        }

        final OldNorthCircle item = dataList.get(position);
        final NorthCircleViewHolder11 viewholder11 = (NorthCircleViewHolder11) holder;

        if (item.getType() == 11) {
            viewholder11.publish_type.setText("最新更新的作品");
            viewholder11.layout_chapter.setVisibility(View.VISIBLE);

        } else {
            viewholder11.publish_type.setText("最近热门作品");
            viewholder11.layout_chapter.setVisibility(View.GONE);
        }

        viewholder11.book_cell_view.initData(item.getBookInfo(), item.getType());

        // The chapter label is written for both types, so getChapterInfo() must be non-null even
        // for type 13.
        viewholder11.chapter_name.setText("第" + item.getChapterInfo().getSort() + "章 " + item.getChapterInfo().getName());

        viewholder11.author_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getBookInfo().getIsFocus().equals("0");
            }
        });
        viewholder11.layout_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBook(item.getChapterInfo().getSort(), item.getBookInfo().getBid());
            }
        });

    }

    /**
     * Binds type 12, a full-width banner image.
     */
    private void initDataNorthCircle12(RecyclerView.ViewHolder holder, int position) {


        if (!(holder instanceof NorthCircleViewHolder12)) {
            return;
        }
        final OldNorthCircle item = dataList.get(position);
        NorthCircleViewHolder12 viewholder12 = (NorthCircleViewHolder12) holder;

        // The banner's layout params must be LinearLayout params, meaning its parent in the layout
        // is a LinearLayout. The width becomes the screen width, and the height becomes the
        // 750:304 value computed at construction.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewholder12.banner.getLayoutParams();
        linearParams.width = DisplayUtil.getScreenWidth();
        linearParams.height = (int) height;
        viewholder12.banner.setLayoutParams(linearParams);

        // An image is requested only for a non-null, non-empty URL, and it is resized to exactly
        // the banner's pixel size.
        if (null != item.getAdInfo().getImg() && !(item.getAdInfo().getImg().equals(""))) {
            Picasso.with(context)
                    .load(item.getAdInfo().getImg())
                    .resize(linearParams.width, linearParams.height)
                    .into(viewholder12.banner);
        }

        viewholder12.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBanner(item.getAdInfo());
            }
        });
    }

    /**
     * Binds type 103, a horizontal strip of users from subAttentionUsers, which callers supply
     * through setSubAttentionUsers.
     */
    private void initDataNorthCircle13(RecyclerView.ViewHolder holder, int position) {


        if (!(holder instanceof NorthCircleViewHolder13)) {
            return;
        }
        final NorthCircleViewHolder13 viewholder13 = (NorthCircleViewHolder13) holder;
        // A null or empty list binds nothing and leaves the strip as it was.
        if (null == subAttentionUsers || subAttentionUsers.size() == 0) {
            return;
        }

        // Existing children are removed, so rebinding does not append a second set of users.
        if (viewholder13.ll_sub_ten_user.getChildCount() > 0) {
            viewholder13.ll_sub_ten_user.removeAllViews();
        }

        for (User item : subAttentionUsers) {
            if (null != item) {
                // Each non-null user gets its own SubscribeUserView wired to the callback from
                // setAttentionUsersCallBack, so that callback should be set before this row binds.
                SubscribeUserView mSubUserView = new SubscribeUserView(context, item, attentionUsersCallBack);
                viewholder13.ll_sub_ten_user.addView(mSubUserView);
            }
        }
        viewholder13.author_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Binds type 104, the tag strip row, which is fed by setSubAttentionTags.
     */
    private void initDataNorthCircle14(RecyclerView.ViewHolder holder, int position) {


        if (!(holder instanceof NorthCircleViewHolder14)) {
            return;
        }
        final NorthCircleViewHolder14 viewholder14 = (NorthCircleViewHolder14) holder;
        if (null == subAttentionTags || subAttentionTags.size() == 0) {
            return;
        }

        if (viewholder14.ll_sub_ten_user.getChildCount() > 0) {
            viewholder14.ll_sub_ten_user.removeAllViews();
        }

        for (int i = 0; i < subAttentionTags.size(); i++) {
            OldNorthCircle.NorthCircleTagInfo item = subAttentionTags.get(i);
        }

        viewholder14.author_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        viewholder14.layout_type_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the analytics event before opening the material screen.
                MobclickAgent.onEvent(context, "browse_clickfanfictionlibrary");
                context.startActivity(new Intent(context, SubscriptMaterialActivity.class));
            }
        });
    }

    /**
     * Binds type 105: tapping anywhere on the row asks the NorthCircleRefresh owner to refresh.
     */
    private void initDataNorthCircle15(RecyclerView.ViewHolder holder, int position) {

        if (!(holder instanceof NorthCircleViewHolder15)) {
            return;
        }
        NorthCircleViewHolder15 holder15 = (NorthCircleViewHolder15) holder;
        holder15.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (northCircleRefresh != null)
                    northCircleRefresh.refresh();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Holder for types 7 and 8; layout_names receives the name chips built by initUserNames.
     */
    private class NorthCircleViewHolder7 extends RecyclerView.ViewHolder {
        CircleImageView author_image;
        TextView author_name;
        TextView publish_type;
        ImageView author_more;
        BookCellItemView book_cell_view;
        LinearLayout layout_names;


        public NorthCircleViewHolder7(View itemView) {
            super(itemView);
            author_image = (CircleImageView) itemView.findViewById(R.id.author_image);
            author_name = (TextView) itemView.findViewById(R.id.author_name);
            publish_type = (TextView) itemView.findViewById(R.id.publish_type);
            author_more = (ImageView) itemView.findViewById(R.id.author_more);
            book_cell_view = (BookCellItemView) itemView.findViewById(R.id.book_cell_view);
            layout_names = (LinearLayout) itemView.findViewById(R.id.layout_names);
        }
    }


    /**
     * Holder for types 5 and 6, inflated from arctic_circle_type_5.
     */
    private class NorthCircleViewHolder5 extends RecyclerView.ViewHolder {

        CircleImageView author_image;
        TextView author_name;
        ImageView user_level;
        ImageView zalmelin_tag;
        ImageView zalmelin_hint;
        TextView publish_type;
        ImageView author_more;

        ImageView iv_book;
        TextView book_title;
        LinearLayout tag_layout;
        TextView comment_content;

        RelativeLayout layout_excerpt;
        TextView tv_excerpt_title;
        TextView tv_excerpt_content;

        RelativeLayout book_release_item;

        RelativeLayout comment_review_item;
        TextView tv_review_1;
        TextView tv_review_2;
        TextView tv_all_review;

        RelativeLayout layout_review;
        TextView publish_name;


        public NorthCircleViewHolder5(View itemView) {
            super(itemView);
            author_image = (CircleImageView) itemView.findViewById(R.id.author_image);
            author_name = (TextView) itemView.findViewById(R.id.author_name);
            user_level = (ImageView) itemView.findViewById(R.id.user_level);
            zalmelin_tag = (ImageView) itemView.findViewById(R.id.zalmelin_tag);
            zalmelin_hint = (ImageView) itemView.findViewById(R.id.zalmelin_hint);
            publish_type = (TextView) itemView.findViewById(R.id.publish_type);
            author_more = (ImageView) itemView.findViewById(R.id.author_more);
            iv_book = (ImageView) itemView.findViewById(R.id.iv_book);
            book_title = (TextView) itemView.findViewById(R.id.book_title);
            tag_layout = (LinearLayout) itemView.findViewById(R.id.tag_layout);
            comment_content = (TextView) itemView.findViewById(R.id.comment_content);

            layout_excerpt = (RelativeLayout) itemView.findViewById(R.id.layout_excerpt);
            tv_excerpt_title = (TextView) itemView.findViewById(R.id.tv_excerpt_title);
            tv_excerpt_content = (TextView) itemView.findViewById(R.id.tv_excerpt_content);

            book_release_item = (RelativeLayout) itemView.findViewById(R.id.book_release_item);

            comment_review_item = (RelativeLayout) itemView.findViewById(R.id.comment_review_item);
            tv_review_1 = (TextView) itemView.findViewById(R.id.tv_review_1);
            tv_review_2 = (TextView) itemView.findViewById(R.id.tv_review_2);
            tv_all_review = (TextView) itemView.findViewById(R.id.tv_all_review);


            layout_review = (RelativeLayout) itemView.findViewById(R.id.layout_review);
            publish_name = (TextView) itemView.findViewById(R.id.publish_name);

        }
    }

    /**
     * Holder for type 2. author_images holds the pair of cp icons, author_role_image the single
     * icon, and tag_hint the text shown when no icon applies.
     */
    private class NorthCircleViewHolder2 extends RecyclerView.ViewHolder {
        private CircleImageView author_image;
        private CircleImageView author_image_2;
        private RelativeLayout author_images;

        private LinearLayout layout_tags;
        private RelativeLayout rl_material;
        private TextView tag_hint;
        private CircleImageView author_role_image;

        private TextView publish_type;
        private ImageView author_more;

        private BookCellItemView book_cell_view;


        public NorthCircleViewHolder2(View itemView) {
            super(itemView);
            author_image = (CircleImageView) itemView.findViewById(R.id.author_image);
            author_image_2 = (CircleImageView) itemView.findViewById(R.id.author_image_2);
            author_images = (RelativeLayout) itemView.findViewById(R.id.author_images);
            rl_material = (RelativeLayout) itemView.findViewById(R.id.rl_material);
            tag_hint = (TextView) itemView.findViewById(R.id.tag_hint);
            publish_type = (TextView) itemView.findViewById(R.id.publish_type);
            author_more = (ImageView) itemView.findViewById(R.id.author_more);
            book_cell_view = (BookCellItemView) itemView.findViewById(R.id.book_cell_view);
            author_role_image = (CircleImageView) itemView.findViewById(R.id.author_role_image);
            layout_tags = (LinearLayout) itemView.findViewById(R.id.layout_tags);
        }
    }


    /**
     * Holder for types 1 and 4; layout_user wraps the header that type 1 hides.
     */
    private class NorthCircleViewHolder1 extends RecyclerView.ViewHolder {

        CircleImageView author_image;
        TextView author_name;
        ImageView user_level;
        ImageView zalmelin_tag;
        ImageView zalmelin_hint;
        TextView publish_type;
        RelativeLayout layout_user;
        ImageView author_more;
        BookCellItemView book_cell_view;
        TextView chapter_name;
        RelativeLayout layout_chapter;

        public NorthCircleViewHolder1(View itemView) {
            super(itemView);
            author_image = (CircleImageView) itemView.findViewById(R.id.author_image);
            author_name = (TextView) itemView.findViewById(R.id.author_name);
            user_level = (ImageView) itemView.findViewById(R.id.user_level);
            zalmelin_tag = (ImageView) itemView.findViewById(R.id.zalmelin_tag);
            zalmelin_hint = (ImageView) itemView.findViewById(R.id.zalmelin_hint);
            publish_type = (TextView) itemView.findViewById(R.id.publish_type);
            layout_user = (RelativeLayout) itemView.findViewById(R.id.layout_user);
            author_more = (ImageView) itemView.findViewById(R.id.author_more);
            book_cell_view = (BookCellItemView) itemView.findViewById(R.id.book_cell_view);
            chapter_name = (TextView) itemView.findViewById(R.id.chapter_name);
            layout_chapter = (RelativeLayout) itemView.findViewById(R.id.layout_chapter);
        }
    }


    /**
     * Holder for type 3: the type 2 views plus the chapter line.
     */
    private class NorthCircleViewHolder3 extends RecyclerView.ViewHolder {
        private CircleImageView author_image;
        private CircleImageView author_image_2;
        private RelativeLayout author_images;

        private LinearLayout layout_tags;
        private RelativeLayout rl_material;
        private TextView tag_hint;
        private CircleImageView author_role_image;

        private TextView publish_type;
        private ImageView author_more;

        private BookCellItemView book_cell_view;
        private TextView chapter_name;
        private RelativeLayout layout_chapter;


        public NorthCircleViewHolder3(View itemView) {
            super(itemView);
            rl_material = (RelativeLayout) itemView.findViewById(R.id.rl_material);
            author_images = (RelativeLayout) itemView.findViewById(R.id.author_images);
            tag_hint = (TextView) itemView.findViewById(R.id.tag_hint);
            author_role_image = (CircleImageView) itemView.findViewById(R.id.author_role_image);
            publish_type = (TextView) itemView.findViewById(R.id.publish_type);
            author_more = (ImageView) itemView.findViewById(R.id.author_more);
            book_cell_view = (BookCellItemView) itemView.findViewById(R.id.book_cell_view);
            chapter_name = (TextView) itemView.findViewById(R.id.chapter_name);
            layout_chapter = (RelativeLayout) itemView.findViewById(R.id.layout_chapter);
            layout_tags = (LinearLayout) itemView.findViewById(R.id.layout_tags);
            author_image = (CircleImageView) itemView.findViewById(R.id.author_image);
            author_image_2 = (CircleImageView) itemView.findViewById(R.id.author_image_2);
        }
    }

    /**
     * Holder for types 9 and 10, adding the book list name and the link to the list.
     */
    private class NorthCircleViewHolder9 extends RecyclerView.ViewHolder {

        CircleImageView author_image;
        TextView author_name;
        ImageView user_level;
        ImageView zalmelin_tag;
        ImageView zalmelin_hint;
        TextView publish_type;
        ImageView author_more;
        BookCellItemView book_cell_view;
        TextView book_list_name;
        TextView select_book_list;


        public NorthCircleViewHolder9(View itemView) {
            super(itemView);
            author_image = (CircleImageView) itemView.findViewById(R.id.author_image);
            author_name = (TextView) itemView.findViewById(R.id.author_name);
            user_level = (ImageView) itemView.findViewById(R.id.user_level);
            zalmelin_tag = (ImageView) itemView.findViewById(R.id.zalmelin_tag);
            zalmelin_hint = (ImageView) itemView.findViewById(R.id.zalmelin_hint);
            publish_type = (TextView) itemView.findViewById(R.id.publish_type);
            author_more = (ImageView) itemView.findViewById(R.id.author_more);
            book_cell_view = (BookCellItemView) itemView.findViewById(R.id.book_cell_view);
            book_list_name = (TextView) itemView.findViewById(R.id.book_list_name);
            select_book_list = (TextView) itemView.findViewById(R.id.select_book_list);


        }
    }


    /**
     * Holder for types 11 and 13.
     */
    private class NorthCircleViewHolder11 extends RecyclerView.ViewHolder {
        BookCellItemView book_cell_view;
        TextView chapter_name;
        RelativeLayout layout_chapter;
        ImageView author_more;
        TextView publish_type;


        public NorthCircleViewHolder11(View itemView) {
            super(itemView);
            book_cell_view = (BookCellItemView) itemView.findViewById(R.id.book_cell_view);
            chapter_name = (TextView) itemView.findViewById(R.id.chapter_name);
            layout_chapter = (RelativeLayout) itemView.findViewById(R.id.layout_chapter);
            author_more = (ImageView) itemView.findViewById(R.id.author_more);
            publish_type = (TextView) itemView.findViewById(R.id.publish_type);
        }
    }


    /**
     * Holder for the type 12 banner.
     */
    private class NorthCircleViewHolder12 extends RecyclerView.ViewHolder {
        ImageView banner;

        public NorthCircleViewHolder12(View itemView) {
            super(itemView);
            banner = (ImageView) itemView.findViewById(R.id.banner);
        }
    }

    /**
     * Holder for type 103; author_more is looked up by the iv_control id. Its own itemView field
     * shadows the base class field and holds the same view.
     */
    private class NorthCircleViewHolder13 extends RecyclerView.ViewHolder {
        View itemView;

        ImageView author_more;
        LinearLayout ll_sub_ten_user;
        HorizontalScrollView subed_scrollview;

        public NorthCircleViewHolder13(View itemView) {
            super(itemView);
            this.itemView = itemView;
            author_more = (ImageView) itemView.findViewById(R.id.iv_control);
            ll_sub_ten_user = (LinearLayout) itemView.findViewById(R.id.ll_sub_ten_user);
            subed_scrollview = (HorizontalScrollView) itemView.findViewById(R.id.subed_scrollview);
        }
    }

    /**
     * Holder for type 104, with the same ids as type 103 plus layout_type_tag.
     */
    private class NorthCircleViewHolder14 extends RecyclerView.ViewHolder {
        View itemView;

        ImageView author_more;
        LinearLayout ll_sub_ten_user;
        HorizontalScrollView subed_scrollview;
        TextView layout_type_tag;

        public NorthCircleViewHolder14(View itemView) {
            super(itemView);
            this.itemView = itemView;
            author_more = (ImageView) itemView.findViewById(R.id.iv_control);
            ll_sub_ten_user = (LinearLayout) itemView.findViewById(R.id.ll_sub_ten_user);
            subed_scrollview = (HorizontalScrollView) itemView.findViewById(R.id.subed_scrollview);
            layout_type_tag = (TextView) itemView.findViewById(R.id.layout_type_tag);
        }
    }

    /**
     * Holder for the type 105 refresh row; only the root view is needed.
     */
    private class NorthCircleViewHolder15 extends RecyclerView.ViewHolder {
        View itemView;

        public NorthCircleViewHolder15(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }


    /**
     * Sets the two badge visibilities from the level string: 11 or more shows both, exactly 10
     * shows only the level badge, 1 to 9 shows only the tag badge, and 0 or less shows neither. A
     * non-numeric or null level makes Integer.parseInt throw NumberFormatException.
     */
    private void initZalmelinTag(ImageView userLevel, ImageView zalmelinTag, String level) {
        int user_level = Integer.parseInt(level);
        if (user_level >= 11) {//最后一等级
            userLevel.setVisibility(View.VISIBLE);
            zalmelinTag.setVisibility(View.VISIBLE);
        } else if (user_level >= 10) {//带等级无标签
            userLevel.setVisibility(View.VISIBLE);
            zalmelinTag.setVisibility(View.GONE);
        } else if ((user_level > 0)) {//无等级带标签
            userLevel.setVisibility(View.GONE);
            zalmelinTag.setVisibility(View.VISIBLE);
        } else {
            zalmelinTag.setVisibility(View.GONE);
            userLevel.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the book's chips into at most two visible lines. The order is origin, cp, single
     * (name plus the R.string.center suffix), hint, the all-members and Crossover chips, then
     * plain tags.
     */
    private void disPoseBookTag(LinearLayout LL_tag, OldNorthCircleBook bookInfo) {

        List<NorthCircleBookCp> cp = bookInfo.getCp();
        NorthCircleBookOrigin origin = bookInfo.getOrigin();
        List<NorthCircleBookRole> single = bookInfo.getSingle();
        List<OldNorthCircleBook.NorthCircleHint> hint = bookInfo.getHint();
        List<OldNorthCircleBook.NorthCircleBookTag> tag = bookInfo.getTag();

        // Resets the shared width counter and starts the first line. The line is attached at once,
        // so the two-line cap in addBookTag counts it.
        LL_tag.removeAllViews();
        currAllTaglength = 0;
        currTagLayout = new LinearLayout(context);
        LL_tag.addView(currTagLayout);

        if (null != origin && !TextUtils.isEmpty(origin.getName())) {

            addBookTag(LL_tag, origin.getName());
        }
        if (null != cp) {
            for (int i = 0; i < cp.size(); i++) {
                String cpNname = cp.get(i).getName();
                addBookTag(LL_tag, cpNname);
            }
        }

        if (null != single) {
            for (int i = 0; i < single.size(); i++) {
                String roleName = single.get(i).getName() + context.getString(R.string.center);
                addBookTag(LL_tag, roleName);
            }
        }
        if (null != hint) {
            for (int i = 0; i < hint.size(); i++) {
                addBookTag(LL_tag, hint.get(i).getName());
            }
        }


        // The all-members and Crossover chips need the flag "1" and an origin with a non-null oid;
        // the flag getters must not return null.
        if (bookInfo.getAll_member().equals("1") && origin != null && origin.getOid() != null) {
            addBookTag(LL_tag, context.getString(R.string.allpeople));
        }
        if (bookInfo.getCrossover().equals("1") && origin != null && origin.getOid() != null) {
            addBookTag(LL_tag, "Crossover");
        }


        if (null != tag) {
            for (int i = 0; i < tag.size(); i++) {
                String tagNname = tag.get(i).getName();
                addBookTag(LL_tag, tagNname);
            }
        }


        // Drops the reference to the last line, so addBookTag needs a new disPoseBookTag pass
        // before it can add again.
        currTagLayout = null;

    }

    /**
     * Pixel width already used on the current chip line.
     */
    private int currAllTaglength;
    /**
     * Line that receives chips that still fit; it is set only during disPoseBookTag.
     */
    private LinearLayout currTagLayout;

    /**
     * 添加一个书籍标签，超出可用宽度时换行，最多显示两行
     *
     * @param parent
     * @param tag
     */
    private void addBookTag(LinearLayout parent, String tag) {

        // Inflated without a parent so the chip can be measured on its own.
        View v = LayoutInflater.from(context).inflate(R.layout.tag_item, null);
        TextView book_tag = (TextView) v.findViewById(R.id.book_tag);
        book_tag.setTextSize(12);
        book_tag.setText(tag);
        // Measured with UNSPECIFIED specs after the text and the 12 sp size are set, which gives
        // the chip's natural width.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = v.getMeasuredWidth();
        // The available width is the screen width minus 140 dp. At 1080 px and density 3 that is
        // 1080 - 420 = 660. With chips of 300, 300 and 100 px, 300 and 600 fit the first line, but
        // 700 exceeds 660, so the 100 px chip opens line two.
        int allTagMaxWidth = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(70 * 2));
        if (currAllTaglength + measuredWidth > allTagMaxWidth) {

            // A fresh full-width line starts with this chip, and the counter is reset to the
            // chip's width.
            currTagLayout = new LinearLayout(context);
            LinearLayout.LayoutParams lineParame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lineParame.topMargin = 0;
            lineParame.bottomMargin = 0;
            currTagLayout.setLayoutParams(lineParame);

            currAllTaglength = 0;
            currTagLayout.addView(v);
            currAllTaglength = currAllTaglength + measuredWidth;

            // A new line is attached only while the parent has fewer than two children. From the
            // third line on, the line is built but never added, so its chips, and later chips that
            // fit on it, are not shown.
            if (parent.getChildCount() < 2) {
                parent.addView(currTagLayout);
            }


        } else {
            // The chip fits and is appended to the current line, which must be non-null; this is
            // why addBookTag depends on disPoseBookTag having started a line.
            currTagLayout.addView(v);
            currAllTaglength = currAllTaglength + measuredWidth;
        }


    }


    /**
     * Callback given to every SubscribeUserView in the type 103 row.
     */
    private SubscribeUserView.AttentionUsersCallBack attentionUsersCallBack;
    /**
     * Set through setAttentionTagsCallBack and kept for the type 104 row.
     */
    private SubscribeTagView.AttentionTagsCallBack attentionTagsCallBack;
    /**
     * Users shown by the type 103 row; a null or empty list leaves that row's strip untouched.
     */
    private List<User> subAttentionUsers;
    /**
     * Tag entries for the type 104 row; a null or empty list makes that binding return early.
     */
    private List<OldNorthCircle.NorthCircleTagInfo> subAttentionTags;

    /**
     * The setters only store references. Rows already on screen rebind only after a RecyclerView
     * notify call.
     */
    public void setSubAttentionUsers(List<User> subAttentionUsers) {
        this.subAttentionUsers = subAttentionUsers;
    }

    public void setAttentionUsersCallBack(SubscribeUserView.AttentionUsersCallBack attentionUsersCallBack) {
        this.attentionUsersCallBack = attentionUsersCallBack;
    }

    public void setAttentionTagsCallBack(SubscribeTagView.AttentionTagsCallBack attentionTagsCallBack) {
        this.attentionTagsCallBack = attentionTagsCallBack;
    }

    /**
     * Popup actions, each receiving the position of the row it applies to.
     */
    public interface PopWindowClickCallBack {
        void onClickShield(int position);

        void onClickFollowBook(int position);

        void onClickFollowBookList(int pos);

        void onClickCancel(int position);
    }

    /**
     * 获取作品详情后跳转到指定章节阅读
     *
     * @param chapter_id
     */
    private void gotoRead(final String chapter_id, final String experct, final String bid) {
        // Returns without a request or dialog when there is no context or the chapter id is empty.
        if (null == context || TextUtils.isEmpty(chapter_id)) {
            return;
        }
        // The loading dialog is shown only when the context is a HomeActivity, and done()
        // dismisses it under the same test.
        if (context instanceof HomeActivity) {
            ((HomeActivity) context).showLoadingDialog();
        }

        final BookApi api = new BookApi();
        api.getDetail(bid, new BookApi.BookRequestListener() {
            @Override
            public void onRequestDataSuccess(OldBook book) {
                OldMyBookDao oldMyBookDao = new OldMyBookDao(context);
                // Reuses the stored reading record for this book id, or starts a fresh one.
                myBook = oldMyBookDao.findBook(bid);
                if (null == myBook) {
                    myBook = new OldMyBook();
                }
                addBook(myBook, book, oldMyBookDao);
                // chapter_id is parsed with Integer.valueOf, so a non-numeric id throws. The
                // excerpt text and a source tag string are passed to the reader.
                AppUtils.gotoRead((Activity) context, myBook, Integer.valueOf(chapter_id), experct, "northCiecle");
            }

            @Override
            public void onRequestDataFailed(int code, String message) {
            }

            @Override
            public void chatpters(ArrayList<BookChapter> chapters) {
            }

            @Override
            public void comment(ArrayList<Comment> comment) {
            }

            @Override
            public void done() {
                if (context instanceof HomeActivity) {
                    ((HomeActivity) context).dismissLoadingDialog();
                }
            }
        });

    }

    /**
     * 获取作品详情后从该章节开始阅读
     *
     * @param chapter_id 章节序号
     */
    private void getBook(final int chapter_id, final String bid) {

        // Unlike gotoRead, this path shows no loading dialog and has no early return for missing
        // input.
        BookApi api = new BookApi();
        api.getDetail(bid, new BookApi.BookRequestListener() {
            @Override
            public void onRequestDataSuccess(OldBook book) {

                // The fetched book is given the requested id before it is stored.
                book.setId(bid);
                OldMyBookDao oldMyBookDao = new OldMyBookDao(context);
                myBook = oldMyBookDao.findBook(bid);
                if (null == myBook) {
                    myBook = new OldMyBook();
                }
                addBook(myBook, book, oldMyBookDao);
                // Converts the 1-based chapter number to a 0-based index, clamped at 0: sort 5
                // opens index 4, and sort 1 and sort 0 both open index 0.
                AppUtils.gotoRead((Activity) context, myBook, (((chapter_id - 1 > 0) ? (chapter_id - 1) : 0)), "update");
            }

            @Override
            public void onRequestDataFailed(int code, String message) {
                // Only failures with code -29 show the server's message as a toast; other codes
                // end silently.
                if (code == -29) {
                    CommonTools.showToast(context, message, false);
                }
            }

            @Override
            public void chatpters(ArrayList<BookChapter> chapters) {
            }

            @Override
            public void comment(ArrayList<Comment> comment) {
            }

            /**
             * 结束
             */
            @Override
            public void done() {
            }
        });
    }

    /**
     * Writes the book details first and the reading record second, calling insertOrUpdate on each
     * DAO.
     */
    private void addBook(OldMyBook myBook, OldBook book, OldMyBookDao oldMyBookDao) {

        OldBookDao OldBookDao = new OldBookDao(context);
        OldBookDao.insertOrUpdate(book);
        oldMyBookDao.insertOrUpdate(myBook);


    }

    private void linkStyle(final int position, final OldNorthCircle item, NorthCircleViewHolder5 viewHolder5) {


        // re_userInfo is the user being replied to and getUserInfo() is the replier; both must be
        // non-null.
        final OldNorthCircleUser re_userInfo = item.getReviewInfo().getReply().get(position).getRe_userInfo();
        final OldNorthCircleUser reply_userInfo = item.getReviewInfo().getReply().get(position).getUserInfo();

        if (position == 0) {
            viewHolder5.tv_review_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BookCommentDetailActivity.class);
                    intent.putExtra("rwid", item.getReviewInfo().getRwid());
                    intent.putExtra("keyClose", " ");
                    intent.putExtra("northReplyId", item.getReviewInfo().getReply().get(position).getRid());
                    intent.putExtra("replyUserName", reply_userInfo.getNickName());
                    context.startActivity(intent);
                }
            });
        } else if (position == 1) {
            viewHolder5.tv_review_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BookCommentDetailActivity.class);
                    intent.putExtra("rwid", item.getReviewInfo().getRwid());
                    intent.putExtra("keyClose", " ");
                    intent.putExtra("northReplyId", item.getReviewInfo().getReply().get(position).getRid());
                    intent.putExtra("replyUserName", reply_userInfo.getNickName());
                    context.startActivity(intent);
                }
            });
        }


        // With both names present the text is "replier reply-word target： content". The reply word
        // comes from R.string.reply, and both names go to AtUtils with the color #2E9FFF.
        if (!TextUtils.isEmpty(reply_userInfo.getNickName()) && !TextUtils.isEmpty(re_userInfo.getNickName())) {
            String review_content = reply_userInfo.getNickName() + " " + context.getString(R.string.reply) + " " + re_userInfo.getNickName() + "： " +
                    item.getReviewInfo().getReply().get(position).getContent();


            if (position == 0) {
                SpannableStringBuilder stringBuilder = AtUtils.analyzeAtContent2ShowWithName(context, viewHolder5.tv_review_1, review_content, reply_userInfo.getNickName(), re_userInfo.getNickName(), "#2E9FFF");
                viewHolder5.tv_review_1.setText(stringBuilder);
            } else if (position == 1) {
                SpannableStringBuilder stringBuilder = AtUtils.analyzeAtContent2ShowWithName(context, viewHolder5.tv_review_2, review_content, reply_userInfo.getNickName(), re_userInfo.getNickName(), "#2E9FFF");
                viewHolder5.tv_review_2.setText(stringBuilder);
            }
        } else if (!TextUtils.isEmpty(reply_userInfo.getNickName()) && TextUtils.isEmpty(re_userInfo.getNickName())) {
            String review_content = reply_userInfo.getNickName() + "： " +
                    item.getReviewInfo().getReply().get(position).getContent();

            if (position == 0) {
                SpannableStringBuilder stringBuilder = AtUtils.analyzeAtContent2ShowWithName(context, viewHolder5.tv_review_1, review_content, reply_userInfo.getNickName(), "", "#2E9FFF");
                viewHolder5.tv_review_1.setText(stringBuilder);
            } else if (position == 1) {
                SpannableStringBuilder stringBuilder = AtUtils.analyzeAtContent2ShowWithName(context, viewHolder5.tv_review_2, review_content, reply_userInfo.getNickName(), "", "#2E9FFF");
                viewHolder5.tv_review_2.setText(stringBuilder);
            }
        } else {
            // A missing replier name hides the whole reply box, including a line already filled
            // for index 0.
            viewHolder5.comment_review_item.setVisibility(View.GONE);
        }


    }


    /**
     * 进入标签主页
     */
    public void startRelateSubscriptionActivity(Object obj) {
        // Sets the extras by the object's class: the cp id; the role's sex, id and sub-details;
        // the origin id; the hint id; or the tag id with material types and a frombox marker.
        // Every recognised case also sends a title.
        Intent intent = new Intent(context, TagHomePageActivity.class);
        String type = "";
        if (obj instanceof NorthCircleBookCp) {
            type = "cp";
            NorthCircleBookCp cp = (NorthCircleBookCp) obj;
            intent.putExtra("cpId", cp.getCpid());
            intent.putExtra("title", cp.getName());
        } else if (obj instanceof NorthCircleBookRole) {
            type = "role";
            NorthCircleBookRole single = (NorthCircleBookRole) obj;
            intent.putExtra("sex", single.getSex());
            intent.putExtra("title", single.getName());
            intent.putExtra("roleId", single.getRoid());
            intent.putStringArrayListExtra("subDetail", single.getSubDetail());
        } else if (obj instanceof NorthCircleBookOrigin) {
            type = "origin";
            NorthCircleBookOrigin origin = (NorthCircleBookOrigin) obj;
            intent.putExtra("title", origin.getName());
            intent.putExtra("originId", origin.getOid());
        } else if (obj instanceof OldNorthCircleBook.NorthCircleHint) {
            type = "hint";
            OldNorthCircleBook.NorthCircleHint hint = (OldNorthCircleBook.NorthCircleHint) obj;
            intent.putExtra("title", hint.getName());
            intent.putExtra("hintId", hint.getHid());
        } else if (obj instanceof OldNorthCircleBook.NorthCircleBookTag) {
            OldNorthCircleBook.NorthCircleBookTag tag = (OldNorthCircleBook.NorthCircleBookTag) obj;
            type = "tag";
            intent.putExtra("frombox", "frombox");
            intent.putExtra("title", tag.getName());
            intent.putStringArrayListExtra("material_type", tag.getSubDetail());
            intent.putExtra("tId", tag.getTid());
        }

        // An object of any other class, including null, leaves type empty and sends only that
        // extra.
        intent.putExtra("type", TextUtils.isEmpty(type) ? "" : type);
        context.startActivity(intent);
    }


    /**
     * Chooses the icon for a lone tag in type 2. A cp tag with both icons shows the pair, with one
     * icon shows it in the single view, and with none shows the hint label. Role, origin and hint
     * tags show their own icon or the grey default, and plain tags show the hint label.
     */
    private void loadTagIcon(NorthCircleViewHolder2 viewHolder2, Object obj) {

        if (obj instanceof NorthCircleBookCp) {
            NorthCircleBookCp ritem = (NorthCircleBookCp) obj;
            // The four cp conditions are mutually exclusive, so exactly one applies.
            if (null != ritem && !TextUtils.isEmpty(ritem.getTopIcon()) && !TextUtils.isEmpty(ritem.getBotIcon())) {
                viewHolder2.author_images.setVisibility(View.VISIBLE);
                viewHolder2.tag_hint.setVisibility(View.GONE);
                viewHolder2.author_role_image.setVisibility(View.GONE);
                Picasso.with(context).load(ritem.getTopIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder2.author_image);
                Picasso.with(context).load(ritem.getBotIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder2.author_image_2);

            }
            if (null != ritem && !TextUtils.isEmpty(ritem.getTopIcon()) && TextUtils.isEmpty(ritem.getBotIcon())) {
                viewHolder2.author_images.setVisibility(View.GONE);
                viewHolder2.author_role_image.setVisibility(View.VISIBLE);
                viewHolder2.tag_hint.setVisibility(View.GONE);
                Picasso.with(context).load(ritem.getTopIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder2.author_role_image);

            }
            if (null != ritem && TextUtils.isEmpty(ritem.getTopIcon()) && !TextUtils.isEmpty(ritem.getBotIcon())) {
                viewHolder2.author_images.setVisibility(View.GONE);
                viewHolder2.tag_hint.setVisibility(View.GONE);
                viewHolder2.author_role_image.setVisibility(View.VISIBLE);
                Picasso.with(context).load(ritem.getBotIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder2.author_role_image);

            }
            if (null != ritem && TextUtils.isEmpty(ritem.getTopIcon()) && TextUtils.isEmpty(ritem.getBotIcon())) {
                viewHolder2.author_images.setVisibility(View.GONE);
                viewHolder2.author_role_image.setVisibility(View.GONE);
                viewHolder2.tag_hint.setVisibility(View.VISIBLE);

            }
        }
        // For role, origin and hint objects tag_hint is not changed here; the callers hide it
        // beforehand.
        if (obj instanceof NorthCircleBookRole) {
            NorthCircleBookRole rrole = (NorthCircleBookRole) obj;

            viewHolder2.author_images.setVisibility(View.GONE);
            viewHolder2.author_role_image.setVisibility(View.VISIBLE);

            if (AppUtils.isImageUrlValid(rrole.getIcon())) {
                Picasso.with(context).load(rrole.getIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder2.author_role_image);
            } else {
                viewHolder2.author_role_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }

        }
        if (obj instanceof NorthCircleBookOrigin) {
            NorthCircleBookOrigin rorigin = (NorthCircleBookOrigin) obj;

            viewHolder2.author_images.setVisibility(View.GONE);
            viewHolder2.author_role_image.setVisibility(View.VISIBLE);

            if (AppUtils.isImageUrlValid(rorigin.getCover())) {
                Picasso.with(context).load(rorigin.getCover()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder2.author_role_image);
            } else {
                viewHolder2.author_role_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }

        }
        if (obj instanceof OldNorthCircleBook.NorthCircleBookTag) {
            viewHolder2.author_images.setVisibility(View.GONE);
            viewHolder2.author_role_image.setVisibility(View.GONE);
            viewHolder2.tag_hint.setVisibility(View.VISIBLE);
        }
        if (obj instanceof OldNorthCircleBook.NorthCircleHint) {
            OldNorthCircleBook.NorthCircleHint rhint = (OldNorthCircleBook.NorthCircleHint) obj;
            viewHolder2.author_images.setVisibility(View.GONE);
            viewHolder2.author_role_image.setVisibility(View.VISIBLE);

            if (AppUtils.isImageUrlValid(rhint.getIcon())) {
                Picasso.with(context).load(rhint.getIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder2.author_role_image);
            } else {
                viewHolder2.author_role_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }

        }


    }

    /**
     * Same rules as the NorthCircleViewHolder2 overload, applied to the type 3 holder's views.
     */
    private void loadTagIcon(NorthCircleViewHolder3 viewHolder3, Object obj) {

        if (obj instanceof NorthCircleBookCp) {
            NorthCircleBookCp ritem = (NorthCircleBookCp) obj;
            if (null != ritem && !TextUtils.isEmpty(ritem.getTopIcon()) && !TextUtils.isEmpty(ritem.getBotIcon())) {
                viewHolder3.author_images.setVisibility(View.VISIBLE);
                viewHolder3.author_role_image.setVisibility(View.GONE);
                viewHolder3.tag_hint.setVisibility(View.GONE);

                Picasso.with(context).load(ritem.getTopIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder3.author_image);
                Picasso.with(context).load(ritem.getBotIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder3.author_image_2);

            }
            if (null != ritem && !TextUtils.isEmpty(ritem.getTopIcon()) && TextUtils.isEmpty(ritem.getBotIcon())) {
                viewHolder3.author_images.setVisibility(View.GONE);
                viewHolder3.author_role_image.setVisibility(View.VISIBLE);
                viewHolder3.tag_hint.setVisibility(View.GONE);

                Picasso.with(context).load(ritem.getTopIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder3.author_role_image);

            }
            if (null != ritem && TextUtils.isEmpty(ritem.getTopIcon()) && !TextUtils.isEmpty(ritem.getBotIcon())) {
                viewHolder3.author_images.setVisibility(View.GONE);
                viewHolder3.author_role_image.setVisibility(View.VISIBLE);
                viewHolder3.tag_hint.setVisibility(View.GONE);

                Picasso.with(context).load(ritem.getBotIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder3.author_role_image);

            }
            if (null != ritem && TextUtils.isEmpty(ritem.getTopIcon()) && TextUtils.isEmpty(ritem.getBotIcon())) {
                viewHolder3.author_images.setVisibility(View.GONE);
                viewHolder3.author_role_image.setVisibility(View.GONE);
                viewHolder3.tag_hint.setVisibility(View.VISIBLE);

            }
        }
        if (obj instanceof NorthCircleBookRole) {
            NorthCircleBookRole rrole = (NorthCircleBookRole) obj;

            viewHolder3.author_images.setVisibility(View.GONE);
            viewHolder3.author_role_image.setVisibility(View.VISIBLE);

            if (AppUtils.isImageUrlValid(rrole.getIcon())) {
                Picasso.with(context).load(rrole.getIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder3.author_role_image);
            } else {
                viewHolder3.author_role_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }

        }
        if (obj instanceof NorthCircleBookOrigin) {
            NorthCircleBookOrigin rorigin = (NorthCircleBookOrigin) obj;

            viewHolder3.author_images.setVisibility(View.GONE);
            viewHolder3.author_role_image.setVisibility(View.VISIBLE);

            if (AppUtils.isImageUrlValid(rorigin.getCover())) {
                Picasso.with(context).load(rorigin.getCover()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder3.author_role_image);
            } else {
                viewHolder3.author_role_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }

        }
        if (obj instanceof OldNorthCircleBook.NorthCircleBookTag) {
            viewHolder3.author_images.setVisibility(View.GONE);
            viewHolder3.author_role_image.setVisibility(View.GONE);
            viewHolder3.tag_hint.setVisibility(View.VISIBLE);
        }
        if (obj instanceof OldNorthCircleBook.NorthCircleHint) {
            OldNorthCircleBook.NorthCircleHint rhint = (OldNorthCircleBook.NorthCircleHint) obj;
            viewHolder3.author_images.setVisibility(View.GONE);
            viewHolder3.author_role_image.setVisibility(View.VISIBLE);

            if (AppUtils.isImageUrlValid(rhint.getIcon())) {
                Picasso.with(context).load(rhint.getIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(viewHolder3.author_role_image);
            } else {
                viewHolder3.author_role_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }

        }


    }

    private void gotoBanner(OldNorthCircleAdInfo ad) {
    }


    public void setSubAttentionTags(List<OldNorthCircle.NorthCircleTagInfo> subAttentionTags) {
        this.subAttentionTags = subAttentionTags;
    }

    /**
     * Implemented by the owner and called when the type 105 row is tapped.
     */
    public interface NorthCircleRefresh {
        void refresh();
    }

    /**
     * 显示多个用户的昵称，超出长度时截断
     *
     * @param item
     * @param viewHolder7
     */
    private void initUserNames(OldNorthCircle item, NorthCircleViewHolder7 viewHolder7) {


        // Names are joined with "、", which counts as one character toward the nine-character
        // budget.
        String noticePer = "、";
        int noticePerL = noticePer.length();

        // Switches from the single name view to the chip row, removing the old chips first.
        viewHolder7.author_name.setVisibility(View.GONE);
        viewHolder7.layout_names.removeAllViews();
        int totaleLength = 0;


        for (int i = 0; i < item.getUserInfo().size(); i++) {

            OldNorthCircleUser itemUser = item.getUserInfo().get(i);
            String name = itemUser.getNickName();
            // Each chip captures its own user's id, so tapping a name opens that user's profile
            // rather than the first user's.
            final int userId = itemUser.getUid();


            View userNameView = inflater.inflate(R.layout.item_northcircle_names, null);
            TextView tv_name = (TextView) userNameView.findViewById(R.id.author_name);

            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("key_column_name", "北极圈");
                    intent.putExtra("bookId", item.getBookInfo().getBid());
                    intent.putExtra("key_intent_id", userId);
                    context.startActivity(intent);
                }
            });

            // With Ann, Bobby, Carol: Ann needs 3+0+1 = 4, shows "Ann、", total 3; Bobby needs
            // 5+3+1 = 9, which is not over the budget, shows "Bobby、", total 8; Carol needs 14, so
            // "Carol、" is cut to 9 - 8 = 1 character, giving "C...", and the loop stops.
            if (name.length() + totaleLength + noticePerL > 9) {

                tv_name.setText((name + noticePer).substring(0, 9 - totaleLength) + "...");
                viewHolder7.layout_names.addView(userNameView);
                break;
            } else {
                tv_name.setText(name + noticePer);
                totaleLength = totaleLength + name.length();
                viewHolder7.layout_names.addView(userNameView);
            }
        }

    }
}
