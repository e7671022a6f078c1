/*
 * Binds a list of feed entries to a ListView, picking an item layout from each entry's numeric
 * type and filling it with author, book, chapter, review, tag or event data. getView inflates the
 * layout for the type from getItemViewType, wraps it in a matching holder and hands both to one
 * initDataNorthCircleN binder, which reads its entry by position from the shared dataList. The
 * binders share helpers: initZalmelinTag sets level badges, disPoseBookTag and addBookTag wrap
 * book tags into rows through two fields that hold the current row, and loadTagIcon picks a tag
 * icon. getBook and gotoRead fetch book details, store them locally and open the reader. Taps
 * start profile, book, comment, tag or event screens, using Intent extras taken from the same
 * entry.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ActivitesDetailActivity;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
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
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.model.NorthCircleBookCp;
import com.zalmelin.app.model.NorthCircleBookOrigin;
import com.zalmelin.app.model.NorthCircleBookRole;
import com.zalmelin.app.model.OldNorthCircle;
import com.zalmelin.app.model.OldNorthCircleBook;
import com.zalmelin.app.model.OldNorthCircleReply;
import com.zalmelin.app.model.OldNorthCircleUser;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.ToolUtils;
import com.zalmelin.app.view.item.BookCellItemView;
import com.zalmelin.app.view.item.SubscribeTagView;
import com.zalmelin.app.view.item.SubscribeUserView;
import com.engine.library.common.tools.CommonTools;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Adapter over a list of OldNorthCircle entries that it holds by reference. Every getView call
 * rebuilds its row from scratch, and the holder made for that row lives only as long as the click
 * listeners that capture it.
 */
@Deprecated
public class PersonCircleAdapter extends BaseAdapter {

	/**
	 * Public integer codes 1 to 5 for kinds of popup window, exposed for other classes to use.
	 */
	public static final int POPWINDON_TYPE_SHIELD = 1;
	public static final int POPWINDON_TYPE_FOLLOWBOOK = 2;
	public static final int POPWINDON_TYPE_FOLLOWBOOKEND = 3;
	public static final int POPWINDON_TYPE_FOLLOWCANCEL = 4;
	public static final int POPWINDON_TYPE_FOLLOWEND = 5;
	/**
	 * Tag list kept by reference through setSubAttentionTags.
	 */
	private List<OldNorthCircle.NorthCircleTagInfo> subAttentionTags;
	private List<User> subAttentionUsers;
	private Context context;
	/**
	 * The ListView that hosts the rows; it is passed to ToolUtils.showPopupWindow whenever a level
	 * tag badge is tapped.
	 */
	private ListView recyclerView;
	private LayoutInflater inflater;
	/**
	 * Screen width is read once, when the adapter is created; the height below keeps a 750 by 304
	 * ratio, computed in float because width is a float, so a width of 1080 gives 1080 / 750 * 304
	 * = 437.76.
	 */
	private float width = DisplayUtil.getScreenWidth();
	private float height = width / 750 * 304;
	private SubscribeUserView.AttentionUsersCallBack attentionUsersCallBack;
	/**
	 * Book record loaded by gotoRead or getBook; each successful request overwrites it just before
	 * the reader is opened.
	 */
	private OldMyBook myBook = null;
	private SubscribeTagView.AttentionTagsCallBack attentionTagsCallBack;
	/**
	 * Feed entries shared with the caller by reference; every binder reads its entry from here by
	 * position, so the list must not change between getView and the bind it triggers.
	 */
	private List<OldNorthCircle> dataList;

	/**
	 * The context is used for inflating, loading images and starting screens; gotoRead, getBook
	 * and the book-list jump cast it to Activity, so it has to be an Activity for those taps to
	 * work.
	 */
	public PersonCircleAdapter(Context context, List<OldNorthCircle>list, ListView rv) {
		this.context = context;
		recyclerView = rv;
		dataList=list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count follows the list directly, so entries the caller adds show up after the
		// ListView is notified.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw OldNorthCircle entry at the position.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids move when entries are inserted or removed
		// before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every matched type inflates a new layout into convertView and binds it at once, so a
		// recycled view passed in is replaced rather than reused. Types 1 and 4 share layout 1, 5
		// and 6 share layout 5, 7 and 8 share layout 7, and 9 and 10 share layout 9; types 2, 3,
		// 11 and 101 each have their own layout.
		int itemViewType = getItemViewType(position);
			if (itemViewType == 1||itemViewType==4) {
				convertView = inflater.inflate(R.layout.arctic_circle_type_1, parent, false);
				// A new holder is created for every bind, and the binder reads the entry again
				// from dataList using the same position.
				initDataNorthCircle1(new NorthCircleViewHolder1(convertView),position);
			}
			if (itemViewType==2) {
				convertView = inflater.inflate(R.layout.arctic_circle_type_2, parent, false);
				initDataNorthCircle2(new NorthCircleViewHolder2(convertView),position);
			}
			if (itemViewType==3) {
				convertView = inflater.inflate(R.layout.arctic_circle_type_3, parent, false);
				initDataNorthCircle3(new NorthCircleViewHolder3(convertView),position);
			}
			// Types 5 and 6 share one layout; initDataNorthCircle5 shows the forwarding section
			// only for type 6.
			if (itemViewType==5||itemViewType==6) {
				convertView = inflater.inflate(R.layout.arctic_circle_type_5, parent, false);
				initDataNorthCircle5(new NorthCircleViewHolder5(convertView),position);
			}
			// Types 7 and 8 differ only in the label text that initDataNorthCircle7 picks.
			if (itemViewType==7||itemViewType==8) {
				convertView = inflater.inflate(R.layout.arctic_circle_type_7, parent, false);
				initDataNorthCircle7(new NorthCircleViewHolder7(convertView),position);
			}
			if (itemViewType==9||itemViewType==10) {
				convertView = inflater.inflate(R.layout.arctic_circle_type_9, parent, false);
				initDataNorthCircle9(new NorthCircleViewHolder9(convertView),position);
			}
			if (itemViewType==11) {
				convertView = inflater.inflate(R.layout.arctic_circle_type_11, parent, false);
				initDataNorthCircle11(new NorthCircleViewHolder11(convertView),position);
			}
			if (itemViewType == 101) {
				convertView = inflater.inflate(R.layout.arctic_circle_type_101, parent, false);
				initDataNorthCircle101(new NorthCircleViewHolder101(convertView),position);
			}
		// For a type that none of the branches match, this returns whatever convertView was passed
		// in, which may be null.
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is the entry's own type field, the same value that getView branches on.
		return dataList.get(position).getType();
	}

	/**
	 * Holder for types 1 and 4: an author header with level and tag badges, a chapter update block
	 * and a book block with cover, title and tags.
	 */
	private class NorthCircleViewHolder1 extends RecyclerView.ViewHolder {
		CircleImageView author_image;
		TextView author_name;
		ImageView user_level;
		ImageView zalmelin_tag;
		ImageView zalmelin_hint;
		TextView publish_type;
		TextView publish_date;
		TextView chapter_title_update;
		TextView book_content;
		ImageView iv_book;
		TextView book_title;
		LinearLayout tag_layout;
		RelativeLayout layout_content;
		RelativeLayout layout_update_view;
		ImageView author_more;
		public NorthCircleViewHolder1(View view) {
			super(view);
			this.author_image = (CircleImageView) view.findViewById(R.id.author_image);
			this.author_name = (TextView) view.findViewById(R.id.author_name);
			this.user_level = (ImageView) view.findViewById(R.id.user_level);
			this.zalmelin_tag = (ImageView) view.findViewById(R.id.zalmelin_tag);
			this.zalmelin_hint = (ImageView) view.findViewById(R.id.zalmelin_hint);
			this.publish_type = (TextView) view.findViewById(R.id.publish_type);
			this.publish_date = (TextView) view.findViewById(R.id.publish_date);
			this.chapter_title_update = (TextView) view.findViewById(R.id.chapter_title_update);
			this.book_content = (TextView) view.findViewById(R.id.book_content);
			this.iv_book = (ImageView) view.findViewById(R.id.iv_book);
			this.book_title = (TextView) view.findViewById(R.id.book_title);
			this.tag_layout = (LinearLayout) view.findViewById(R.id.tag_layout);
			this.layout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
			this.layout_update_view = (RelativeLayout) view.findViewById(R.id.layout_update_view);
			this.author_more = (ImageView)view.findViewById(R.id.author_more);
			// author_more is set INVISIBLE rather than GONE, so it keeps its space in the layout;
			// the date is forced visible.
			author_more.setVisibility(View.INVISIBLE);
			publish_date.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds a chapter-update entry. It reads the first element of getUserInfo as the author, so
	 * that list must be non-empty, and the sex string must be non-null because equals is called on
	 * it.
	 */
	private void initDataNorthCircle1(RecyclerView.ViewHolder holder,int position) {
		// The guard returns without binding when given a different holder type; the only caller,
		// getView, passes a NorthCircleViewHolder1.
		if (!(holder instanceof NorthCircleViewHolder1)){
			return;
		}
		final OldNorthCircle northCircle = dataList.get(position);
		final NorthCircleViewHolder1 vh = (NorthCircleViewHolder1) holder;
		final OldNorthCircleUser user = northCircle.getUserInfo().get(0);
		String file = user.getIcon();
		String author_sex = user.getSex();
		// A valid avatar URL is loaded by Picasso at 24dp square, with a placeholder on error; an
		// invalid URL sets the placeholder at once. Sex "M" picks boy_normal, and any other value,
		// for example "F", picks girl_normal.
		if (AppUtils.isImageUrlValid(file)) {
			int width=(int) com.zalmelin.app.utils.DisplayUtil.dpToPx(24f);
			Picasso.with(context).load(file).resize(width,width).error(author_sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(vh.author_image);
		} else {
			vh.author_image.setImageDrawable(ContextCompat.getDrawable(context, author_sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
		}
		String file_book = northCircle.getBookInfo().getCover();
		// A null or empty cover shows cover_placeholder_80 instead of starting a Picasso request.
		if (file_book != null && !file_book.equals("")) {
			Picasso.with(context).load(file_book).into(vh.iv_book);
		} else {
			vh.iv_book.setImageResource(R.mipmap.cover_placeholder_80);
		}
		// The push time is formatted by TimeUtil.diffTimeTool into the date text.
		vh.publish_date.setText(TimeUtil.diffTimeTool(northCircle.getPush_time()));
		// initZalmelinTag must run before the name-length check below, because that check reads
		// the visibilities it sets.
		initZalmelinTag(vh.user_level, vh.zalmelin_tag,user.getLevel());
		disPoseBookTag(vh.tag_layout, northCircle.getBookInfo());
		// When both badges show, the name is cut by CommonTools.getLimitSubstringAsMore to 10
		// characters; otherwise the limit is 14.
		if (vh.user_level.getVisibility() == View.VISIBLE && vh.zalmelin_tag.getVisibility() == View.VISIBLE) {
			String name = CommonTools.getLimitSubstringAsMore(user.getNickName(), 10);
			vh.author_name.setText(name);
		} else {
			String name = CommonTools.getLimitSubstringAsMore(user.getNickName(), 14);
			vh.author_name.setText(name);
		}
		vh.publish_type.setText("发布了新章节");
		// The chapter heading joins the sort number and the chapter name; for example, sort 12
		// with name N gives 第12章 N.
		vh.chapter_title_update.setText("第" + northCircle.getChapterInfo().getSort() + "章 " + northCircle.getChapterInfo().getName());
		vh.book_content.setText(northCircle.getChapterInfo().getSummary());
		vh.book_title.setText(northCircle.getBookInfo().getBookName());
		// The avatar and the name both open the author's personal center, passing the uid, a fixed
		// column name and the book id as extras.
		vh.author_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", user.getUid());
				intent.putExtra("key_column_name", "个人主页动态");
				intent.putExtra("bookId", northCircle.getBookInfo().getBid());
				context.startActivity(intent);
			}
		});
		vh.author_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", user.getUid());
				intent.putExtra("key_column_name", "个人主页动态");
				intent.putExtra("bookId", northCircle.getBookInfo().getBid());
                context.startActivity(intent);
            }
        });

		vh.zalmelin_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the tag badge shows zalmelin_hint in a popup that ToolUtils anchors on
				// the hosting ListView.
				ToolUtils.showPopupWindow(context, vh.zalmelin_hint, recyclerView);
			}
		});
		vh.layout_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the book detail screen with the book id and book name as extras.
				context.startActivity(new Intent(context, BookDetailActivity.class).putExtra("book_id", northCircle.getBookInfo().getBid()).putExtra("book_name", northCircle.getBookInfo().getBookName()));
			}
		});
		// Tapping the update block first logs a statistics event, then getBook fetches the book
		// and opens the reader at the chapter.
		vh.layout_update_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.onEvent(context, "user_feed_clickchapter", "在动态中点击进入阅读器");
				getBook(northCircle.getChapterInfo().getSort(), northCircle.getBookInfo().getBid());
			}
		});
	}

	/**
	 * Holder for type 2: a tag icon area (a stacked pair or a single round image), a row of tag
	 * names, a material block and a book cell.
	 */
	private class NorthCircleViewHolder2 extends RecyclerView.ViewHolder {
		private CircleImageView author_image;
		private CircleImageView author_image_2;
		private RelativeLayout author_images;
		private RelativeLayout rl_material;
		private TextView tag_hint;
		private TextView publish_type;
		private TextView publish_date;
		private BookCellItemView book_cell_view;
		private CircleImageView author_role_image;
		private LinearLayout layout_tags;

		/**
		 * Looks up every view by id and forces the date visible; which icons show is decided later
		 * by the binder.
		 */
		public NorthCircleViewHolder2(View view) {
			super(view);
			this.author_image = (CircleImageView) view.findViewById(R.id.author_image);
			this.author_image_2 = (CircleImageView) view.findViewById(R.id.author_image_2);
			this.author_images = (RelativeLayout) view.findViewById(R.id.author_images);
			this.rl_material = (RelativeLayout) view.findViewById(R.id.rl_material);
			this.tag_hint = (TextView) view.findViewById(R.id.tag_hint);
			this.publish_type = (TextView) view.findViewById(R.id.publish_type);
			this.publish_date = (TextView) view.findViewById(R.id.publish_date);
			this.book_cell_view = (BookCellItemView) view.findViewById(R.id.book_cell_view);
			this.author_role_image = (CircleImageView) view.findViewById(R.id.author_role_image);
			this.layout_tags = (LinearLayout) view.findViewById(R.id.layout_tags);
			publish_date.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holder for type 3: the same tag area as type 2, plus a chapter line and a hidden overflow
	 * icon.
	 */
	private class NorthCircleViewHolder3 extends RecyclerView.ViewHolder {
		private RelativeLayout rl_material;
		private RelativeLayout author_images;
		private TextView tag_hint;
		private CircleImageView author_role_image;
		private TextView publish_type;
		private TextView publish_date;
		private BookCellItemView book_cell_view;
		private TextView chapter_name;
		private RelativeLayout layout_chapter;
		private LinearLayout layout_tags;
		private CircleImageView author_image;
		private CircleImageView author_image_2;
		private ImageView author_more;

		public NorthCircleViewHolder3(View view) {
			super(view);
			this.rl_material = (RelativeLayout) view.findViewById(R.id.rl_material);
			this.author_images = (RelativeLayout) view.findViewById(R.id.author_images);
			this.tag_hint = (TextView) view.findViewById(R.id.tag_hint);
			this.author_role_image = (CircleImageView) view.findViewById(R.id.author_role_image);
			this.publish_type = (TextView) view.findViewById(R.id.publish_type);
			this.publish_date = (TextView) view.findViewById(R.id.publish_date);
			this.book_cell_view = (BookCellItemView) view.findViewById(R.id.book_cell_view);
			this.chapter_name = (TextView) view.findViewById(R.id.chapter_name);
			this.layout_chapter = (RelativeLayout) view.findViewById(R.id.layout_chapter);
			this.layout_tags = (LinearLayout) view.findViewById(R.id.layout_tags);
			this.author_image = (CircleImageView) view.findViewById(R.id.author_image);
			this.author_image_2 = (CircleImageView) view.findViewById(R.id.author_image_2);
			this.author_more = (ImageView)view.findViewById(R.id.author_more);
			author_more.setVisibility(View.INVISIBLE);
			publish_date.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds a tag entry. Tags are collected into an ordered map from name to tag object, in the
	 * order origin, cp, single, hint, tag; that object is what a tap passes to
	 * startRelateSubscriptionActivity.
	 */
	private void initDataNorthCircle2(RecyclerView.ViewHolder holder,int position) {
		if (!(holder instanceof NorthCircleViewHolder2)){
			return;
		}
		final OldNorthCircle northCircle = dataList.get(position);
		final NorthCircleViewHolder2 vh = (NorthCircleViewHolder2) holder;
		final OldNorthCircle.NorthCircleTagInfo tags = northCircle.getTagInfo();
		List<NorthCircleBookCp> cp = tags.getCp();
		final NorthCircleBookOrigin origin = tags.getOrigin();
		List<NorthCircleBookRole> single = tags.getSingle();
		List<OldNorthCircleBook.NorthCircleHint> hint = tags.getHint();
		final List<OldNorthCircleBook.NorthCircleBookTag> tag = tags.getTag();
		// A LinkedHashMap keeps first-insertion order. A later tag with a name already present
		// replaces the stored object but keeps the earlier position, so origin "A" followed by tag
		// "A" shows once, at the front, and opens the tag page.
		final LinkedHashMap<String, Object> tagNames = new LinkedHashMap<>();
		// An origin with an empty name is skipped; the other kinds are added without a name check.
		if (origin != null&&!TextUtils.isEmpty(origin.getName())) {
			tagNames.put(origin.getName(), origin);
		}
		if (cp != null) {
			for (int i = 0; i < cp.size(); i++) {
				tagNames.put(cp.get(i).getName(), cp.get(i));
			}
		}
		if (single != null) {
			for (int i = 0; i < single.size(); i++) {
				tagNames.put(single.get(i).getName(), single.get(i));
			}
		}
		if (hint != null) {
			for (int i = 0; i < hint.size(); i++) {
				tagNames.put(hint.get(i).getName(), hint.get(i));
			}
		}
		if (tag != null) {
			for (int i = 0; i < tag.size(); i++) {
				tagNames.put(tag.get(i).getName(), tag.get(i));
			}
		}
		// Two or more tags are shown as a compact inline list, with the icons hidden and tag_hint
		// shown. Zero or one tag goes to the else branch, which shows that tag's icon.
		if (tagNames.size() > 1) {
			vh.layout_tags.removeAllViews();
			// A local count of characters already used, separate from the field of the same name
			// that addBookTag uses.
			int currAllTaglength = 0;
			for (final String tagName : tagNames.keySet()) {
				View view = inflater.inflate(R.layout.item_northcircle_tags, null, false);
				TextView author_tags = (TextView) view.findViewById(R.id.author_tags);
				// Each name costs its length plus one for the trailing space, against a budget of
				// 9 characters. The first name that would go over is cut to fit, gets "..." and
				// ends the loop. For "AB", "CDEFG", "HIJK": 0+2+1=3 shows "AB ", 2+5+1=8 shows
				// "CDEFG ", then 7+4+1=12 cuts "HIJK " to substring(0, 2), giving "HI...".
				if (currAllTaglength + tagName.length() + " ".length() > 9) {
					author_tags.setText((tagName + " ").substring(0, 9 - currAllTaglength) + "...");
					author_tags.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							startRelateSubscriptionActivity(tagNames.get(tagName));
						}
					});
					vh.layout_tags.addView(view);
					break;
				}
				author_tags.setText(tagName + " ");
				author_tags.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startRelateSubscriptionActivity(tagNames.get(tagName));
					}
				});
				vh.layout_tags.addView(view);
				// Only the name length is added, not the space, so the running total is one lower
				// per tag than the amount the check counts.
				currAllTaglength += tagName.length();
			}
			// With several tags, tag_hint is shown and both icon views and the material block are
			// hidden.
			vh.tag_hint.setVisibility(View.VISIBLE);
			vh.author_images.setVisibility(View.GONE);
			vh.author_role_image.setVisibility(View.GONE);
			vh.rl_material.setVisibility(View.GONE);
		}else {
			// With a single tag, the name is shown without a trailing space, and both icon views
			// open the same tag. With no tags, nothing is added and the icon views keep their
			// inflated state.
			vh.tag_hint.setVisibility(View.GONE);
			Set<String> keyName = tagNames.keySet();
			vh.layout_tags.removeAllViews();
			for (final String tagName : keyName) {
				View view = inflater.inflate(R.layout.item_northcircle_tags, null, false);
				TextView author_tags = (TextView) view.findViewById(R.id.author_tags);
				author_tags.setText(tagName);
				author_tags.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startRelateSubscriptionActivity(tagNames.get(tagName));
					}
				});
				// These listeners are set inside the loop; with the single entry the loop runs
				// once, so both icon views open that tag.
				vh.author_role_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startRelateSubscriptionActivity(tagNames.get(tagName));
					}
				});
				vh.author_images.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startRelateSubscriptionActivity(tagNames.get(tagName));
					}
				});
				vh.layout_tags.addView(view);
				// loadTagIcon chooses between the stacked pair, the single image and the tag hint,
				// based on the tag object's class.
				loadTagIcon(vh,tagNames.get(tagName));
			}
		}
		// The book cell receives the book data together with the entry type.
		vh.book_cell_view.initData(northCircle.getBookInfo(),northCircle.getType());
		vh.publish_date.setText(TimeUtil.diffTimeTool(northCircle.getPush_time()));
	}

	/**
	 * Binds a chapter-update entry that carries tags. Tag handling matches type 2, and a chapter
	 * line that opens the reader is added.
	 */
	private void initDataNorthCircle3(RecyclerView.ViewHolder holder,int position) {
		if (!(holder instanceof NorthCircleViewHolder3)){
			return;
		}
		final OldNorthCircle northCircle = this.dataList.get(position);
		final NorthCircleViewHolder3 vh = (NorthCircleViewHolder3) holder;
		final OldNorthCircle.NorthCircleTagInfo tags = northCircle.getTagInfo();
		List<NorthCircleBookCp> cp = tags.getCp();
		final NorthCircleBookOrigin origin = tags.getOrigin();
		List<NorthCircleBookRole> single = tags.getSingle();
		List<OldNorthCircleBook.NorthCircleHint> hint = tags.getHint();
		final List<OldNorthCircleBook.NorthCircleBookTag> tag = tags.getTag();
		final LinkedHashMap<String, Object> tagNames = new LinkedHashMap<>();
		if (origin != null && !TextUtils.isEmpty(origin.getName())) {
			tagNames.put(origin.getName(), origin);
		}
		if (cp != null) {
			for (int i = 0; i < cp.size(); i++) {
				tagNames.put(cp.get(i).getName(), cp.get(i));
			}
		}
		if (single != null) {
			for (int i = 0; i < single.size(); i++) {
				tagNames.put(single.get(i).getName(), single.get(i));
			}
		}
		if (hint != null) {
			for (int i = 0; i < hint.size(); i++) {
				tagNames.put(hint.get(i).getName(), hint.get(i));
			}
		}
		if (tag != null) {
			for (int i = 0; i < tag.size(); i++) {
				tagNames.put(tag.get(i).getName(), tag.get(i));
			}
		}
		if (tagNames.size() > 1) {
			vh.layout_tags.removeAllViews();
			int currAllTaglength = 0;
			for (final String tagName : tagNames.keySet()) {
				View view = inflater.inflate(R.layout.item_northcircle_tags, null, false);
				TextView author_tags = (TextView) view.findViewById(R.id.author_tags);
				if (currAllTaglength + tagName.length() + " ".length() > 9) {
					author_tags.setText((tagName + " ").substring(0, 9 - currAllTaglength) + "...");
					author_tags.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							startRelateSubscriptionActivity(tagNames.get(tagName));
						}
					});
					// On truncation the icon views get empty click listeners, so tapping them does
					// nothing; this branch hides them further down anyway.
					vh.author_role_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
					vh.author_images.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
					vh.layout_tags.addView(view);
					break;
				}
				author_tags.setText(tagName + " ");
				author_tags.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startRelateSubscriptionActivity(tagNames.get(tagName));
					}
				});
				vh.layout_tags.addView(view);
				currAllTaglength += tagName.length();
			}
			vh.tag_hint.setVisibility(View.VISIBLE);
			vh.author_images.setVisibility(View.GONE);
			vh.author_role_image.setVisibility(View.GONE);
			vh.rl_material.setVisibility(View.GONE);
		}else{
			vh.layout_tags.removeAllViews();
			vh.tag_hint.setVisibility(View.GONE);
			// Same as the single-tag path of type 2, but it walks the key set with an explicit
			// iterator.
			Iterator<String> iterator = tagNames.keySet().iterator();
			while (iterator.hasNext()){
				View view = inflater.inflate(R.layout.item_northcircle_tags, null, false);
				TextView author_tags = (TextView) view.findViewById(R.id.author_tags);
				final String tagName = iterator.next().toString();
				author_tags.setText(tagName);
				author_tags.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startRelateSubscriptionActivity(tagNames.get(tagName));
					}
				});
				vh.author_role_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startRelateSubscriptionActivity(tagNames.get(tagName));
					}
				});
				vh.author_images.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startRelateSubscriptionActivity(tagNames.get(tagName));
					}
				});
				vh.layout_tags.addView(view);
				// This resolves to the NorthCircleViewHolder3 overload of loadTagIcon, which
				// follows the same rules as the type 2 overload.
				loadTagIcon(vh,tagNames.get(tagName));
			}
		}
		vh.book_cell_view.initData(northCircle.getBookInfo(), northCircle.getType());
		// The same heading format as type 1: the sort number and chapter name inside the fixed
		// prefix and suffix.
		vh.chapter_name.setText("第"+northCircle.getChapterInfo().getSort()+"章 "+northCircle.getChapterInfo().getName());
		vh.publish_date.setText(TimeUtil.diffTimeTool(northCircle.getPush_time()));
		vh.layout_chapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getBook receives the 1-based chapter sort and turns it into a zero-based reader
				// index.
				getBook(northCircle.getChapterInfo().getSort(), northCircle.getBookInfo().getBid());
			}
		});
	}

	/**
	 * Holder for types 5 and 6: review text, an optional excerpt, up to two reply rows, a private
	 * marker and the forwarder's name.
	 */
	private class NorthCircleViewHolder5 extends RecyclerView.ViewHolder {
		CircleImageView author_image;
		TextView author_name;
		ImageView user_level;
		ImageView icon_private;
		ImageView zalmelin_tag;
		ImageView zalmelin_hint;
		TextView publish_type;
		TextView publish_date;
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
		ImageView author_more;
		public NorthCircleViewHolder5(View view) {
			super(view);
			this.author_image = (CircleImageView) view.findViewById(R.id.author_image);
			this.author_name = (TextView) view.findViewById(R.id.author_name);
			this.user_level = (ImageView) view.findViewById(R.id.user_level);
			this.icon_private = (ImageView) view.findViewById(R.id.icon_private);
			this.zalmelin_tag = (ImageView) view.findViewById(R.id.zalmelin_tag);
			this.zalmelin_hint = (ImageView) view.findViewById(R.id.zalmelin_hint);
			this.publish_type = (TextView) view.findViewById(R.id.publish_type);
			this.publish_date = (TextView) view.findViewById(R.id.publish_date);
			this.iv_book = (ImageView) view.findViewById(R.id.iv_book);
			this.book_title = (TextView) view.findViewById(R.id.book_title);
			this.tag_layout = (LinearLayout) view.findViewById(R.id.tag_layout);
			this.comment_content = (TextView) view.findViewById(R.id.comment_content);
			this.layout_excerpt = (RelativeLayout) view.findViewById(R.id.layout_excerpt);
			this.tv_excerpt_title = (TextView) view.findViewById(R.id.tv_excerpt_title);
			this.tv_excerpt_content = (TextView) view.findViewById(R.id.tv_excerpt_content);
			this.book_release_item = (RelativeLayout) view.findViewById(R.id.book_release_item);
			this.comment_review_item = (RelativeLayout) view.findViewById(R.id.comment_review_item);
			this.tv_review_1 = (TextView) view.findViewById(R.id.tv_review_1);
			this.tv_review_2 = (TextView) view.findViewById(R.id.tv_review_2);
			this.tv_all_review = (TextView) view.findViewById(R.id.tv_all_review);
			this.layout_review = (RelativeLayout) view.findViewById(R.id.layout_review);
			this.publish_name = (TextView) view.findViewById(R.id.publish_name);
			this.author_more = (ImageView)view.findViewById(R.id.author_more);
			author_more.setVisibility(View.INVISIBLE);
			publish_date.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds a review entry; type 6 adds the forwarding user. It needs a non-empty getUserInfo and,
	 * for type 6, a non-empty getForwardUserInfo.
	 */
	private void initDataNorthCircle5(RecyclerView.ViewHolder holder,final int position) {
		if (!(holder instanceof NorthCircleViewHolder5)){
			return;
		}
		final OldNorthCircle northCircle = dataList.get(position);
		final NorthCircleViewHolder5 vh = (NorthCircleViewHolder5) holder;
		final OldNorthCircleUser user = northCircle.getUserInfo().get(0);
		String file = user.getIcon();
		String author_sex = user.getSex();

		if (AppUtils.isImageUrlValid(file)) {
			int width=(int) com.zalmelin.app.utils.DisplayUtil.dpToPx(24f);
			Picasso.with(context).load(file).resize(width,width).error(author_sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(vh.author_image);
		} else {
			vh.author_image.setImageDrawable(ContextCompat.getDrawable(context, author_sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
		}
		// The cover handling matches type 1: a null or empty cover gets the placeholder.
		String file_book = northCircle.getBookInfo().getCover();
		if (file_book != null && !file_book.equals("")) {
			Picasso.with(context).load(file_book).into(vh.iv_book);
		} else {
			vh.iv_book.setImageResource(R.mipmap.cover_placeholder_80);
		}
		vh.book_title.setText(northCircle.getBookInfo().getBookName());
		// The review text is trimmed and each pair of line breaks becomes one before AtUtils
		// colours mentions; "a\n\n\nb" becomes "a\n\nb" because replace works left to right
		// without overlapping matches.
		vh.comment_content.setText(AtUtils.analyzeAtColorContent2Show(context,vh.comment_content,northCircle.getReviewInfo().getContent().trim().replace("\n\n","\n")));
		initZalmelinTag(vh.user_level, vh.zalmelin_tag, user.getLevel());
		disPoseBookTag(vh.tag_layout, northCircle.getBookInfo());
		// The same 10 or 14 character name limit as type 1, decided by the badges just set.
		if (vh.user_level.getVisibility() == View.VISIBLE && vh.zalmelin_tag.getVisibility() == View.VISIBLE) {
			String name = CommonTools.getLimitSubstringAsMore(user.getNickName(), 10);
			vh.author_name.setText(name);
		} else {
			String name = CommonTools.getLimitSubstringAsMore(user.getNickName(), 14);
			vh.author_name.setText(name);
		}

		// Review type 1 shows the excerpt text with no title, type 2 shows the chapter heading and
		// summary, and any other value hides the excerpt block.
		if (northCircle.getReviewType() == 1) {
			vh.layout_excerpt.setVisibility(View.VISIBLE);
			vh.tv_excerpt_title.setVisibility(View.GONE);
			vh.tv_excerpt_content.setText(northCircle.getReviewInfo().getExcerptInfo());
		} else if (northCircle.getReviewType() == 2) {
			vh.layout_excerpt.setVisibility(View.VISIBLE);
			vh.tv_excerpt_title.setVisibility(View.VISIBLE);
			vh.tv_excerpt_title.setText("第" + northCircle.getReviewInfo().getChapterInfo().getSort() + "章 " + northCircle.getReviewInfo().getChapterInfo().getName());
			vh.tv_excerpt_content.setText(northCircle.getReviewInfo().getChapterInfo().getSummary());
		} else {
			vh.layout_excerpt.setVisibility(View.GONE);
		}
		// A secret entry ("1") shows the lock icon and makes the date INVISIBLE so it keeps its
		// space; any other value does the reverse. issecret must be non-null because equals is
		// called on it.
		if (northCircle.getIssecret().equals("1")) {
			vh.icon_private.setVisibility(View.VISIBLE);
			vh.publish_date.setVisibility(View.INVISIBLE);
		} else {
			vh.icon_private.setVisibility(View.GONE);
			vh.publish_date.setVisibility(View.VISIBLE);
		}
		// For a forward (type 6), both names are cut to 5 characters plus "...", overriding the 10
		// or 14 limit set above; "abcdefgh" becomes "abcde...", while "abcde" stays as it is.
		if (northCircle.getType() == 6) {
			vh.layout_review.setVisibility(View.VISIBLE);
			String forwardNickName = northCircle.getForwardUserInfo().get(0).getNickName();
			if (forwardNickName.length()>5){
				forwardNickName = forwardNickName.substring(0,5)+"...";
			}
			String adthorName = user.getNickName();
			if (adthorName.length()>5){
				adthorName = adthorName.substring(0,5)+"...";
			}
			vh.author_name.setText(adthorName);
			vh.publish_name.setText(forwardNickName);
			// The action label is hidden for forwards, and tapping the forwarder's name opens the
			// forwarder's own personal center.
			vh.publish_type.setVisibility(View.GONE);
			vh.publish_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonalCenterActivity.class);
					intent.putExtra("key_column_name", "个人主页动态");
					intent.putExtra("bookId", northCircle.getBookInfo().getBid());
					intent.putExtra("key_intent_id", northCircle.getForwardUserInfo().get(0).getUid());
					context.startActivity(intent);
				}
			});
		} else {
			vh.layout_review.setVisibility(View.GONE);
			vh.publish_type.setVisibility(View.VISIBLE);
		}
		// reply_num is the size of the reply list that was actually returned, while the
		// all-replies link below uses getTotal.
		int reply_num = 0;
		reply_num = northCircle.getReviewInfo().getReply().size();
		final List<OldNorthCircleReply> reply = northCircle.getReviewInfo().getReply();
		if (reply_num > 0) {
			vh.comment_review_item.setVisibility(View.VISIBLE);
			// One reply shows only the first row; two or more show both rows.
			if (reply_num <= 1) {
				vh.tv_review_1.setVisibility(View.VISIBLE);
				vh.tv_review_2.setVisibility(View.GONE);
			} else {
				vh.tv_review_1.setVisibility(View.VISIBLE);
				vh.tv_review_2.setVisibility(View.VISIBLE);
			}
			// At most two replies are bound; the loop stops before index 2 because only
			// tv_review_1 and tv_review_2 exist.
			for (int i = 0; i < reply.size(); i++) {
				if (i > 1) {
					break;
				}
				linkStyle(i, northCircle, vh);
			}
			// The all-replies link appears only when the total is above 2; a total of 5 shows it
			// with "5" formatted into the string resource, and a total of 2 hides it.
			if (northCircle.getReviewInfo().getTotal() <= 2) {
				vh.tv_all_review.setVisibility(View.GONE);
			} else {
				vh.tv_all_review.setVisibility(View.VISIBLE);
				vh.tv_all_review.setText(context.getString(R.string.comments_allreviewcnt, northCircle.getReviewInfo().getTotal() + ""));
			}
			// The link's listener is set even when the link is hidden, and it opens the comment
			// detail for the review's rwid.
			vh.tv_all_review.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BookCommentDetailActivity.class);
					intent.putExtra("keyClose", "  ");
					intent.putExtra("rwid", northCircle.getReviewInfo().getRwid());
					context.startActivity(intent);
				}
			});
		} else {
			vh.comment_review_item.setVisibility(View.GONE);
		}
		// The avatar and the name both open the author's profile, with the same extras as type 1.
		vh.author_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalCenterActivity.class);
				intent.putExtra("key_intent_id", user.getUid());
				intent.putExtra("key_column_name", "个人主页动态");
				intent.putExtra("bookId", northCircle.getBookInfo().getBid());
                context.startActivity(intent);
            }
        });
		vh.author_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalCenterActivity.class);
				intent.putExtra("key_intent_id", user.getUid());
				intent.putExtra("key_column_name", "个人主页动态");
				intent.putExtra("bookId", northCircle.getBookInfo().getBid());
                context.startActivity(intent);
            }
        });

		vh.zalmelin_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToolUtils.showPopupWindow(context, vh.zalmelin_hint, recyclerView);
			}
		});

		// The book block opens the book detail screen with its id and name.
		vh.book_release_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, BookDetailActivity.class).putExtra("book_id", northCircle.getBookInfo().getBid()).putExtra("book_name", northCircle.getBookInfo().getBookName()));
			}
		});

		// The excerpt block calls gotoRead with the review's chapter id, the excerpt text and the
		// book id.
		vh.layout_excerpt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoRead(northCircle.getReviewInfo().getCid(), northCircle.getReviewInfo().getExcerptInfo(),northCircle.getBookInfo().getBid());
			}
		});

		// Tapping the review text opens its comment detail, passing rwid and a keyClose extra of
		// two spaces.
		vh.comment_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BookCommentDetailActivity.class);
				intent.putExtra("keyClose", "  ");
				intent.putExtra("rwid", northCircle.getReviewInfo().getRwid());
				context.startActivity(intent);
			}
		});
		// The date text is set last; its visibility was already decided by issecret above.
		vh.publish_date.setText(TimeUtil.diffTimeTool(northCircle.getPush_time()));
    }
	/**
	 * Holder for types 7 and 8: one user name or a row of several names, an action label and a
	 * book cell.
	 */
	private class NorthCircleViewHolder7 extends RecyclerView.ViewHolder {
		CircleImageView author_image;
		TextView author_name;
		TextView publish_type;
		TextView publish_date;
		BookCellItemView book_cell_view;
		LinearLayout layout_names;
		ImageView author_more;
		public NorthCircleViewHolder7(View view) {
			super(view);
			this.author_image = (CircleImageView) view.findViewById(R.id.author_image);
			this.author_name = (TextView) view.findViewById(R.id.author_name);
			this.publish_type = (TextView) view.findViewById(R.id.publish_type);
			this.publish_date=(TextView) view.findViewById(R.id.publish_date);
			this.book_cell_view = (BookCellItemView) view.findViewById(R.id.book_cell_view);
			this.layout_names = (LinearLayout) view.findViewById(R.id.layout_names);
			this.author_more=(ImageView)view.findViewById(R.id.author_more);
			author_more.setVisibility(View.INVISIBLE);
			publish_date.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds a like entry (type 8) or a follow entry (other types), where several users may share
	 * the same action.
	 */
	private void initDataNorthCircle7(RecyclerView.ViewHolder holder,int position) {
		if (!(holder instanceof NorthCircleViewHolder7)){
			return;
		}
		final OldNorthCircle northCircle = this.dataList.get(position);
		// The first user supplies the single name and the avatar.
		final OldNorthCircleUser user = northCircle.getUserInfo().get(0);
		final NorthCircleViewHolder7 vh = (NorthCircleViewHolder7) holder;
		String name = "";
		// A null user or an empty nickname gives an empty name.
		if (user == null || TextUtils.isEmpty(user.getNickName())) {
			name += "";
		} else {
			name += user.getNickName();
		}
		// A single name is cut to 9 characters plus "..."; "abcdefghij" becomes "abcdefghi...".
		if (name.length()>9){
			name = name.substring(0,9)+"...";
		}
		vh.author_name.setText(name);
		// With more than one user, the label embeds the user count, so 3 users give a label
		// containing 3; with one user the short label is used.
		if (northCircle.getType() == 8) {
            if(northCircle.getUserInfo().size()>1){
                vh.publish_type.setText("等"+northCircle.getUserInfo().size()+"人喜欢了作品");
            }else{
                vh.publish_type.setText("喜欢了作品");
            }
		} else {
            if(northCircle.getUserInfo().size()>1){
                vh.publish_type.setText("等"+northCircle.getUserInfo().size()+"人关注了作品");
            }else{
                vh.publish_type.setText("关注了作品");
            }
		}
        // Several users replace the single name with the row built by initUserNames, which hides
        // author_name; with one user, author_name is made visible.
        if(northCircle.getUserInfo().size()>1){
            initUserNames(northCircle,vh);
        }else{
            vh.author_name.setVisibility(View.VISIBLE);
        }
		// The avatar handling matches type 1 and uses the first user's icon and sex.
		String file = user.getIcon();
		String author_sex = user.getSex();
		if (AppUtils.isImageUrlValid(file)) {
			int width=(int) com.zalmelin.app.utils.DisplayUtil.dpToPx(24f);
			Picasso.with(context).load(file).resize(width,width).error(author_sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(vh.author_image);
		} else {
			vh.author_image.setImageDrawable(ContextCompat.getDrawable(context, author_sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
		}
		// The book cell receives the book data and the entry type, 7 or 8.
		vh.book_cell_view.initData(northCircle.getBookInfo(), northCircle.getType());
		vh.publish_date.setText(TimeUtil.diffTimeTool(northCircle.getPush_time()));
		vh.author_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalCenterActivity.class);
				intent.putExtra("key_intent_id", user.getUid());
				intent.putExtra("key_column_name", "个人主页动态");
				intent.putExtra("bookId", northCircle.getBookInfo().getBid());
                context.startActivity(intent);
            }
        });
		vh.author_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalCenterActivity.class);
				intent.putExtra("key_intent_id", user.getUid());
				intent.putExtra("key_column_name", "个人主页动态");
				intent.putExtra("bookId", northCircle.getBookInfo().getBid());
                context.startActivity(intent);
            }
        });
	}


	/**
	 * Holder for types 9 and 10: an author header with badges, a private marker, a book-list name
	 * and a book cell.
	 */
	private class NorthCircleViewHolder9 extends RecyclerView.ViewHolder {
		CircleImageView author_image;
		TextView author_name;
		ImageView user_level;
		ImageView icon_private;
		ImageView zalmelin_tag;
		ImageView zalmelin_hint;
		TextView publish_type;
		TextView publish_date;
		BookCellItemView book_cell_view;
		TextView book_list_name;
		TextView select_book_list;
		ImageView author_more;
		public NorthCircleViewHolder9(View view) {
			super(view);
			this.author_image = (CircleImageView) view.findViewById(R.id.author_image);
			this.author_name = (TextView) view.findViewById(R.id.author_name);
			this.user_level = (ImageView) view.findViewById(R.id.user_level);
			this.icon_private = (ImageView) view.findViewById(R.id.icon_private);
			this.zalmelin_tag = (ImageView) view.findViewById(R.id.zalmelin_tag);
			this.zalmelin_hint = (ImageView) view.findViewById(R.id.zalmelin_hint);
			this.publish_type = (TextView) view.findViewById(R.id.publish_type);
			this.publish_date = (TextView) view.findViewById(R.id.publish_date);
			this.book_cell_view = (BookCellItemView) view.findViewById(R.id.book_cell_view);
			this.book_list_name = (TextView) view.findViewById(R.id.book_list_name);
			this.select_book_list = (TextView) view.findViewById(R.id.select_book_list);
			this.author_more=(ImageView) view.findViewById(R.id.author_more);
			author_more.setVisibility(View.INVISIBLE);
			publish_date.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds a book-list entry; tapping the list line jumps to that list's detail by favid.
	 */
	private void initDataNorthCircle9(RecyclerView.ViewHolder holder,int position) {
		if (!(holder instanceof NorthCircleViewHolder9)){
			return;
		}
		final OldNorthCircle northCircle = this.dataList.get(position);
		final OldNorthCircleUser user = northCircle.getUserInfo().get(0);
		final NorthCircleViewHolder9 vh = (NorthCircleViewHolder9) holder;
		String file = user.getIcon();
		String author_sex = user.getSex();
		if (AppUtils.isImageUrlValid(file)) {
			int width=(int) com.zalmelin.app.utils.DisplayUtil.dpToPx(24f);
			Picasso.with(context).load(file).resize(width,width).error(author_sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(vh.author_image);
		} else {
			vh.author_image.setImageDrawable(ContextCompat.getDrawable(context, author_sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
		}

		initZalmelinTag(vh.user_level, vh.zalmelin_tag,user.getLevel());


		// The same 10 or 14 character name limit as type 1, decided by the badges just set.
		if (vh.user_level.getVisibility() == View.VISIBLE && vh.zalmelin_tag.getVisibility() == View.VISIBLE) {
			String name = CommonTools.getLimitSubstringAsMore(user.getNickName(), 10);
			vh.author_name.setText(name);
		} else {
			String name = CommonTools.getLimitSubstringAsMore(user.getNickName(), 14);
			vh.author_name.setText(name);
		}
		vh.book_list_name.setText(northCircle.getBookFavInfo().getName());
		vh.book_cell_view.initData(northCircle.getBookInfo(), northCircle.getType());
		vh.select_book_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// context is cast to Activity for JumpUtils; a non-Activity context throws
				// ClassCastException on tap.
				JumpUtils.jumpToBookendDetailActivity((Activity) context,northCircle.getBookFavInfo().getFavid());
			}
		});
		// The date text is set before issecret decides whether it is visible.
		vh.publish_date.setText(TimeUtil.diffTimeTool(northCircle.getPush_time()));
		if (northCircle.getIssecret().equals("1")) {
			vh.icon_private.setVisibility(View.VISIBLE);
			vh.publish_date.setVisibility(View.INVISIBLE);
		} else {
			vh.icon_private.setVisibility(View.GONE);
			vh.publish_date.setVisibility(View.VISIBLE);
		}
		vh.zalmelin_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToolUtils.showPopupWindow(context, vh.zalmelin_hint, recyclerView);
			}
		});
		// Only the avatar opens the profile in this binder; no listener is set on author_name.
		vh.author_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalCenterActivity.class);
				intent.putExtra("key_intent_id", user.getUid());
				intent.putExtra("bookId", northCircle.getBookInfo().getBid());
				intent.putExtra("key_column_name", "个人主页动态");
                context.startActivity(intent);
            }
        });
	}

	/**
	 * Holder for type 11: a book cell and a chapter line, with no author header.
	 */
	private class NorthCircleViewHolder11 extends RecyclerView.ViewHolder {
		BookCellItemView book_cell_view;
		TextView chapter_name;
		RelativeLayout layout_chapter;
		TextView publish_date;
		ImageView author_more;

		public NorthCircleViewHolder11(View view) {
			super(view);
			this.book_cell_view = (BookCellItemView) view.findViewById(R.id.book_cell_view);
			this.chapter_name = (TextView) view.findViewById(R.id.chapter_name);
			this.layout_chapter = (RelativeLayout) view.findViewById(R.id.layout_chapter);
			this.publish_date = (TextView) view.findViewById(R.id.publish_date);
			this.author_more = (ImageView)view.findViewById(R.id.author_more);
			author_more.setVisibility(View.INVISIBLE);
			publish_date.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds a plain chapter entry; the chapter line opens the reader through getBook at that
	 * chapter's sort.
	 */
	private void initDataNorthCircle11(RecyclerView.ViewHolder holder,int position) {
		if (!(holder instanceof NorthCircleViewHolder11)){
			return;
		}
		final OldNorthCircle northCircle = this.dataList.get(position);
		final NorthCircleViewHolder11 vh = (NorthCircleViewHolder11) holder;
		vh.book_cell_view.initData(northCircle.getBookInfo(), northCircle.getType());
		vh.chapter_name.setText("第"+northCircle.getChapterInfo().getSort()+"章 "+northCircle.getChapterInfo().getName());
		vh.publish_date.setText(TimeUtil.diffTimeTool(northCircle.getPush_time()));
		vh.layout_chapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBook(northCircle.getChapterInfo().getSort(), northCircle.getBookInfo().getBid());
			}
		});
	}

	/**
	 * Holder for type 101: an author header and an event card with cover, title, prize text and
	 * book name.
	 */
	private class NorthCircleViewHolder101 extends RecyclerView.ViewHolder {

		/**
		 * Keeps the root view so that a tap anywhere on the card can be handled.
		 */
		View itemView;
		CircleImageView author_image;
		TextView author_name;
		TextView publish_date;
        ImageView user_level;
        ImageView zalmelin_tag;
        ImageView zalmelin_hint;

		SelectableRoundedImageView iv_join;
		TextView join_title;
		TextView join_desc;
		TextView join_name;
        public NorthCircleViewHolder101(View view) {
            super(view);
            this.itemView = view;
            this.author_image = (CircleImageView) view.findViewById(R.id.author_image);
            this.author_name = (TextView) view.findViewById(R.id.author_name);
            this.publish_date = (TextView) view.findViewById(R.id.publish_date);
            this.user_level = (ImageView) view.findViewById(R.id.user_level);
            this.zalmelin_tag = (ImageView) view.findViewById(R.id.zalmelin_tag);
            this.zalmelin_hint = (ImageView) view.findViewById(R.id.zalmelin_hint);
            this.iv_join = (SelectableRoundedImageView) view.findViewById(R.id.iv_join);
            this.join_title = (TextView) view.findViewById(R.id.join_title);
            this.join_desc = (TextView) view.findViewById(R.id.join_desc);
            this.join_name = (TextView) view.findViewById(R.id.join_name);
            publish_date.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Binds an event entry. There is no holder-type check, so it relies on getView passing a
	 * NorthCircleViewHolder101; any other holder would throw ClassCastException on the cast.
	 */
	private void initDataNorthCircle101(RecyclerView.ViewHolder holder,int position) {
		final OldNorthCircle northCircle = dataList.get(position);
		final NorthCircleViewHolder101 vh = (NorthCircleViewHolder101) holder;
		final OldNorthCircleUser user = northCircle.getUserInfo().get(0);
		String file = user.getIcon();
		String author_sex = user.getSex();
		if (AppUtils.isImageUrlValid(file)) {
			int width=(int) com.zalmelin.app.utils.DisplayUtil.dpToPx(24f);
			Picasso.with(context).load(file).resize(width,width).error(author_sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(vh.author_image);
		} else {
			vh.author_image.setImageDrawable(ContextCompat.getDrawable(context, author_sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
		}
		initZalmelinTag(vh.user_level, vh.zalmelin_tag, user.getLevel());
		if (vh.user_level.getVisibility() == View.VISIBLE && vh.zalmelin_tag.getVisibility() == View.VISIBLE) {
			String name = CommonTools.getLimitSubstringAsMore(user.getNickName(), 10);
			vh.author_name.setText(name);
		} else {
			String name = CommonTools.getLimitSubstringAsMore(user.getNickName(), 14);
			vh.author_name.setText(name);
		}
		// Without a small cover no image is requested, so iv_join keeps whatever the inflated
		// layout shows.
		if (northCircle.getActivityInfo().getSmall_cover() != null && !northCircle.getActivityInfo().getSmall_cover().equals("")) {
			Picasso.with(context).load(northCircle.getActivityInfo().getSmall_cover()).into(vh.iv_join);
		}
		// The whole card opens the event detail by acid; the book name inside the card has its own
		// listener that opens the book detail instead.
		vh.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, ActivitesDetailActivity.class).putExtra("acid", northCircle.getActivityInfo().getAcid()));
			}
		});
		vh.join_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, BookDetailActivity.class).putExtra("book_id", northCircle.getBookInfo().getBid()).putExtra("book_name", northCircle.getBookInfo().getBookName()));
			}
		});
		// The tag badge opens the same popup as in the other binders, anchored on the ListView.
		vh.zalmelin_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToolUtils.showPopupWindow(context, vh.zalmelin_hint, recyclerView);
			}
		});
		vh.publish_date.setText(TimeUtil.diffTimeTool(northCircle.getPush_time()));
		vh.join_title.setText(northCircle.getActivityInfo().getName());
		// The prize text is a formatted string resource with the prize as its argument.
		vh.join_desc.setText(context.getString(R.string.activites_prize, northCircle.getActivityInfo().getPrize()));
		vh.join_name.setText(northCircle.getBookInfo().getBookName());
	}

    /**
     * Holder with a single banner image view looked up by id.
     */
    private class NorthCircleViewHolder12 extends RecyclerView.ViewHolder {
        ImageView banner;

		public NorthCircleViewHolder12(View view) {
			super(view);
			this.banner= (ImageView) view.findViewById(R.id.banner);
		}
	}

	/**
	 * Maps a numeric level string to badge visibility: 11 or more shows both badges, exactly 10
	 * shows only the level icon, 1 to 9 shows only the tag, and 0 or below shows neither.
	 * Integer.parseInt throws NumberFormatException on null or non-numeric input.
	 */
	private void initZalmelinTag(ImageView levelIcon,ImageView zalmelin_tag, String userLevel) {
		int level = Integer.parseInt(userLevel);
		if(level >= 11) {
            levelIcon.setVisibility(View.VISIBLE);
            zalmelin_tag.setVisibility(View.VISIBLE);
		} else if(level >= 10) {
            levelIcon.setVisibility(View.VISIBLE);
            zalmelin_tag.setVisibility(View.GONE);
		} else if(level > 0) {
            levelIcon.setVisibility(View.GONE);
            zalmelin_tag.setVisibility(View.VISIBLE);
		} else {
            zalmelin_tag.setVisibility(View.GONE);
            levelIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Lays out a book's tags in rows inside view. It clears the view, starts a first row, resets
	 * the row width counter, then adds tags in this order: origin, cp, single, hint, the
	 * all-member tag, Crossover, then plain tags.
	 */
	private void disPoseBookTag(LinearLayout view, OldNorthCircleBook book) {
		List<NorthCircleBookCp> cp = book.getCp();
		NorthCircleBookOrigin origin = book.getOrigin();
		List<NorthCircleBookRole> single = book.getSingle();
		List<OldNorthCircleBook.NorthCircleHint> hint = book.getHint();
		List<OldNorthCircleBook.NorthCircleBookTag> tag = book.getTag();
		view.removeAllViews();
		// These two fields are the state addBookTag works on, so they must be reset here before
		// any call to addBookTag.
		currAllTaglength = 0;
		// The first row is attached at once, so the parent starts with one row; the first overflow
		// brings it to two.
		currTagLayout = new LinearLayout(context);
		view.addView(currTagLayout);

		if (origin != null &&!TextUtils.isEmpty(origin.getName())) {
			addBookTag(view, origin.getName());
		}

		if (cp != null) {
			for (int i = 0; i < cp.size(); i++) {
				addBookTag(view, cp.get(i).getName());
			}
		}

		if (single != null) {
			for (int i = 0; i < single.size(); i++) {
				// Single-role names have the center string resource appended before they are
				// measured.
				addBookTag(view, single.get(i).getName() + context.getString(R.string.center));
			}
		}
		if (hint != null) {
			for (int i = 0; i < hint.size(); i++) {
				addBookTag(view, hint.get(i).getName());
			}
		}
		// The all-member and Crossover tags appear only when their flag is "1" and the origin has
		// an id; both flag strings must be non-null because equals is called on them.
		if (book.getAll_member().equals("1") && origin != null && origin.getOid()!=null) {
            addBookTag(view, context.getString(R.string.allpeople));
        }
        if(book.getCrossover().equals("1") && origin != null && origin.getOid()!=null){
            addBookTag(view, "Crossover");
        }
		if (tag != null) {
			for (int i = 0; i < tag.size(); i++) {
				addBookTag(view, tag.get(i).getName());
			}
		}
        // The row is cleared after the pass, so calling addBookTag outside this method would
        // dereference a null row.
        currTagLayout = null;
    }

    /**
     * Width in pixels of the tags on the current row; distinct from the locals of the same name in
     * the type 2, type 3 and name-list code.
     */
    private int currAllTaglength;
	private LinearLayout currTagLayout;

	/**
	 * Measures one tag at its natural size, then appends it to the current row or starts a new row
	 * when it would go past the screen width minus 140dp.
	 */
	private void addBookTag(LinearLayout parentView, String name) {
		// Inflating with a null parent means the tag root's layout params from XML are not
		// applied.
		View view = LayoutInflater.from(context).inflate(R.layout.tag_item, null);
		TextView tv_tag = (TextView) view.findViewById(R.id.book_tag);
		// setTextSize uses sp here, and it is set before measuring because the size changes the
		// measured width.
		tv_tag.setTextSize(12);
		tv_tag.setText(name);
		// UNSPECIFIED specs let the view report the width it wants, with no parent limit, and that
		// width is then compared with the row budget.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int currTag = view.getMeasuredWidth();
		// If 140dp comes to 420px on a 1080px screen, the budget is 660px; a 200px tag on a row
		// already at 500px goes over it and starts a new row.
		int sumWidth = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(140));
		if (currAllTaglength + currTag > sumWidth) {
			currTagLayout = new LinearLayout(context);
			// A new row fills the parent's width, wraps its height and has zero top and bottom
			// margins.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = 0;
			layoutParams.bottomMargin = 0;
			currTagLayout.setLayoutParams(layoutParams);
			currAllTaglength = 0;
			currTagLayout.addView(view);
			currAllTaglength += currTag;
			// A new row is attached only while the parent holds fewer than two rows, so at most
			// two rows show; tags placed in later rows go into rows that are never attached.
			if (parentView.getChildCount() < 2) {
				parentView.addView(currTagLayout);
			}
		} else {
			// The tag fits, so it is added to the current row and the row's width grows by its
			// width.
			currTagLayout.addView(view);
			currAllTaglength += currTag;
		}
	}

    /**
     * Opens the reader at a chapter id with an excerpt after fetching the book. It does nothing
     * when context is null or cid is empty, and a failed request only ends the loading state.
     */
    private void gotoRead(final String cid, final String excerpt, final String bookId) {
        if (context == null || TextUtils.isEmpty(cid)) {
            return;
        }
        // The loading dialog is shown only when hosted in PersonalCenterActivity, and done()
        // dismisses it under the same check.
        if (context instanceof PersonalCenterActivity) {
			((PersonalCenterActivity) context).showLoadingDialog();
        }
        // BookApi.getDetail reports through the listener; only the success and done callbacks do
        // anything here.
        new BookApi().getDetail(bookId, new BookApi.BookRequestListener() {

            @Override
            public void onRequestDataSuccess(OldBook book) {
                // Reuses the stored record for this book if there is one, or creates a new record;
                // the fetched book is attached only when the record has none.
                OldMyBookDao myBookDao = new OldMyBookDao(context);
                myBook = myBookDao.findBook(bookId);
                if (myBook == null) {
                    myBook = new OldMyBook();
                }

                if (myBook.getBook() == null) {
                    myBook.setBook(book);
                }
                // The book and the record are both written before the reader is opened.
                addBook(myBook, book, myBookDao);
                // cid is parsed with Integer.valueOf, which throws NumberFormatException for a
                // non-numeric id; context is cast to Activity.
                AppUtils.gotoRead((Activity) context, myBook,
                        Integer.valueOf(cid), excerpt, "person");
            }

            @Override
            public void onRequestDataFailed(int status, String errorMsg) {
            }

            @Override
            public void chatpters(ArrayList<BookChapter> chapterList) {
            }

            @Override
            public void comment(ArrayList<Comment> commentList) {
            }

            @Override
            public void done() {
                if (context instanceof PersonalCenterActivity) {
                    ((PersonalCenterActivity) context).dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Opens the reader at a chapter given by its 1-based sort number, after fetching and storing
     * the book in the same way as gotoRead.
     */
    private void getBook(final int chapterSort, final String bookId) {
        if (context instanceof PersonalCenterActivity) {
			((PersonalCenterActivity) context).showLoadingDialog();
        }
        new BookApi().getDetail(bookId, new BookApi.BookRequestListener() {

            @Override
            public void onRequestDataSuccess(OldBook book) {
                // The fetched book gets bookId set explicitly before it is stored.
                book.setId(bookId);
                OldMyBookDao myBookDao = new OldMyBookDao(context);
                myBook = myBookDao.findBook(bookId);
                if (myBook == null) {
                    myBook = new OldMyBook();
                }

                if (myBook.getBook() == null) {
                    myBook.setBook(book);
                }
                addBook(myBook, book, myBookDao);
                // The sort becomes an index by subtracting one and clamping at zero: sort 5 gives
                // 4, sort 1 gives 0, and sort 0 or below also gives 0.
                AppUtils.gotoRead((Activity) context, myBook,
                        (chapterSort - 1) > 0 ? (chapterSort - 1) : 0, "person");

            }

            @Override
            public void onRequestDataFailed(int status, String errorMsg) {
				// Only status -29 shows the server message as a toast; other failures are silent.
				if (status ==-29) {
					CommonTools.showToast(context, errorMsg, false);
				}
            }

            @Override
            public void chatpters(ArrayList<BookChapter> chapterList) {
            }

            @Override
            public void comment(ArrayList<Comment> commentList) {
            }

            @Override
            public void done() {
                if (context instanceof PersonalCenterActivity) {
                    ((PersonalCenterActivity) context).dismissLoadingDialog();
                }
            }
        });
    }

	/**
	 * Stores the book first, then the user's record for it, both as insert-or-update.
	 */
	private void addBook(OldMyBook myBook, OldBook book, OldMyBookDao myBookDao) {
		new OldBookDao(context).insertOrUpdate(book);
		myBookDao.insertOrUpdate(myBook);
	}

	/**
	 * Binds reply i (0 or 1) into the matching row and its tap. It builds "user reply re_user：
	 * content" when both names exist and "user： content" when only the replier is named; otherwise
	 * it hides the whole reply area.
	 */
	private void linkStyle(final int i, final OldNorthCircle northCircle, final NorthCircleViewHolder5 vh) {
		final OldNorthCircleUser re_userInfo = northCircle.getReviewInfo().getReply().get(i).getRe_userInfo();
		final OldNorthCircleUser userInfo = northCircle.getReviewInfo().getReply().get(i).getUserInfo();
		if (i == 0) {
		vh.tv_review_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BookCommentDetailActivity.class);
				intent.putExtra("rwid", northCircle.getReviewInfo().getRwid());
				intent.putExtra("keyClose", " ");
				// The reply is read from the list again at tap time, so the id is whatever entry
				// sits at index i at that moment.
				intent.putExtra("northReplyId", northCircle.getReviewInfo().getReply().get(i).getRid());
				intent.putExtra("replyUserName", userInfo.getNickName());
				context.startActivity(intent);
			}
		});
		}
		if (i == 1) {
		vh.tv_review_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BookCommentDetailActivity.class);
				intent.putExtra("rwid", northCircle.getReviewInfo().getRwid());
				intent.putExtra("keyClose", " ");
				intent.putExtra("northReplyId", northCircle.getReviewInfo().getReply().get(i).getRid());
				intent.putExtra("replyUserName", userInfo.getNickName());
				context.startActivity(intent);
			}
		});
		}
		String comment_reply = "";
		// re_userInfo must be non-null, since its nickname is read in each check.
		if (!TextUtils.isEmpty(userInfo.getNickName()) && !TextUtils.isEmpty(re_userInfo.getNickName())) {
			comment_reply = userInfo.getNickName() + " " + context.getString(R.string.reply) + " " + re_userInfo.getNickName() + "： " + northCircle.getReviewInfo().getReply().get(i).getContent();
			if (i == 0) {
				// AtUtils builds the row text with the two names highlighted in the given colour
				// string.
				SpannableStringBuilder builder = AtUtils.analyzeAtContent2ShowWithName(context, vh.tv_review_1, comment_reply, userInfo.getNickName(), re_userInfo.getNickName(), "#2E9FFF");
				vh.tv_review_1.setText(builder);
			} else if (i == 1) {
				SpannableStringBuilder builder = AtUtils.analyzeAtContent2ShowWithName(context, vh.tv_review_2, comment_reply, userInfo.getNickName(), re_userInfo.getNickName(), "#2E9FFF");
				vh.tv_review_2.setText(builder);
			}
		} else if (!TextUtils.isEmpty(userInfo.getNickName()) && TextUtils.isEmpty(re_userInfo.getNickName())) {
			comment_reply = userInfo.getNickName() + "： " + northCircle.getReviewInfo().getReply().get(i).getContent();
			if (i == 0) {
				SpannableStringBuilder builder = AtUtils.analyzeAtContent2ShowWithName(context, vh.tv_review_1, comment_reply, userInfo.getNickName(), "", "#2E9FFF");
				vh.tv_review_1.setText(builder);
			} else if (i == 1) {
				SpannableStringBuilder builder = AtUtils.analyzeAtContent2ShowWithName(context, vh.tv_review_2, comment_reply, userInfo.getNickName(), "", "#2E9FFF");
				vh.tv_review_2.setText(builder);
			}
		} else {
			// Hiding comment_review_item hides both rows, even when reply 0 was already bound.
			vh.comment_review_item.setVisibility(View.GONE);
		}
	}

	/**
	 * 跳转到对应标签的相关页面
	 */
	public void startRelateSubscriptionActivity(Object object) {
		// Each supported tag class fills its own extras, and "type" is set to cp, role, origin,
		// hint or tag. An object of any other class opens TagHomePageActivity with type "" and no
		// other extras.
		Intent intent = new Intent(context, TagHomePageActivity.class);
		String typeValue = "";
		if (object instanceof NorthCircleBookCp) {
			typeValue = "cp";
			NorthCircleBookCp cp = (NorthCircleBookCp) object;
			intent.putExtra("cpId", cp.getCpid());
			intent.putExtra("title", cp.getName());
		} else if (object instanceof NorthCircleBookRole) {
			typeValue = "role";
			NorthCircleBookRole role = (NorthCircleBookRole) object;
			intent.putExtra("sex", role.getSex());
			intent.putExtra("title", role.getName());
			intent.putExtra("roleId", role.getRoid());
			// Role and tag objects pass their sub-detail lists as string array lists.
			intent.putStringArrayListExtra("subDetail", role.getSubDetail());
		} else if (object instanceof NorthCircleBookOrigin) {
			typeValue = "origin";
			NorthCircleBookOrigin origin = (NorthCircleBookOrigin) object;
			intent.putExtra("title", origin.getName());
			intent.putExtra("originId", origin.getOid());
		} else if (object instanceof OldNorthCircleBook.NorthCircleHint) {
			typeValue = "hint";
			OldNorthCircleBook.NorthCircleHint hint = (OldNorthCircleBook.NorthCircleHint) object;
			intent.putExtra("title", hint.getName());
			intent.putExtra("hintId", hint.getHid());
		} else if (object instanceof OldNorthCircleBook.NorthCircleBookTag) {
			OldNorthCircleBook.NorthCircleBookTag tag = (OldNorthCircleBook.NorthCircleBookTag) object;
			typeValue = "tag";
			intent.putExtra("frombox", "frombox");
			intent.putExtra("title", tag.getName());
			intent.putStringArrayListExtra("material_type", tag.getSubDetail());
			intent.putExtra("tId", tag.getTid());
		}
		intent.putExtra("type", TextUtils.isEmpty(typeValue) ? "" : typeValue);
		context.startActivity(intent);
	}

	/**
	 * Sets the icon area of a type 2 row from one tag object. A cp with both icons shows the
	 * stacked pair, a cp with one icon shows that icon as the single image, and a cp with none
	 * shows tag_hint. Role, origin and hint show their image or a grey default, and a plain tag
	 * shows tag_hint.
	 */
	private void loadTagIcon(NorthCircleViewHolder2 vh, Object object) {
		if (object instanceof NorthCircleBookCp) {
			NorthCircleBookCp chapterCp = (NorthCircleBookCp) object;
			// The four conditions cover every combination of an empty or non-empty top and bottom
			// icon, so exactly one of them matches for any cp.
			if (!TextUtils.isEmpty(chapterCp.getTopIcon()) && !TextUtils.isEmpty(chapterCp.getBotIcon())) {
				vh.author_images.setVisibility(View.VISIBLE);
				vh.tag_hint.setVisibility(View.GONE);
				vh.author_role_image.setVisibility(View.GONE);
				//cp 图标显示上下
				Picasso.with(context).load(chapterCp.getTopIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_image);
				Picasso.with(context).load(chapterCp.getBotIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_image_2);
			}
			if (!TextUtils.isEmpty(chapterCp.getTopIcon()) && TextUtils.isEmpty(chapterCp.getBotIcon())) {
				//cp 上下其中一个为空
				vh.author_images.setVisibility(View.GONE);
				vh.author_role_image.setVisibility(View.VISIBLE);
				vh.tag_hint.setVisibility(View.GONE);
				Picasso.with(context).load(chapterCp.getTopIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_role_image);
			}
			if (TextUtils.isEmpty(chapterCp.getTopIcon()) && !TextUtils.isEmpty(chapterCp.getBotIcon())) {
				//cp 上下其中一个为空
				vh.author_images.setVisibility(View.GONE);
				vh.tag_hint.setVisibility(View.GONE);
				vh.author_role_image.setVisibility(View.VISIBLE);
				Picasso.with(context).load(chapterCp.getBotIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_role_image);
			}
			if (TextUtils.isEmpty(chapterCp.getTopIcon()) && TextUtils.isEmpty(chapterCp.getBotIcon())) {
				//cp 上下两个都没有就找标签形象
				vh.author_images.setVisibility(View.GONE);
				vh.author_role_image.setVisibility(View.GONE);
				vh.tag_hint.setVisibility(View.VISIBLE);
			}
		}
		if (object instanceof NorthCircleBookRole) {
			NorthCircleBookRole singleTag = (NorthCircleBookRole) object;
			// The role, origin and hint branches leave tag_hint as it was; the binder hid it
			// before calling here.
			vh.author_images.setVisibility(View.GONE);
			vh.author_role_image.setVisibility(View.VISIBLE);
			if (AppUtils.isImageUrlValid(singleTag.getIcon())) {
				Picasso.with(context).load(singleTag.getIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_role_image);
			} else {
				vh.author_role_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
			}
		}
		if (object instanceof NorthCircleBookOrigin) {
			NorthCircleBookOrigin originTag = (NorthCircleBookOrigin) object;
			vh.author_images.setVisibility(View.GONE);
			vh.author_role_image.setVisibility(View.VISIBLE);
			// Origin tags use their cover image rather than an icon.
			if (AppUtils.isImageUrlValid(originTag.getCover())) {
				Picasso.with(context).load(originTag.getCover()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_role_image);
			} else {
				vh.author_role_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
			}
		}
		if (object instanceof OldNorthCircleBook.NorthCircleBookTag) {
			vh.author_images.setVisibility(View.GONE);
			vh.author_role_image.setVisibility(View.GONE);
			vh.tag_hint.setVisibility(View.VISIBLE);
		}
		if (object instanceof OldNorthCircleBook.NorthCircleHint) {
			OldNorthCircleBook.NorthCircleHint hintTag = (OldNorthCircleBook.NorthCircleHint) object;
			vh.author_images.setVisibility(View.GONE);
			vh.author_role_image.setVisibility(View.VISIBLE);
			if (AppUtils.isImageUrlValid(hintTag.getIcon())) {
				Picasso.with(context).load(hintTag.getIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_role_image);
			} else {
				vh.author_role_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
			}
		}
	}

	/**
	 * Applies the same rules as the type 2 overload to the type 3 holder's views.
	 */
	private void loadTagIcon(NorthCircleViewHolder3 vh, Object object) {
		if (object instanceof NorthCircleBookCp) {
			NorthCircleBookCp chapterCp = (NorthCircleBookCp) object;
			if (!TextUtils.isEmpty(chapterCp.getTopIcon()) && !TextUtils.isEmpty(chapterCp.getBotIcon())) {
				vh.author_images.setVisibility(View.VISIBLE);
				vh.author_role_image.setVisibility(View.GONE);
				vh.tag_hint.setVisibility(View.GONE);
				//cp 图标显示上下
				Picasso.with(context).load(chapterCp.getTopIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_image);
				Picasso.with(context).load(chapterCp.getBotIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_image_2);
			}
			if (!TextUtils.isEmpty(chapterCp.getTopIcon()) && TextUtils.isEmpty(chapterCp.getBotIcon())) {
				//cp 上下其中一个为空
				vh.author_images.setVisibility(View.GONE);
				vh.author_role_image.setVisibility(View.VISIBLE);
				vh.tag_hint.setVisibility(View.GONE);
				Picasso.with(context).load(chapterCp.getTopIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_role_image);
			}
			if (TextUtils.isEmpty(chapterCp.getTopIcon()) && !TextUtils.isEmpty(chapterCp.getBotIcon())) {
				//cp 上下其中一个为空
				vh.author_images.setVisibility(View.GONE);
				vh.author_role_image.setVisibility(View.VISIBLE);
				vh.tag_hint.setVisibility(View.GONE);
				Picasso.with(context).load(chapterCp.getBotIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_role_image);
			}
			if (TextUtils.isEmpty(chapterCp.getTopIcon()) && TextUtils.isEmpty(chapterCp.getBotIcon())) {
				//cp 上下两个都没有就找标签形象
				vh.author_images.setVisibility(View.GONE);
				vh.author_role_image.setVisibility(View.GONE);
				vh.tag_hint.setVisibility(View.VISIBLE);
			}
		}
		if (object instanceof NorthCircleBookRole) {
			NorthCircleBookRole singleTag = (NorthCircleBookRole) object;
			vh.author_images.setVisibility(View.GONE);
			vh.author_role_image.setVisibility(View.VISIBLE);
			if (AppUtils.isImageUrlValid(singleTag.getIcon())) {
				Picasso.with(context).load(singleTag.getIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_role_image);
			} else {
				vh.author_role_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
			}
		}
		if (object instanceof NorthCircleBookOrigin) {
			NorthCircleBookOrigin originTag = (NorthCircleBookOrigin) object;
			vh.author_images.setVisibility(View.GONE);
			vh.author_role_image.setVisibility(View.VISIBLE);
			if (AppUtils.isImageUrlValid(originTag.getCover())) {
				Picasso.with(context).load(originTag.getCover()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_role_image);
			} else {
				vh.author_role_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
			}
		}
		if (object instanceof OldNorthCircleBook.NorthCircleBookTag) {
			vh.author_images.setVisibility(View.GONE);
			vh.author_role_image.setVisibility(View.GONE);
			vh.tag_hint.setVisibility(View.VISIBLE);
		}
		if (object instanceof OldNorthCircleBook.NorthCircleHint) {
			OldNorthCircleBook.NorthCircleHint hintTag = (OldNorthCircleBook.NorthCircleHint) object;
			vh.author_images.setVisibility(View.GONE);
			vh.author_role_image.setVisibility(View.VISIBLE);
			if (AppUtils.isImageUrlValid(hintTag.getIcon())) {
				Picasso.with(context).load(hintTag.getIcon()).resize(DisplayUtils.dip2px(24), DisplayUtils.dip2px(24)).error(R.mipmap.default_grey_small_avater).into(vh.author_role_image);
			} else {
				vh.author_role_image.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
			}
		}
	}

	/**
	 * Replaces the stored tag list reference with the one passed in.
	 */
	public void setSubAttentionTags(List<OldNorthCircle.NorthCircleTagInfo> subAttentionTags) {
		this.subAttentionTags = subAttentionTags;
	}

	/**
	 * 多个用户关联用户
	 */
	private void initUserNames(final OldNorthCircle northCircle, NorthCircleViewHolder7 vh) {
		// A local counter for the 9-character name budget; "、".length() is 1, so each separator
		// costs one character in the check.
		int currAllTaglength = 0;
		int taglength = "、".length();
		// The single-name view is hidden because the row of names built below replaces it.
		vh.author_name.setVisibility(View.GONE);
		vh.layout_names.removeAllViews();
		// Adds one view per user until the budget is passed. For "Alice", "Bob", "Carol": 0+5+1=6
		// shows "Alice、", 5+3+1=9 is not over 9 and shows "Bob、", then 8+5+1=14 cuts "Carol、" to
		// substring(0, 1), giving "C...", and the loop stops.
		for (int i=0;i<northCircle.getUserInfo().size();i++){
			final OldNorthCircleUser user = northCircle.getUserInfo().get(i);
			final String name = user.getNickName();
			// Each user's uid is captured for each iteration, so every name opens that user's own
			// profile.
			final int userId = user.getUid();
			View view = inflater.inflate(R.layout.item_northcircle_names, null, false);
			TextView author_names = (TextView) view.findViewById(R.id.author_name);
			author_names.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonalCenterActivity.class);
					intent.putExtra("key_intent_id", userId);
					intent.putExtra("bookId", northCircle.getBookInfo().getBid());
					intent.putExtra("key_column_name", "个人主页动态");
					context.startActivity(intent);
				}
			});
			if (currAllTaglength + name.length() + taglength > 9) {
				author_names.setText((name + "、").substring(0, 9 - currAllTaglength)+"...");
				vh.layout_names.addView(view);
				break;
			}
			author_names.setText(name + "、");
			// Only the name length is added, not the separator, so the total grows by one less per
			// name than the check counts.
			currAllTaglength += name.length();
			vh.layout_names.addView(view);
		}
	}
}
