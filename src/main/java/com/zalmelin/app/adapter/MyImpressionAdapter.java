/*
 * Lists the user's received impressions in a RecyclerView with one row layout. Each bind fills the
 * text, a like count, a book line, the author avatar and a like icon, and attaches click handlers.
 * The avatar opens the personal center, the book line opens book details, and the like icon calls
 * favorite. favorite toggles the like through ImpressionApi and, on success, changes the
 * MyImpression in place and rebinds the list, so rows reflect the model once the request succeeds.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.api.ImpressionApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.MyImpression;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyImpressionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<MyImpression> mDataList;
	private OnAvaterClickListener mOnAvaterClickListener;

	public MyImpressionAdapter(Context context, ArrayList<MyImpression> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = mInflater.inflate(R.layout.item_msg_book_impresion,
				parent, false);
		return new NiceViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder always creates a NiceViewHolder.
		this.updateHolderData((NiceViewHolder) holder, position);
	}

	private void updateHolderData(final NiceViewHolder holder, int position) {
		final MyImpression data = mDataList.get(position);
		holder.favContent.setText(data.getContent());
		// A count of zero shows empty text rather than "0"; a count of 3 shows "3".
		holder.favCount.setText(data.getFavCnt() == 0 ? "" : data.getFavCnt()
				+ "");
		this.updateAuthorData(holder.favBook, data);
		// A valid icon URL loads through Picasso with a sex-based image on error; otherwise that
		// image is set directly, "M" selecting the boy image and anything else the girl image.
		if (AppUtils.isImageUrlValid(data.getIcon())) {
			Picasso.with(mContext)
					.load(data.getIcon())
					.error(data.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
					.into(holder.favAuthorImg);
		} else {
			holder.favAuthorImg.setImageDrawable(mContext.getResources().getDrawable(data.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
		}
		// The blue icon marks an impression already liked; it is set on every bind because holders
		// are recycled.
		boolean fav = data.isFaved();
		holder.favImg.setImageResource(fav ? R.mipmap.like_blue
				: R.mipmap.like);
		holder.favAuthorImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "message_impressions_clickauser");
				jump2PersonalCenterPage(data.getUserid());
			}
		});
		holder.favImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "message_impressions_clicklike");
				favorite(data, (ImageView) v);
			}
		});
	}

	private void jump2PersonalCenterPage(int userId) {
		Intent intent = new Intent(mContext, PersonalCenterActivity.class);
		intent.putExtra("key_intent_id", userId);
		mContext.startActivity(intent);
	}

	public void setOnAvaterClickListener(OnAvaterClickListener listener) {
		this.mOnAvaterClickListener = listener;
	}

	/**
	 * Shows the book name highlighted and linked to its detail page. The text, link and point are
	 * cleared when the book is null or its name is empty.
	 */
	private void updateAuthorData(TextView tv, final MyImpression data) {
		// Reset first because holders are recycled, and a previous row's text, click handler or
		// point would otherwise remain.
		tv.setText("");
		tv.setOnClickListener(null);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		final OldBook book = data.getBook();
		if (book != null) {
			String bookName = data.getBook_name();
			if (!TextUtils.isEmpty(bookName)) {
				String result = "作品 《" + bookName + "》收到的印象  ";
				// The span covers the book name with both brackets. The opening bracket sits at
				// index 3, and end adds the name length plus 2 for the brackets. For example, a
				// 2-character name gives the range [3, 7): the opening bracket, the name and the
				// closing bracket.
				int start = 3;
				int end = start + bookName.length() + 2;
				int color = Color.parseColor("#2e9fff");
				SpannableStringBuilder style = new SpannableStringBuilder(result);
				StyleSpan fontStyle = new StyleSpan(Typeface.BOLD);
				style.setSpan(new ForegroundColorSpan(color), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(fontStyle, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(style);

				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mContext, "message_impressions_clickabook");
						String bookId = book.getId();
						Intent intent = new Intent(mContext,
								BookDetailsActivity.class);
						intent.putExtra("book_id", bookId);
						mContext.startActivity(intent);
					}
				});

				// A point drawable at the right end marks impressions flagged for update.
				if (data.isShowUpdate) {
					tv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.point), null);
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	/**
	 * Holds one row's views, looked up once at creation and reused by RecyclerView across binds.
	 */
	public static class NiceViewHolder extends RecyclerView.ViewHolder {

		View view;

		ImageView favAuthorImg;

		ImageView favImg;

		TextView favContent;

		TextView favCount;

		TextView favBook;

		public NiceViewHolder(View itemView) {
			super(itemView);
			this.view = itemView;
			favAuthorImg = (ImageView) itemView
					.findViewById(R.id.fav_author_icon);
			favImg = (ImageView) itemView.findViewById(R.id.fav_iv_like);
			favContent = (TextView) itemView.findViewById(R.id.fav_tv_content);
			favCount = (TextView) itemView.findViewById(R.id.fav_tv_cnt);
			favBook = (TextView) itemView.findViewById(R.id.source_tv);
		}
	}

	/**
	 * Disables the like icon so it ignores taps while a request is pending; done() re-enables it.
	 * Success flips the liked flag and moves the count by one, so 4 becomes 3 on unlike or 5 on
	 * like. Then notifyDataSetChanged rebinds the rows so the icon and count follow. On failure
	 * only a toast is shown and the model stays unchanged.
	 */
	public void favorite(final MyImpression myImpression, final ImageView likeImg) {

		likeImg.setEnabled(false);
		if (myImpression != null) {
			if (myImpression.isFaved()) {
				new ImpressionApi().delFavImpression(myImpression.getIpid(),
						new OnDataRequestListener<String>() {
							@Override
							public void onRequestDataSuccess(String data) {
								myImpression.setFaved(false);
								int favNum = myImpression.getFavCnt();
								favNum--;
								myImpression.setFavCnt(favNum);
								notifyDataSetChanged();
							}

							@Override
							public void done() {
								likeImg.setEnabled(true);
							}

							@Override
							public void onRequestDataFailed(int code,
									String msg) {
								CommonTools.showToast(mContext,
										R.string.unfavorite_failed);
							}
						});
			} else {
				new ImpressionApi().favImpression(myImpression.getIpid(),
						new OnDataRequestListener<String>() {

							@Override
							public void onRequestDataSuccess(String data) {
								myImpression.setFaved(true);
								int favNum = myImpression.getFavCnt();
								favNum++;
								myImpression.setFavCnt(favNum);
								notifyDataSetChanged();
							}

							@Override
							public void done() {
								likeImg.setEnabled(true);
							}

							@Override
							public void onRequestDataFailed(int code,
									String errormsg) {
								CommonTools.showToast(mContext,
										R.string.favorite_failed);
							}
						});
			}
		}
	}
}
