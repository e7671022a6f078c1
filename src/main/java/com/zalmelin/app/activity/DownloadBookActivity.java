/*
 * Shows a progress screen while it gets a book ready to read, then opens the reading screen.
 * initContentView loads the user's stored record for the book, or first fetches the book details
 * from the server through getBook. dealData then syncs the reading position with the server, and
 * realDealData takes the chapter changes either from the intent or from a chapter-list request.
 * dlData applies those changes to the local chapters and picks a small window of chapters to
 * download, and openBook starts the reader once the download completes. The shared fields myBook,
 * book, the three change lists, tempTick and isUpdate carry state from step to step, and onDestroy
 * cancels the download.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.booklibrary.utils.BookUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.bean.ReadSchedule;
import com.zalmelin.app.data.api.BookApi;
import com.zalmelin.app.data.api.BookChapterApi;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.manager.DownloadManager;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.widget.toast.BRToast;
import com.engine.library.common.tools.CommonTools;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class DownloadBookActivity extends BaseActivity {

	// 服务器数据已加载完毕
	public static final String KEY_DATA_DONE = "data_done";
	// 用于更新书目的key值
	public static final String KEY_CHAPTER_UPDATE = "chapter_update";
	// 用于删除书目的key值
	public static final String KEY_CHAPTER_DELETE = "chapter_delete";
	// 用于增加书目的key值
	public static final String KEY_CHAPTER_ADD = "chapter_add";
	// 用于服务器响应时间戳的key值
	public static final String KEY_CHAPTER_TICK = "chapter_tick";

	/**
	 * The book being prepared. It comes from the stored record, the intent or the server;
	 * onKeyDown uses it only when it is non-null.
	 */
	private OldBook book;
	/**
	 * The user's record for this book, holding the last chapter id, read offset, read time and
	 * chapter tick. A fresh unsaved record is used when none is stored.
	 */
	private OldMyBook myBook;
	private OldBookDao bookDao;
	private OldMyBookDao myBookDao;
	public ProgressBar progressBar;
	public TextView progressInfo;
	public ImageView bear;
	public TextView name, original, status;
	/**
	 * Read from "key_book_id". When it is null or "0", no stored record is looked up, so the book
	 * is fetched from the server.
	 */
	public String bookId;
	public static final int REQ_WIFI_ERROR = 15106;

	/**
	 * The chapter changes from the server or from the intent. deleteList holds chapter ids, which
	 * are passed to deleteById.
	 */
	private ArrayList<BookChapter> addList, updateList;
	private ArrayList<Integer> deleteList;

	/**
	 * Server timestamp of the chapter changes. saveTick stores it as the record's chapter tick,
	 * and openBook passes it to the reader when isUpdate is set.
	 */
	private long tempTick = 0;
	/** 判断下本书在服务器上是否有更新 **/
	private boolean isUpdate = false;

	private BookApi bookApi = new BookApi();
	/**
	 * Read from the intent only when a usable stored record exists. A value of 1 lets a failed
	 * chapter-list request still open the book.
	 */
	private int syncdone = 0;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.download);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressInfo = (TextView) findViewById(R.id.progress);
		bear = (ImageView) findViewById(R.id.bear);
		name = (TextView) findViewById(R.id.name_cp);
		original = (TextView) findViewById(R.id.original);
		status = (TextView) findViewById(R.id.status);
		myBookDao = new OldMyBookDao(this);
		bookDao = new OldBookDao(this);
		bookId = getIntent().getStringExtra("key_book_id");
		// myBook stays null unless a stored record is found for a real id.
		if (bookId != null)
			if (!"0".equals(bookId)) {
				myBook = myBookDao.findBook(bookId);
			}
		if (myBook == null) {
			myBook = new OldMyBook();
			myBook.setIsWriteLocal(false);
			// The new record is saved only after the detail request succeeds.
			getBook();
		} else {
			if (myBook.getBook() == null) {
				// The stored record has no book, so the book passed in the intent is tried first.
				// If that is also missing, the server is asked and syncdone keeps its default of
				// 0.
				book = getIntent().getParcelableExtra("book");
				if (book == null) {
					getBook();
					return;
				}
				myBook.setBook(book);
			}
			syncdone = getIntent().getIntExtra("syncdone", 0);

			LogUtil.d(getClass(), "history chapter id:" + myBook.getChapterId());
			book = myBook.getBook();
			name.setText(book.getName());
			original.setText(BookUtil.getOriginName(book));
			status.setText(BookUtil.getStatus(book.getLevel(), DownloadBookActivity.this));

			dealData();

		}

	}

	private void getBook() {
		bookApi.getDetail(bookId, new BookApi.BookRequestListener() {

			@Override
			public void onRequestDataSuccess(OldBook svrbook) {
				// The server object gets the requested id. It also takes the stored row's
				// generated id, so insertOrUpdate sees the same generated id as the existing row.
				svrbook.setId(bookId);
				book = svrbook;
				if (bookDao.findBook(bookId) != null) {
					book.setGeneratedId(bookDao.findBook(bookId).getGeneratedId());
				}
				bookDao.insertOrUpdate(book);
				myBook.setBook(book);
				myBookDao.insertOrUpdate(myBook);
				name.setText(book.getName());
				original.setText(BookUtil.getOriginName(book));
				status.setText(BookUtil.getStatus(book.getLevel(), DownloadBookActivity.this));

				dealData();
			}

			@Override
			public void comment(ArrayList<Comment> chapters) {
			}

			@Override
			public void chatpters(ArrayList<BookChapter> chapters) {
			}

			@Override
			public void done() {
			}

			@Override
			public void onRequestDataFailed(int code, String message) {
				// Without book details nothing can be shown, so the message is displayed and the
				// screen closes.
				if (isFinishing()) {
					return;
				}
				CommonTools.showToast(DownloadBookActivity.this, message, false);
				BRToast.show(message);
				finish();
			}
		});
	}

	/**
	 * The read-position sync always runs first; realDealData is started from its onEnd callback.
	 */
	private void dealData() {
		getBookReadSchedule(bookId);
	}

	/**
	 * 真正处理数据
	 */
	private void realDealData() {
		// A caller that has already fetched the chapter changes passes them with KEY_DATA_DONE, so
		// no chapter-list request is made.
		if (getIntent().hasExtra(DownloadBookActivity.KEY_DATA_DONE)) {
			addList = getIntent().getParcelableArrayListExtra(DownloadBookActivity.KEY_CHAPTER_ADD);
			updateList = getIntent().getParcelableArrayListExtra(KEY_CHAPTER_UPDATE);
			deleteList = getIntent().getIntegerArrayListExtra(KEY_CHAPTER_DELETE);
			tempTick = getIntent().getLongExtra(KEY_CHAPTER_TICK, 0);
			dlData();
		} else {
			new BookChapterApi().getChapterList(bookId,
					new BookChapterApi.ChapterListListener() {

				@Override
				public void onRequestDataSuccess(ArrayList<BookChapter> chapters, ArrayList<BookChapter> svraddChapters,
						ArrayList<BookChapter> svrupdateChapters, ArrayList<Integer> svrdeleteChapters, long tick, int offset, int size) {
					if (isFinishing()) {
						return;
					}
					addList = svraddChapters;
					updateList = svrupdateChapters;
					deleteList = svrdeleteChapters;
					tempTick = tick;
					dlData();
				}

				@Override
				public void onRequestDataFailed(int code, String message) {
					if (isFinishing()) {
						return;
					}
					// With syncdone 1 the book opens with the chapters already stored. Otherwise
					// the error is shown and the screen closes.
					if (syncdone == 1) {
						openBook();
					} else {
						CommonTools.showToast(DownloadBookActivity.this, message, false);
						BRToast.show(message);
						finish();
					}
				}
			});
		}
	}
	
	private void getBookReadSchedule(String bookId) {
        // onSuccess may replace the stored chapter position, and onEnd then goes on to
        // realDealData unless the activity is finishing.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getBookReadSchedule(bookId), new RequestListner<ReadSchedule>(ReadSchedule.class) {
            @Override
            public boolean onSuccess(ReadSchedule data) throws Exception {
            	if (isFinishing()) {
					return false;
				}
            	
            	if (myBook == null || data == null) {
            		return false;
            	}
            	LogUtils.e("getBookReadSchedule", "" + data.getSeen_cid() + "  " + data.getUpdate_time());
            	LogUtils.e("getBookReadSchedule", "" + myBook.getChapterId() + "  " + myBook.getLastReadTime() / 1000);

            	// A zero chapter id or zero time from the server means there is no server
            	// position, so the local one is kept.
            	if (data.getSeen_cid() != 0 && data.getUpdate_time() != 0) {
                	long svrTime = data.getUpdate_time();
                	// The local read time is in milliseconds and is divided by 1000 to compare
                	// with the server value; for example, 5,000 ms becomes 5.
                	long oldTime = myBook.getLastReadTime()/1000;
                	
                	// The server position wins only when it points at another chapter and is
                	// strictly newer. The stored record is reloaded so the write builds on its
                	// latest saved fields. The offset is reset to 0 because the old offset
                	// belonged to the previous chapter.
                	if (myBook.getChapterId() != data.getSeen_cid() && svrTime > oldTime) {
						OldMyBook temp = myBookDao.findBook(bookId);
						if (temp != null) {
							myBook = temp;
						}
                		myBook.setLastReadTime(svrTime);
                		myBook.setChapterId(data.getSeen_cid());
                		myBook.setLastReadOffset(0);
                		myBookDao.insertOrUpdate(myBook);
                	}
                }
            	

                return true;
            }

            @Override
            public void onEnd(ResultMessage resultMsg) {
                super.onEnd(resultMsg);
                if (isFinishing()) {
					return;
				}
                realDealData();
            }

        });
    }

	/**
	 * Saves only when a record exists.
	 */
	private void saveTick() {
		if (myBook != null) {
			myBook.setChaptertick(tempTick);
			myBookDao.insertOrUpdate(myBook);
		}
	}
	
	/**
	 * Only for books on the shelf: the update flag is set exactly when the chapter table holds
	 * invalid chapters for this book.
	 */
	private void initBookUpdateFlag () {
		if (myBook.isInshelf()) {
			BookChapterDao bookChapterDao = new BookChapterDao(this);
			List<BookChapter> invalidsCapters = bookChapterDao.findInValidChapterByBookId(bookId);
			if (invalidsCapters != null && invalidsCapters.size() > 0) {
				myBook.setIsUpdate(true);
			} else {
				myBook.setIsUpdate(false);
			}
			myBookDao.update(myBook);
		}
	}

	/**
	 * With updates present, only isUpdate is set and the tick is not saved here. With additions
	 * but no updates, the record is marked not synced, shelf books get the update flag, and
	 * deletions either set isUpdate or the tick is saved. With deletions alone, the tick is saved
	 * and a shelf book opens at once, with no download.
	 */
	private void dlData() {
		if (updateList != null && updateList.size() != 0) {
			isUpdate = true;
		} else if (addList != null && addList.size() != 0) {
			if (addList != null && addList.size() > 0) {
				// 有新增的
				myBook.setSyncdone(false);
			}
			if (myBook.isInshelf()) {
				myBook.setIsUpdate(true);
				myBookDao.update(myBook);
			}
			
			if (deleteList != null && deleteList.size() != 0) {
				isUpdate = true;
			} else {
				saveTick();
			}
		} else {
			if (deleteList != null && deleteList.size() > 0) {
				saveTick();
				if (myBook.isInshelf()) {
					openBook();
					return;
				}
			}
		}
		
		initBookUpdateFlag();

		//从数据库中获取到此书的所有的chapter，没有则提示无数据并退出
		//如果有就判断是否是需要更新，如果需要更新就把需要更新的章节都取出来
		//把需要进行更新的章节从原来的章节列表中全部删除

		BookChapterDao dao = new BookChapterDao(this);

		// The stored chapter list is required; if it is empty, the screen reports no data and
		// closes.
		List<BookChapter> chapter = dao.findChapterByBookId(bookId);
		if (chapter == null || chapter.size() == 0) {
			CommonTools.showToast(this, R.string.book_nodata, false);
			BRToast.show(getString(R.string.book_nodata));
			finish();
			return;
		}
		int currentChapter = myBook.getChapterId();
		LogUtil.d(getClass(), "chapterId:" + currentChapter);
		LogUtil.d(getClass(), "chapter.get(0).getId():" +  chapter.get(0).getId());
		LogUtil.d(getClass(), "myBook.getLastReadOffset():" + myBook.getLastReadOffset());

		// && binds tighter than ||, so the changes are applied here only when no chapter has been
		// read (-1) or the reader sits at the first chapter with offset <= 0. For example, the
		// first chapter at offset 0 applies them, while the first chapter at offset 120 leaves
		// them for the reader through isUpdate.
		if (currentChapter == -1 || currentChapter == chapter.get(0).getId() && myBook.getLastReadOffset() <= 0) {
			//更新
			if (updateList != null && updateList.size() > 0) {
				int updateListSize = updateList.size();
				for (int i = 0; i < updateListSize; i++) {
					// Each updated id's stored row is deleted and dropped from the in-memory list
					// before the new version is inserted.
					for (int j = 0; j < chapter.size(); j++) {
						if (chapter.get(j).getId() == updateList.get(i).getId()) {
							dao.deleteById(chapter.get(j).getId());
							chapter.remove(j);
						}
					}
				}
				for (int i = 0; i < updateListSize; i++) {
					BookChapter chapterObj = updateList.get(i);
					// The file path is cleared so the updated chapter is no longer tied to the old
					// content file.
					chapterObj.setFilepath("");
					dao.insertOrUpdate(chapterObj);
				}
			}

			//删除
			if (deleteList != null && deleteList.size() > 0) {
				int deleteListSize = deleteList.size();
				for (int i = 0; i < deleteListSize; i++) {
					int index = deleteList.get(i);
					try {
						dao.deleteById(index);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			}

			//更新tick
			saveTick();
			// The changes have now been applied, so the reader receives none, and the list is read
			// again to reflect the inserts and deletes.
			isUpdate = false;
			updateList = null;
			deleteList = null;
			chapter = dao.findChapterByBookId(bookId);
			if (chapter == null || chapter.size() == 0) {
				CommonTools.showToast(this, R.string.book_nodata, false);
				BRToast.show(getString(R.string.book_nodata));
				finish();
				return;
			}
		}

		int size = chapter.size();
		// A catalog index from the intent overrides the search for the current chapter.
		int index = getIntent().getIntExtra("book_catalog_index", -1);
		LogUtil.d(getClass(), "index:" + index);
		if (index == -1) {
			// The window starts one chapter before the current chapter. If the current chapter is
			// not found, index stays -1 and is later clamped to 0.
			for (int i = 0; i < size; i++) {
				if (chapter.get(i).getId() == currentChapter) {
					index = i - 1;
					break;
				}
			}
		} else {
			// The catalog index is shifted back by one as well; an index past the end becomes size
			// - 2.
			--index;
			if (index > chapter.size() - 1) {
				index = chapter.size() - 2;
			}
		}

		
		if (index < 0) {
			index = 0;
		}
		// The window holds two chapters from the start of the list, otherwise three. With 10
		// chapters and the current one at position 4, index 3 and endIndex 6 download positions 3
		// to 5. Position 0 gives positions 0 and 1. A catalog index of 20 becomes 8, and endIndex
		// 11 is clamped to 10.
		int endIndex = index + 2;
		if (index != 0) {
			endIndex = index + 3;
		}
		if (chapter.size() < endIndex) {
			endIndex = chapter.size();
		}
		LogUtil.d(getClass(), "index:" + index);
		LogUtil.d(getClass(), "end:" + endIndex);
		List<BookChapter> nechapter = chapter.subList(index, endIndex);
		List<BookChapter> finalChapter = new ArrayList<BookChapter>();
		// 只下载免费或已购买的章节
		for (int i = 0; i < nechapter.size(); i++) {
			// Chapters that are neither free nor paid are dropped, so the list passed on can be
			// empty.
			if (nechapter.get(i) != null && (nechapter.get(i).getPay() == 0
					|| nechapter.get(i).getPay() == 1 && nechapter.get(i).getPaid() == 1)) {
				finalChapter.add(nechapter.get(i));
			}
		}
		startDl(finalChapter);
	}
	private void startDl(List<BookChapter> chapter) {
		// The key ties the task to this book and screen so onDestroy can cancel it; the callbacks
		// switch to the UI thread before touching views.
		DownloadManager.getInstance().startDownload(dlKey(), chapter, false, new DownloadManager.DownloadCallBack() {
			@Override
			public void refreshProgress(JSONObject v, int progress) {
				gotoProgress(progress);
			}

			@Override
			public void downloadComplete(boolean success) {
				if (isFinishing()) {
					return;
				}
				DownloadBookActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						openBook();
					}
				});
			}

			@Override
			public void downloadFailed(final JSONObject result) {
				if (isFinishing()) {
					return;
				}
				DownloadBookActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CommonTools.showToast(DownloadBookActivity.this, R.string.err_network, false);
						if (result == null) {
							BRToast.show("下载失败");
							finish();
							return;
						}
						// The network toast is always shown. The server's msg is used only when
						// the result carries a status and a non-empty msg; any other case gets the
						// generic failure text.
						int status = result.optInt("status", -1);
						if (status != -1) {
							String msg =  result.optString("msg", "");
							if (TextUtils.isEmpty(msg)) {
								BRToast.show("下载失败");
							} else {
								BRToast.show(result.optString("msg", ""));
							}
						} else {
							BRToast.show("下载失败");
						}
						finish();
					}
				});
			}
		});
	}

	private String dlKey() {
		return bookId + "_inDownloadBookActivity";
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops this book's download when the screen goes away.
		DownloadManager.getInstance().cancel(dlKey());
	}

	private void gotoProgress(final int value) {
		LogUtil.d(getClass(), "value:" + value);
		if (isFinishing()) {
			return;
		}
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.setProgress(value);
				progressInfo.setText(value + "%");
				// 动画
				float cpbarWidth = progressBar.getWidth() * value / 100;
				// 小熊一圈
				float bearYQuan = bear.getWidth() * 3.1415F;
				// Centres the bear on the progress point: 200 - 40/2 = 180 px.
				ViewHelper.setTranslationX(bear, progressBar.getWidth() * value
						/ 100 - bear.getWidth()/2);
				float nextDegress = cpbarWidth / bearYQuan * 360F;
				ViewHelper.setRotation(bear, nextDegress);
			}
		});
	}
	

	/**
	 * 保存作者头像缩略图并打开阅读页
	 */
	private void openBook() {
		gotoProgress(100);
		String portrait;
		String gender = "M";
		// A missing author list falls to the catch, which leaves an empty portrait, replaced by
		// "default.png". gender stays "M" if the failure happened before it was read.
		try {
			portrait = book.getAuthors().get(0).getPortrait();
			gender = book.getAuthors().get(0).getSex();
		} catch (Exception e) {
			portrait = "";
		}
		if (TextUtils.isEmpty(portrait)) {
			portrait = "default.png";
		}
		final String finalSex = gender;
		Ion.with(DownloadBookActivity.this)
		.load(portrait + "_thumb").asBitmap().setCallback(new FutureCallback<Bitmap>() {

			@Override
			public void onCompleted(Exception e, Bitmap result) {

				if (result == null) {
					result = CommonTools.scaleBitmap(BitmapFactory.decodeResource(getResources(), finalSex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal), DisplayUtils.dip2px(20f), DisplayUtils.dip2px(20f));
				}
				int defaultDeviationBarImgSize = DisplayUtils.dip2px(20f);
				result = CommonTools.scaleBitmap(result, defaultDeviationBarImgSize, defaultDeviationBarImgSize);
				String filePath = CommonTools.saveCroppedImage(DownloadBookActivity.this, result);

				Intent intent = new Intent(DownloadBookActivity.this, BookReadActivity.class);
				// All incoming extras are forwarded. The change lists and tick are added only when
				// the reader still has changes to apply.
				Bundle extra = getIntent().getExtras();
				extra.putBoolean("book_isupdate", isUpdate);
				if (isUpdate) {
					extra.putParcelableArrayList("chapter_update", updateList);
					extra.putIntegerArrayList("chapter_delete", deleteList);
					extra.putLong("chapter_tick", tempTick);
				}

				intent.putExtra("filePath", filePath);
				intent.putExtra("action", getIntent().getStringExtra("action"));
				intent.putExtra("book_chapter_id", getIntent().getStringExtra("book_chapter_id"));
				intent.putExtra("book_chapter_string", getIntent().getStringExtra("book_chapter_string"));
				intent.putExtras(extra);
				startActivity(intent);
				DownloadBookActivity.this.finish();
				// Passing 0 for both animations switches to the reader with no transition.
				overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leads to the book's detail screen instead of the previous one. The key is consumed
		// even when book is null, in which case nothing happens.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (book != null) {
				//启动bookdetailactivity
				startActivity(new Intent(this, BookDetailActivity.class)
				.putExtra("book_id", book.getId())
				.putExtra("book_name", book.getName()));
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
