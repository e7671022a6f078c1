/*
 * Backs a RecyclerView listing the comments the user has liked, one BookCommentFav per row,
 * showing the like time, the comment's title and text, its book and its like and reply counts.
 * Tapping the book name opens the book's details, tapping the reply area opens the comment page,
 * and tapping the row goes to the listener set through setOnItemClickListener. A long press opens
 * a confirmation dialog, and a tap on the like area sends the cancel request directly. Both paths
 * lead to reqeustCancleFav, which calls CommentApi.delFavReview and, on success, drops the
 * matching entry from the shared list and refreshes every row.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.activity.BookReviewCommentActivity;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.BookCommentFav;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BookMyReviewLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<BookCommentFav> mDataList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * While this is null, row taps do nothing and no analytics event is logged.
	 */
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Null until the first long press, then reused for every row; getDialog exposes whichever
	 * instance exists.
	 */
	private SimpleDialog dialog;

	public BookMyReviewLikeAdapter(Context context, ArrayList<BookCommentFav> datalist) {
		mContext = context;
		mDataList = datalist;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_book_myreviewlike, parent, false);
		return new MyLikeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MyLikeViewHolder nHolder = (MyLikeViewHolder) holder;
		updateHolderData(nHolder, position);
	}

	/**
	 * A null entry returns early, so a recycled holder keeps the text and listeners from its last
	 * bind. Otherwise the comment, its book and its count object are dereferenced without checks.
	 */
	private void updateHolderData(final MyLikeViewHolder holder, final int position) {
		BookCommentFav mBookCommentFav = mDataList.get(position);
		if (mBookCommentFav != null) {
			final Comment like = mBookCommentFav.getComment();
			// Formatted like time, two spaces, then the localized label.
			holder.time.setText(AppUtils.formatTime(mBookCommentFav.getFavTime()) + "  "
						+ mContext.getString(R.string.book_mylikes_like));
			holder.title.setText(like.getTitle());
			holder.content.setText(like.getContent());
			final OldBook book = like.getBook();
			holder.bookname.setText(mContext.getString(R.string.book_mylikes_booksign,
					book.getName()));
			holder.bookname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BookDetailsActivity.class);
					intent.putExtra("book_id", book.getId());
					mContext.startActivity(intent);
				}
			});
			// The counts are concatenated with "" because passing a bare int to setText would be
			// read as a string resource id.
			holder.likeCnt.setText(like.getCount().getFavCnt() + "");
			holder.cmmtCnt.setText(like.getCount().getReviewCnt() + "");

			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						MobclickAgent.onEvent(mContext, "likes_clickacomment");
						// The position is captured at bind time and stays valid because a removal
						// calls notifyDataSetChanged, which rebinds all rows.
						mOnItemClickListener.onItemClick(position);
					}
				}
			});
			holder.view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Created lazily and shared by all rows, so only one confirmation can be open
					// at a time.
					if(dialog ==null){
						dialog = new SimpleDialog(mContext);
					}
					// Without this check, a second long press would rebuild the title and buttons
					// of the dialog already on screen.
					if (!dialog.isShowing()) {
						dialog.setTitle("确定取消喜欢吗？")
								.setPositiveButton("确定", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										reqeustCancleFav(like, position, holder);
									}
								}).setNegativeButton("取消", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								}).show();
					}
					// Returning true consumes the press, so the item click is not delivered on
					// release.
					return true;
				}
			});
			// Reset on every bind because this recycled holder may have been disabled by a tap on
			// another row.
			holder.likeLay.setClickable(true);
			holder.likeLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stays disabled until done() re-enables it, so repeated taps cannot send
					// duplicate cancel requests.
					holder.likeLay.setClickable(false);
					reqeustCancleFav(like, position, holder);
				}
			});

			holder.cmmtLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "likes_clickreplycomment");
					Intent intent = new Intent(mContext, BookReviewCommentActivity.class);
					// The comment itself travels as the extra, so Comment must be Serializable or
					// Parcelable for putExtra to accept it.
					intent.putExtra("key_intent_obj", like);
					mContext.startActivity(intent);
				}
			});
		}
	}

	public SimpleDialog getDialog(){
		return dialog;
	}

	/**
	 * The holder is kept only so done() can re-enable its like area. The list change depends on
	 * finding the comment, not on position.
	 */
	private void reqeustCancleFav(Comment data, final int position, final MyLikeViewHolder holder) {
		final Comment comment = data;
		CommentApi commentApi = new CommentApi();
		commentApi.delFavReview(data.getId(), new OnDataRequestListener<String>() {
			@Override
			public void onRequestDataSuccess(String data) {
				// Removes the entry holding this comment, if it is still listed. notifyDataSetChanged
				// then rebinds every row, which refreshes the positions captured by the listeners.
				for (int i = 0; i < mDataList.size(); i++) {
					BookCommentFav fav = mDataList.get(i);
					// Compared by reference, so only the exact Comment instance bound to the row
					// matches. An equal object from a reloaded list would not.
					if (fav != null && fav.getComment() == comment) {
						mDataList.remove(i);
						notifyDataSetChanged();
						break;
					}
				}
			}

			@Override
			public void done() {
				// Restores the clickability that the like-area tap turned off.
				holder.likeLay.setClickable(true);
			}

			@Override
			public void onRequestDataFailed(int errorCode, String errormsg) {
				Toast.makeText(mContext, R.string.unfavorite_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mDataList != null ? mDataList.size() : 0;
	}

	static class MyLikeViewHolder extends RecyclerView.ViewHolder {

		View view;
		TextView time;
		TextView title;
		TextView content;
		TextView bookname;
		TextView likeCnt;
		TextView cmmtCnt;
		LinearLayout likeLay;
		LinearLayout cmmtLay;

		public MyLikeViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			time = (TextView) itemView.findViewById(R.id.tv_time);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			content = (TextView) itemView.findViewById(R.id.tv_content);
			bookname = (TextView) itemView.findViewById(R.id.tv_bname);
			likeCnt = (TextView) itemView.findViewById(R.id.tv_likecnt);
			cmmtCnt = (TextView) itemView.findViewById(R.id.tv_cmtcnt);
			likeLay = (LinearLayout) itemView.findViewById(R.id.ll_like);
			cmmtLay = (LinearLayout) itemView.findViewById(R.id.ll_comment);
		}

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

}
