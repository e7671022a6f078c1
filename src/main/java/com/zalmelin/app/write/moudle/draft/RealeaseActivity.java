/*
 * Offers two ways to publish a saved draft whose title, content and cid arrive as intent extras:
 * under a new book or under an existing one. Both paths forward the same three extras and require
 * non-empty content; otherwise a hint dialog appears. The existing-book path first fetches the
 * writer's book list. It opens ChapterReleaseActivity when that list is non-empty or the fetch
 * fails. Apart from the failure path and the back links, which finish it, this screen stays open
 * until a WRITER_CHAPTER_RELEASE_SUCCESS event closes it.
 */
package com.zalmelin.app.write.moudle.draft;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.write.common.CommonEvent;
import com.zalmelin.app.write.common.http.CommonHttpClient;
import com.zalmelin.app.write.common.http.ResponseResultListener;
import com.zalmelin.app.write.moudle.chapter.ChapterReleaseActivity;
import com.zalmelin.app.write.moudle.write.BookCreateActivity;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class RealeaseActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView noCheckListTxt, newBookTxt, oldBookTxt;

	/**
	 * Copied from the launching intent and passed unchanged to whichever release screen is opened.
	 */
	String title;
	String content;
	String cid;


	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_realease);
		EventBus.getDefault().register(this);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		cid = getIntent().getStringExtra("cid");
		// Any non-null content, even an empty string, shows the save toast, while the publish
		// buttons also require it to be non-empty.
		if (content != null) {
			CommonTools.showToast(this, getString(R.string.save_success), true);
		}
		initView();

	}

	private void initView(){
		noCheckListTxt = (TextView) findViewById(R.id.noCheckList_txt);
		oldBookTxt = (TextView) findViewById(R.id.oldbook_txt);
		newBookTxt = (TextView) findViewById(R.id.newbook_txt);
		back = (ImageView) findViewById(R.id.back);

		noCheckListTxt.setOnClickListener(this);
		oldBookTxt.setOnClickListener(this);
		newBookTxt.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// Back and the other-drafts link both open OldDraftActivity and close this screen;
			// only the link also logs an analytics event.
			case R.id.back:
				startActivity(new Intent(this, OldDraftActivity.class));
				finish();
				break;
			case R.id.noCheckList_txt:
				MobclickAgent.onEvent(this,"fragmentarydraft_checkotherdrafts");
				startActivity(new Intent(this, OldDraftActivity.class));
				finish();
				break;
			case R.id.newbook_txt:
				MobclickAgent.onEvent(this,"fragmentarydraft_postunderanewbook");
				// Empty or missing content shows a hint dialog instead of opening the
				// book-creation screen.
				if(!TextUtils.isEmpty(content)){
					Intent intent = new Intent(this, BookCreateActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("content", content);
					intent.putExtra("cid", cid);
					// This screen is not finished here; it closes on the release-success event.
					intent.putExtra("tag", BookCreateActivity.TAG_RELEASE);
					startActivity(intent);
				}else{
					final SimpleDialog dialog = new SimpleDialog(this).setTitle(getString(R.string.write_realease_hint1)).setContent(getString(R.string.write_realease_hint2));
					dialog.setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}

				break;

			case R.id.oldbook_txt:
				MobclickAgent.onEvent(this,"fragmentarydraft_postunderanexistingbook");
				if(!TextUtils.isEmpty(content)){
					// Dismissed at the start of the success callback.
					showLoadingDialog();
					CommonHttpClient.requestData("writer/book/list", null, new ResponseResultListener<ResponseResult>() {

						@Override
						public void onRequestDataSuccess(ResponseResult response) {
							dismissLoadingDialog();
							// The screen may have finished while the request was running. In that
							// case no dialog is shown and nothing is started.
							if(isFinishing()){
								return;
							}
							List mList = JsonArrayParser.parseNewBook(response.getData());
							// A null or empty book list means there is no existing book to publish
							// under, so a notice is shown instead of navigating.
							if (mList == null || mList.size() < 1) {
								final SimpleDialog simpleTipDialog = new SimpleDialog(RealeaseActivity.this);
								simpleTipDialog.setTitle(getString(R.string.write_realease_no_book))
										.setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												simpleTipDialog.dismiss();
											}
										}).show();
									return;
							}
							Intent intent = new Intent(RealeaseActivity.this, ChapterReleaseActivity.class);
							intent.putExtra("title", title);
							intent.putExtra("content", content);
							intent.putExtra("cid", cid);
							startActivity(intent);

						}

						@Override
						public void done() {

						}

						@Override
						public void onRequestDataFailed(int errorId, String errorMsg) {

							// When the book list cannot be fetched, the release screen opens
							// anyway and this screen finishes, unlike the success path, which
							// leaves it open.
							Intent intent = new Intent(RealeaseActivity.this, ChapterReleaseActivity.class);
							intent.putExtra("title", title);
							intent.putExtra("content", content);
							intent.putExtra("cid", cid);
							startActivity(intent);
							finish();
						}
					});

				}else{
					final SimpleDialog dialog = new SimpleDialog(this).setTitle(getString(R.string.write_realease_hint1)).setContent(getString(R.string.write_realease_hint2));
					dialog.setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}

				break;

		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing with the register in initContentView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	@Subscribe
	public void onEventMainThread(CommonEvent event){
		// Closes this screen once a chapter release succeeds; other event types are ignored.
		if(event.type.equals("WRITER_CHAPTER_RELEASE_SUCCESS"))
		{
			finish();
		}
	}
}
