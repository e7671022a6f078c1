/*
 * Shows the message hub screen, which has a row per message kind with an unread badge, plus editor
 * and manager system-message rows that show their latest text and time. On start it registers a
 * broadcast receiver, binds views, sets the title and asks the server for the system message list.
 * Both success and failure go on to read the local SystemMessageDao on a background thread and
 * post the result to the UI thread. Badge values are read from MessageCount by numeric key when
 * the onResume notice-count request reaches done, or when the receive broadcast arrives. Each row
 * click starts its detail screen, usually passing and then clearing the matching count.
 */
package com.zalmelin.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.SystemMessageDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.data.model.SystemMessage;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.utils.RewardJumpUtils;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Though marked deprecated, this is a complete screen; apart from the badges, every view looked up
 * in initView is used without a null check, so the layout must contain those ids.
 */
@Deprecated
public class MessageActivity extends BaseActivity implements View.OnClickListener {

	public TextView mImpressionTv;
	public TextView mBookReviewCountTv;

	public TextView mCommentReplyCountTv;

	public TextView mLikeCountTv;

	public TextView mFansCountTv;
	public TextView mFeedFishCount;

	public TextView count_edit;

	public TextView count_manager;

	public LinearLayout editLay;

	public LinearLayout managerLay;

	public TextView name_edit;

	public TextView time_edit;

	public TextView content_edit;

	public TextView name_manager;

	public TextView time_manager;

	public TextView content_manager;

	public ImageButton mTitleRightIb;

	public TextView mTitleTv;

	/**
	 * Request object used for the system message list; onResume builds its own MessageApi rather
	 * than reusing this one.
	 */
	private MessageApi mDataRequest = new MessageApi();

	/**
	 * Redraws the badges when the receive action is broadcast; registered in initContentView and
	 * unregistered in onDestroy, and those two calls must stay paired.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.app.zalmelin.message.receive")) {
				showMessageCount();
			}
		}
	};

	private TextView at_messge_count_tv;

	/**
	 * Lock held by each getLocalData thread around the database read, the write to temps and the
	 * post to the UI thread.
	 */
	private Object sync = new Object();

	/**
	 * Latest system messages read from the local database; written on a worker thread under sync,
	 * then handed to display on the UI thread.
	 */
	List<SystemMessage> temps;

	int uid;

	private TextView mRewardCount;

	private RelativeLayout reward_rl;

	/**
	 * Binds every view by id and sends clicks on the rows, the back button and the two system rows
	 * to onClick; it must run after setContentView and before updateTitleBarInfo, which uses
	 * mTitleTv and mTitleRightIb.
	 */
	private void initView() {
		mTitleRightIb = (ImageButton) findViewById(R.id.titlebar_right_ib);
		mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
		mBookReviewCountTv = (TextView) findViewById(R.id.book_comment_msg_count_tv);
		mCommentReplyCountTv = (TextView) findViewById(R.id.comment_reply_messge_count_tv);
		mLikeCountTv = (TextView) findViewById(R.id.like_msg_count_tv);
		mFansCountTv = (TextView) findViewById(R.id.fans_count_tv);

		editLay = (LinearLayout) findViewById(R.id.editLay);
		name_edit = (TextView) findViewById(R.id.tv_name_edit);
		time_edit = (TextView) findViewById(R.id.tv_time_edit);
		content_edit = (TextView) findViewById(R.id.tv_content_edit);
		count_edit = (TextView) findViewById(R.id.tv_count_edit);

		managerLay = (LinearLayout) findViewById(R.id.managerLay);
		name_manager = (TextView) findViewById(R.id.tv_name);
		time_manager = (TextView) findViewById(R.id.tv_time);
		content_manager = (TextView) findViewById(R.id.tv_content);
		count_manager = (TextView) findViewById(R.id.tv_count);

		reward_rl  = (RelativeLayout) findViewById(R.id.reward_rl);
		mRewardCount  = (TextView) findViewById(R.id.reward_count_tv);

		at_messge_count_tv = (TextView) findViewById(R.id.at_messge_count_tv);

		mFeedFishCount  = (TextView) findViewById(R.id.feed_fish_count_tv);


		managerLay.setOnClickListener(this);
		editLay.setOnClickListener(this);

		findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
		findViewById(R.id.fans_msg_count_rl).setOnClickListener(this);
		findViewById(R.id.at_notify_rl).setOnClickListener(this);
		findViewById(R.id.like_rl).setOnClickListener(this);
		findViewById(R.id.feed_fish_rl).setOnClickListener(this);
		findViewById(R.id.book_comment_rl).setOnClickListener(this);
		findViewById(R.id.comment_reply_rl).setOnClickListener(this);
		findViewById(R.id.fans_msg_count_pay).setOnClickListener(this);
		reward_rl.setOnClickListener(this);
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message);
		regisetBroadCast();
		initView();
		initWidget();
		setupListener();
		loadData();
		request();
	}

	private void initWidget() {
		initParams();
	}

	private void loadData() {
		updateTitleBarInfo();
	}

	/**
	 * Each time the screen comes to the foreground it asks for notice counts; the badges are
	 * redrawn and the loading dialog dismissed in done, while the success and failure callbacks
	 * here do nothing.
	 */
	public void onResume() {
		super.onResume();
		new MessageApi().requestNoticeCount(new OnDataRequestListener<MessageCount>() {

			@Override
			public void done() {
				showMessageCount();
				dismissLoadingDialog();
			}

			@Override
            public void onRequestDataFailed(int code, String msg){

            }

			@Override
			public void onRequestDataSuccess(MessageCount comments) {

			}
		});
	}

	/**
	 * Reads each badge value from a new MessageCount by key and hands it to
	 * handleShowMessageCount; for example key 7 drives mRewardCount and key 12 the at-message
	 * badge, and the click handlers clear these same keys.
	 */
	private void showMessageCount() {

		MessageCount mMessageCount = new MessageCount();
		mMessageCount.getTotalCount();
		int reward = mMessageCount.getCount(7);
		handleShowMessageCount(mRewardCount, reward);

		int feed_fish = mMessageCount.getCount(6);
		handleShowMessageCount(mFeedFishCount, feed_fish);

		
		int book_comment_count = mMessageCount
				.getCount(1);
		handleShowMessageCount(mBookReviewCountTv, book_comment_count);

		int msg_comment_count = mMessageCount
				.getCount(2);
		handleShowMessageCount(mCommentReplyCountTv, msg_comment_count);

		int msg_like_count = mMessageCount
				.getCount(3);
		handleShowMessageCount(mLikeCountTv, msg_like_count);

		int msg_fans_count = mMessageCount
				.getCount(200001);
		handleShowMessageCount(mFansCountTv, msg_fans_count);

		int count_edit_count = mMessageCount
				.getCount(100001);
		handleShowMessageCount(count_edit, count_edit_count);

		int count_manager_count = mMessageCount
				.getCount(100000);
		handleShowMessageCount(count_manager, count_manager_count);

		int at_count = mMessageCount.getCount(12);
		handleShowMessageCount(at_messge_count_tv, at_count);
	}

	/**
	 * A badge is shown only for a positive count: 3 sets the text "3" and makes it visible, while
	 * 0 or a negative value hides it with GONE. A null view is skipped.
	 */
	private void handleShowMessageCount(TextView countTv, int count) {
		if (countTv == null) {
			return;
		}
		if (count > 0) {
			countTv.setText(count + "");
			countTv.setVisibility(View.VISIBLE);
		} else {
			countTv.setVisibility(View.GONE);
		}
	}

	private void updateTitleBarInfo() {
		mTitleRightIb.setVisibility(View.GONE);
		mTitleTv.setText(R.string.message_notification);
	}

	/**
	 * Dispatches by view id; each id handled here was given this listener in initView.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ib:
			onClickTileLeftIb();
			break;
		case R.id.fans_msg_count_rl:// 粉丝提醒
			clickFansList();
			break;
		case R.id.like_rl:
			clickMessageLike();
			break;
		case R.id.feed_fish_rl:
			onClickFeedCount();// 扔鱼吐槽
			break;
		case R.id.at_notify_rl:// AT提醒
			onClickAtMessage();
			break;
		case R.id.book_comment_rl:
			onClickBookComment();
			break;
		case R.id.comment_reply_rl:
			onClickCommentReply();
			break;
		case R.id.editLay:
			onClickEditLay();
			break;
		case R.id.managerLay:
			onClickManLay();
			break;
		case R.id.fans_msg_count_pay:
			onClickPayReply();
			break;
		case R.id.reward_rl:
			// The count is read before it is cleared, so the reward screen receives the unread
			// number; swapping these two lines would pass the value after clearing.
			RewardJumpUtils.toRewardMessageActivity(this,new MessageCount().getCount(7));
			new MessageCount().clearCount(7);
			break;
		}
	}
	
	/**
	 * Same read-then-clear order for key 12: the detail screen gets the unread count under the
	 * extra key-int before the stored count is cleared.
	 */
	private void onClickAtMessage() {
		Intent intent = new Intent(this,AtMessageActivity.class);
		intent.putExtra("key-int", new MessageCount().getCount(12));
		startActivity(intent);
		new MessageCount().clearCount(12);
	}


	public void onClickFeedCount() {
		Intent intent = new Intent(this,MessageFeedFishActivity.class);
		intent.putExtra("pointCount", new MessageCount().getCount(6));
		startActivity(intent);
		new MessageCount().clearCount(6);
	}
	
	
	public void onClickBookComment() {
		MobclickAgent.onEvent(MessageActivity.this, "message_clickcomments");
		Intent intent = new Intent(this,
				MessageBookCommentActivity.class);
		intent.putExtra("key-int", new MessageCount()
		.getCount(1));
		startActivity(intent);
		new MessageCount()
		.clearCount(1);
	}

	public void onClickCommentReply() {
		MobclickAgent.onEvent(MessageActivity.this, "message_clickreplies");
		startActivity(new Intent(this, ReplyActivity.class));
		new MessageCount()
		.clearCount(2);
	}

	/**
	 * Clears key 2, the same key onClickCommentReply clears, so opening either screen resets the
	 * comment-reply badge.
	 */
	public void onClickPayReply() {
		startActivity(new Intent(this, PayReplyActivity.class));
		new MessageCount().clearCount(2);
	}
	public void onClickSystemMessage() {
		MobclickAgent.onEvent(MessageActivity.this, "message_clicsystemmessages");
		startActivity(new Intent(this, SystemMessageListActivity.class));
	}

	public void clickMessageLike() {
		MobclickAgent.onEvent(MessageActivity.this, "message_clicklikes");
		startActivity(new Intent(this, LikeActivity.class));
		new MessageCount().clearCount(3);
	}

	public void clickFansList() {
		MobclickAgent.onEvent(MessageActivity.this, "message_clickfollowers");
		startActivity(new Intent(this, MemberFansListActivity.class));
		new MessageCount().clearCount(200001);
	}

	public void onClickTileLeftIb() {
		finish();
	}

	public void onClickEditLay() {
		MobclickAgent.onEvent(MessageActivity.this, "message_fromeditors");
		gotoMessage(0);
	}

	public void onClickManLay() {
		MobclickAgent.onEvent(MessageActivity.this, "message_fromadmin");
		gotoMessage(1);
	}

	/**
	 * Unregisters the receiver added in regisetBroadCast before the base teardown; an activity
	 * destroyed without this would leak through its registered receiver.
	 */
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void regisetBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.app.zalmelin.message.receive");
		registerReceiver(mBroadcastReceiver, filter);
	}

	/**
	 * Both the success and failure callbacks read the local database rather than the returned
	 * string, so the rows show whatever is stored; failure also toasts the message. The
	 * isFinishing checks stop callbacks that arrive after the user leaves from touching views or
	 * starting the thread.
	 */
	private void request() {
		uid = UserDao.getCurrentUserId();
		mDataRequest.getSystemMessageList(new OnDataRequestListener<String>() {

			@Override
			public void done() {
				if (isFinishing()) {
					return;
				}
			}

			@Override
			public void onRequestDataFailed(int code, String msg) {
				if (isFinishing()) {
					return;
				}
				CommonTools.showToast(MessageActivity.this, msg, false);
				getLocalData();
			}

			@Override
			public void onRequestDataSuccess(String info) {
				if (isFinishing()) {
					return;
				}
				getLocalData();
			}
		});

	}

	/**
	 * The database is read on a new thread to keep it off the UI thread, and display is posted
	 * with runOnUiThread because views may only change there; the finishing check skips the post
	 * once the screen is closing.
	 */
	private void getLocalData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (sync) {
					SystemMessageDao sd = new SystemMessageDao(
							MessageActivity.this);
					temps = sd.getAllMessage();

					if (isFinishing()) {
						return;
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							display(temps);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 设置view界面
	 * 
	 * @param temps
	 *            :系统消息集合
	 */
	private void display(List<SystemMessage> temps) {
		// A null list leaves both system rows as they were. Otherwise both rows are shown,
		// messages whose chat user id is 100001 fill the edit row and those with 100000 fill the
		// manager row; when several match one user, each later one in list order overwrites the
		// text, so the row shows the last match.
		if (temps != null) {
			showSystemMsgLay();
			for (int i = 0; i < temps.size(); i++) {
				SystemMessage message = temps.get(i);
				if (message.getChatUser() != null
						&& message.getChatUser().getId() == 100001) {
					content_edit.setText(message.getMessage());
					time_edit.setText(TimeUtil
							.diffTimeTool(message.getTime()));
				}
				if (message.getChatUser() != null
						&& message.getChatUser().getId() == 100000) {
					content_manager.setText(message.getMessage());
					time_manager.setText(TimeUtil
							.diffTimeTool(message.getTime()));
				}
			}

		}
	}

	/**
	 * 0 selects the edit row's user id 100001 and any other value the manager row's 100000,
	 * matching the ids display uses. The built User goes in as a Parcelable under userid, and the
	 * position extra repeats i.
	 */
	private void gotoMessage(int i) {
		User user = new User();
		Bundle datas = new Bundle();
		if (i == 0) {
			user.setId(100001);
			user.setNickname(this.getString(R.string.sysmsg_from_editor));
		} else {
			user.setId(100000);
			user.setNickname(this.getString(R.string.sysmsg_from_manager));
		}
		datas.putParcelable("userid", user);
		Intent intent = new Intent(ZalmelinApplication.getInstance(),
				SystemMessageActivity.class);
		intent.putExtras(datas);
		intent.putExtra("position", i);
		startActivity(intent);
	}

	/**
	 * Called only once a message list exists, so both system rows show up even if one of them has
	 * no matching message.
	 */
	private void showSystemMsgLay() {
		editLay.setVisibility(View.VISIBLE);
		managerLay.setVisibility(View.VISIBLE);
	}

	private void initParams() {

	}

	private void setupListener() {

	}

}
