/*
 * Binds a chat-style list of MessageContent items into rows inflated from one layout, each row
 * holding both a received and a sent bubble of which only one is shown. setItem shows a time
 * header by comparing an item's create_time with the previous item in the base class's list, then
 * picks the bubble by matching the item's uid against UserDao's current user id. Sent bubbles also
 * show a send status and route taps on the error icon to the OnResendListener given at
 * construction. Text in either bubble goes through initHtmlStyleTxt, which turns it into clickable
 * styled text.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.MessageContent;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.SystemMessageDao;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.MessageControlTool;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.jsoup.select.Elements;

public class MessageContentAdapter extends BaseRecyclerViewAdapter<MessageContent> {
	private LayoutInflater mInflater;
	/**
	 * Receives taps on a failed sent message; it is called without a null check, so it must be
	 * non-null whenever a failed item can be tapped.
	 */
	private OnResendListener onResendListener;

	public MessageContentAdapter(Context context, List<MessageContent> data,
								 OnResendListener onResendListener) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
		this.onResendListener = onResendListener;
	}

	@Override
	protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
		View convertView = mInflater.inflate(R.layout.item_message_content, parent, false);
		return new ViewHolder(convertView);
	}

	/**
	 * Each getter looks its view up by id only when the base class's isNeedNew reports that the
	 * cached field needs it, then returns the cached reference, so later binds of a recycled
	 * holder skip the lookup.
	 */
	public static class ViewHolder extends BaseRecyclerViewHolder<MessageContent> {
		private CircleImageView mReceiveIconIv;
		private LinearLayout mReceiveLayout;
		private RelativeLayout mSendLayout;
		private TextView mReceiveContentTv, mSendContentTv, mMessageTimeTv;
		private ImageView mErrorIv;
		private ProgressBar mProgressBar;

		public ViewHolder(View view) {
			super(view, false);
		}

		public TextView getmMessageTimeTv() {
			if (isNeedNew(mMessageTimeTv)) {
				mMessageTimeTv = (TextView) findViewById(R.id.tv_message_time);
			}
			return mMessageTimeTv;
		}

		public LinearLayout getmReceiveLayout() {
			if (isNeedNew(mReceiveLayout)) {
				mReceiveLayout = (LinearLayout) findViewById(R.id.ll_reveive);
			}
			return mReceiveLayout;
		}

		public CircleImageView getmReceiveIconIv() {
			if (isNeedNew(mReceiveIconIv)) {
				mReceiveIconIv = (CircleImageView) findViewById(R.id.iv_receive_icon);
			}
			return mReceiveIconIv;
		}

		public TextView getmReceiveContentTv() {
			if (isNeedNew(mReceiveContentTv)) {
				mReceiveContentTv = (TextView) findViewById(R.id.tv_content_receive);
			}
			return mReceiveContentTv;
		}

		public RelativeLayout getmSendLayout() {
			if (isNeedNew(mSendLayout)) {
				mSendLayout = (RelativeLayout) findViewById(R.id.rl_send);
			}
			return mSendLayout;
		}

		public TextView getmSendContentTv() {
			if (isNeedNew(mSendContentTv)) {
				mSendContentTv = (TextView) findViewById(R.id.tv_content_send);
			}
			return mSendContentTv;
		}

		public ImageView getmErrorIv() {
			if (isNeedNew(mErrorIv)) {
				mErrorIv = (ImageView) findViewById(R.id.iv_error);
			}
			return mErrorIv;
		}

		public ProgressBar getmProgressBar() {
			if (isNeedNew(mProgressBar)) {
				mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
			}
			return mProgressBar;
		}
	}

	@Override
	protected void setItem(RecyclerView.ViewHolder holder1, final int position, final MessageContent messageContent) {
		// A null item returns before any view is touched, so the holder keeps showing whatever it
		// was last bound to.
		if (messageContent == null) {
			return;
		}
		ViewHolder holder = (ViewHolder) holder1;
		final long create_time = messageContent.getCreate_time();
		// The first row always gets a header; later rows get one only when the gap to the previous
		// item is more than 5 * 60 in create_time units: previous 1000 and current 1301 give 301
		// and show it, while 1300 gives 300 and hides it.
		if (position > 0) {
			if (create_time - list.get(position - 1).getCreate_time() > 5 * 60) {
				holder.getmMessageTimeTv().setVisibility(View.VISIBLE);
				setText(holder.getmMessageTimeTv(), AppUtils.formatTime(messageContent.getCreate_time()));
			} else {
				holder.getmMessageTimeTv().setVisibility(View.GONE);
			}
		} else {
			holder.getmMessageTimeTv().setVisibility(View.VISIBLE);
			setText(holder.getmMessageTimeTv(), AppUtils.formatTime(messageContent.getCreate_time()));
		}
		// Items from the current user use the send layout; every other uid uses the receive
		// layout.
		if (messageContent.getUid() == UserDao.getCurrentUserId()) {
			holder.getmReceiveLayout().setVisibility(View.GONE);
			holder.getmSendLayout().setVisibility(View.VISIBLE);
			holder.getmSendContentTv().setVisibility(View.VISIBLE);
			setText(holder.getmMessageTimeTv(), AppUtils.formatTime(messageContent.getCreate_time()));
			initHtmlStyleTxt(messageContent.getMessage(), holder.getmSendContentTv(), "#ffffff");
			// Status 1 shows the error icon with a resend handler, 0 shows the progress bar, and
			// any other value hides both, so a recycled row never keeps a stale indicator.
			final int status = messageContent.getStatus();
			if (status == 1) {
				holder.getmErrorIv().setVisibility(View.VISIBLE);
				holder.getmProgressBar().setVisibility(View.GONE);
				holder.getmErrorIv().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position and messageContent are captured at bind time; rebinding the
						// holder replaces this listener with one for the new item.
						onResendListener.onResend(position, messageContent);
					}
				});
			} else if (status == 0) {
				holder.getmErrorIv().setVisibility(View.GONE);
				holder.getmProgressBar().setVisibility(View.VISIBLE);
			} else {
				holder.getmErrorIv().setVisibility(View.GONE);
				holder.getmProgressBar().setVisibility(View.GONE);
			}
		} else {
			holder.getmReceiveLayout().setVisibility(View.VISIBLE);
			holder.getmSendLayout().setVisibility(View.GONE);
			holder.getmSendContentTv().setVisibility(View.GONE);
			// A temporary User carrying only uid, icon and sex is built so
			// AppUtils.setDefaultPhoto can show the sender's avatar or a default.
			User user = new User();
			user.setUid(messageContent.getUid());
			user.setIcon(messageContent.getSendUserIcon());
			user.setSex(messageContent.getSendUserSex());
			AppUtils.setDefaultPhoto(context, user, holder.getmReceiveIconIv(), true, "私信列表");
			initHtmlStyleTxt(messageContent.getMessage(), holder.getmReceiveContentTv(), ResourceTransformUtils.getColorRGB(R.color.main_color));
		}
	}

	public interface OnResendListener {
		void onResend(int position, MessageContent messageContent);
	}

	/**
	 * getStyle turns the message into styled text in the given color, and a tap on a link in it
	 * passes that link's parsed jsoup elements to MessageControlTool.controlMessageTurn.
	 */
	private void initHtmlStyleTxt(String text, TextView textView, String color) {
		CharSequence sp = SystemMessageDao.getStyle(text, new SystemMessageDao.HtmlDataClick() {
			@Override
			public void click(SystemMessageDao.HtmlData data) {
				Elements messageElements = data.messageElements;
				MessageControlTool.controlMessageTurn(context, messageElements);
			}
		}, color);
		textView.setText(sp);
		// Without LinkMovementMethod the TextView would draw the clickable spans but never deliver
		// taps to them.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
