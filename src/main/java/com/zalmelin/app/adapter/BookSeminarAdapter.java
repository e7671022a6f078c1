/*
 * Fills a ListView-style BaseAdapter with books, reusing each row view through a NiceViewHolder
 * stored as its tag. setMode picks between two layouts inside the same item view. List mode shows
 * name, subtitle, tags, up to two named authors, description and state. The other mode shows name,
 * subtitle and up to two author avatars. Every row gets the same level badge, chosen by the level
 * string passed at construction, plus a rounded Picasso cover or a generated default cover. Row
 * taps are forwarded by position to the OnItemClickListener.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.drawable.Cover;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.transformation.RoundRectangleTransformation;
import com.zalmelin.app.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BookSeminarAdapter extends BaseAdapter {
	/**
	 * When false, showAuthorData returns at once in list mode.
	 */
	public boolean showAuthor = true;
	private ArrayList<Book> mDataList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * setMode only stores the flag; rows change the next time getView binds them.
	 */
	private boolean mIsListMode = true;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Applies to every row; see showBookLevel for the accepted values.
	 */
	private String level;

	public BookSeminarAdapter(Context context, ArrayList<Book> data, String level) {
		mContext = context;
		mDataList = data;
		mInflater = LayoutInflater.from(context);
		this.level = level;
	}
	public void setMode(boolean isListMode) {
		mIsListMode = isListMode;
	}

	public boolean isListMode() {
		return mIsListMode;
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		NiceViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_column_works, parent, false);
			holder = new NiceViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NiceViewHolder) convertView.getTag();
		}
		updateHolderData(holder, position);
		return convertView;
    }

	private void updateHolderData(final NiceViewHolder holder, final int position) {
		final Book data = mDataList.get(position);
		if (data != null) {
			// Computed once and shown in whichever name block the current mode displays.
			String originCp = AppUtils.getSubtitleFromBook(data, true);
			showBookLevel(holder.levelIv, level);
			if (mIsListMode) {
				holder.bookInfoLl.setVisibility(View.VISIBLE);
				holder.bookInfoVertical.setVisibility(View.GONE);
				holder.stateTv.setVisibility(View.VISIBLE);
				holder.labelSv.setVisibility(View.VISIBLE);
				showTagData(holder, data.getTags());
				holder.nameTv.setText(data.getName());
				holder.orignCpTv.setText(originCp);
				holder.avaterNameLl.setVisibility(View.VISIBLE);
				holder.avaterNameLlVertial.setVisibility(View.GONE);
				showAuthorData(holder, data.getAuthors());
				holder.introTv.setText(data.getDescription());

				if (data.isDone()) {
					holder.stateTv.setBackgroundResource(R.drawable.shape_book_state_pink);
				} else {
					// 0xFFFFFF has a zero alpha byte, so this background is fully transparent
					// rather than white.
					holder.stateTv.setBackgroundColor(0xFFFFFF);
				}
				holder.stateTv.setVisibility(View.VISIBLE);
				holder.stateTv.setText(AppUtils.getBookStateDesc(data));

			} else {
				// The vertical block replaces the list-mode block, and the state label is hidden
				// in this mode.
				holder.bookInfoLl.setVisibility(View.GONE);
				holder.stateTv.setVisibility(View.GONE);
				holder.bookInfoVertical.setVisibility(View.VISIBLE);
				holder.nameTvVertical.setText(data.getName());
				holder.orignCpTvVertical.setText(originCp);
				holder.avaterNameLlVertial.setVisibility(View.VISIBLE);
				showAuthorDataVertical(holder, data.getAuthors());
			}
			// Invalid or missing URLs fall back to a cover drawn from the book's name, so the
			// ImageView never keeps a stale image.
			if (AppUtils.isImageUrlValid(data.getCover())) {
				Picasso.with(mContext).load(data.getCover()).transform(
					new RoundRectangleTransformation(holder.view.getContext().getResources()
							.getDimension(R.dimen.cover_radius))).into(holder.bookIv);
			} else {
				holder.bookIv.setImageDrawable(Cover.getDefaultCover(data.getName(), holder.view.getContext(), true));
			}
			// The position is captured when the row is bound and passed unchanged to the listener.
			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(position);
					}

				}
			});
		}
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/**
	 * In list mode, each author gets a horizontal item with avatar and name in a dark opaque text
	 * color.
	 */
	private void showAuthorData(NiceViewHolder holder, List<Author> data) {
		if (!showAuthor) {
			return;
		}
		holder.avaterNameLl.removeAllViews();
		if (data == null || data.size() < 1) {
			return;
		}
		// Clamped to at most two. For example, 5 authors gives 2 and 1 author gives 1. Null
		// entries still use up a slot, so [null, A, B] shows only A.
		int authorNumber = data.size();
		//显示最多2个作者
		if(authorNumber < 2) {
			authorNumber = 1;
		} else {
			authorNumber = 2;
		}

		for (int i=0; i < authorNumber; ++i) {
			Author author = data.get(i);
			if(author == null) {
				continue;
			}
			// Inflated without a parent so the item has no layout params until addView.
			// LinearLayout's addView then supplies LinearLayout.LayoutParams, which is why the
			// cast below only works after addView.
			LinearLayout avateNameItemLl = (LinearLayout) mInflater.inflate(R.layout.layout_avter_name_horiz, null);
			holder.avaterNameLl.addView(avateNameItemLl);

			ImageView avaterIv = (ImageView) avateNameItemLl.findViewById(R.id.avater_iv);
			TextView nameTv = (TextView) avateNameItemLl.findViewById(R.id.author_tv);
			nameTv.setTextColor(0xFF3A3D40);
			nameTv.setText(author.getName());

			AppUtils.setAuthorDefaultPhoto(mContext, author, avaterIv);
			//非第一个设置左侧间距
            if(i!= 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) avateNameItemLl.getLayoutParams();
                layoutParams.setMargins((int) DisplayUtil.dpToPx(10f), 0, 0, 0);
                avateNameItemLl.setLayoutParams(layoutParams);
            }
		}
	}

	/**
	 * Vertical-mode counterpart: avatars only, without names, and not gated by showAuthor.
	 */
	private void showAuthorDataVertical(NiceViewHolder holder, List<Author> data) {
		holder.avaterNameLlVertial.removeAllViews();
		if (data == null || data.size() < 1) {
			return;
		}
		int authorNumber = data.size();
		//显示最多2个作者
		if(authorNumber < 2) {
			authorNumber = 1;
		} else {
			authorNumber = 2;
		}

		for (int i=0; i < authorNumber; ++i) {
			Author author = data.get(i);
			if(author == null) {
				continue;
			}
			LinearLayout avateNameItemLl;
			avateNameItemLl = (LinearLayout) mInflater.inflate(R.layout.layout_avater_name_vertical, null);
			holder.avaterNameLlVertial.addView(avateNameItemLl);
			ImageView avaterIv = (ImageView) avateNameItemLl.findViewById(R.id.avater_iv);
			AppUtils.setAuthorDefaultPhoto(mContext, author, avaterIv);

			//非第一个设置左侧间距
            if(i!= 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) avateNameItemLl.getLayoutParams();
                layoutParams.setMargins((int) DisplayUtil.dpToPx(10f), 0, 0, 0);
                avateNameItemLl.setLayoutParams(layoutParams);
            }
		}
	}

	/**
	 * Tags go into a horizontally scrolling strip, with no limit on their number. An empty or null
	 * list hides the strip.
	 */
	private void showTagData(NiceViewHolder holder, List<Tag> data) {
		holder.labelLl.removeAllViews();
		if (data == null || data.size() < 1) {
			holder.labelSv.setVisibility(View.GONE);
			return;
		}
		holder.labelSv.setVisibility(View.VISIBLE);
		for (int i = 0, size = data.size(); i < size; ++i) {
			Tag tag = data.get(i);
			// Tags with no name are skipped but still advance i, so the margin test uses the list
			// index and not the number shown.
			if (tag == null || TextUtils.isEmpty(tag.getName())) {
				continue;
			}
			TextView labelTv = (TextView) mInflater.inflate(R.layout.layout_label, null);
			labelTv.setBackgroundResource(R.drawable.shape_grey_border);
			labelTv.setTextColor(0xFF707376);
			labelTv.setText(tag.getName());
			holder.labelLl.addView(labelTv);

			//非第一个设置左侧间距
			if(i != 0) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) labelTv.getLayoutParams();
				// 10dp on the left, plus 1dp at the bottom.
				layoutParams.setMargins((int)DisplayUtil.dpToPx(10f), 0, 0, (int)DisplayUtil.dpToPx(1f));
				labelTv.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * "1", "2" and "3" pick one of three badge images. Any other value, including null, makes the
	 * badge INVISIBLE so it still keeps its space.
	 */
	private void showBookLevel(ImageView iv, String level) {

		if("1".equals(level)) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.mipmap.vip_first);
		} else if ("2".equals(level)) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.mipmap.vip_specfial);
		} else if ("3".equals(level)) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.mipmap.vip_sole);
		} else {
			iv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when there is no list; an out-of-range position still throws.
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Extends RecyclerView.ViewHolder only to cache views; here it is kept as a ListView row tag.
	 */
	public static class NiceViewHolder extends RecyclerView.ViewHolder {
		View view;
		ImageView levelIv;
		ImageView bookIv;
		TextView stateTv;
		TextView nameTv;
		TextView orignCpTv;
		LinearLayout labelLl;
		HorizontalScrollView labelSv;
		TextView introTv;
		LinearLayout bookInfoLl;
		LinearLayout avaterNameLl;

		TextView nameTvVertical;
		TextView orignCpTvVertical;
		LinearLayout bookInfoVertical;
		LinearLayout avaterNameLlVertial;

		public NiceViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			bookIv = (ImageView) itemView.findViewById(R.id.book_iv);
			levelIv = (ImageView) itemView.findViewById(R.id.level_iv);
			stateTv = (TextView) itemView.findViewById(R.id.state_tv);
			nameTv = (TextView) itemView.findViewById(R.id.name_tv);
			orignCpTv = (TextView) itemView.findViewById(R.id.orign_cp_tv);
			labelLl = (LinearLayout) itemView.findViewById(R.id.label_ll);
			labelSv = (HorizontalScrollView) itemView.findViewById(R.id.label_sv);
			introTv = (TextView) itemView.findViewById(R.id.intro_tv);
			bookInfoLl = (LinearLayout) itemView.findViewById(R.id.book_info_ll);
			avaterNameLl = (LinearLayout) itemView.findViewById(R.id.avater_name_ll);
			nameTvVertical = (TextView) itemView.findViewById(R.id.name_tv_vertical);
			orignCpTvVertical = (TextView) itemView.findViewById(R.id.orign_cp_tv_vertical);
			bookInfoVertical = (LinearLayout) itemView.findViewById(R.id.book_info_ll_vertical);
			avaterNameLlVertial = (LinearLayout) itemView.findViewById(R.id.avater_name_ll_vertical);
		}
	}
}
