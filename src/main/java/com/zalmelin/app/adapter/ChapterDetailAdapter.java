package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.bean.BookListBean;
import com.app.bookend.view.BookListItemView;
import com.app.booklibrary.reader.ImageHolder;
import com.app.booklibrary.reader.RichText;
import com.app.booklibrary.reader.RichTextView;
import com.app.booklibrary.reader.RichType;
import com.app.booklibrary.reader.callback.Callback;
import com.app.booklibrary.reader.callback.FirstPicCallBack;
import com.app.booklibrary.reader.callback.OnImageClickListener;
import com.app.booklibrary.reader.callback.OnMarkClickListener;
import com.app.booklibrary.reader.callback.OnMarkOnceListener;
import com.app.booklibrary.reader.ext.TextKit;
import com.app.booklibrary.reader.spans.CustomQuoteSpan;
import com.app.booklibrary.reader.untils.RichTextOnClickListener;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ChapterDetailActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.api.FollowApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.interfac.BookDetailClickListener;
import com.zalmelin.app.model.ChapterMode;
import com.zalmelin.app.model.ChapterWorksMode;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.AttentionHelper;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.RewardJumpUtils;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.view.explosionfield.Utils;
import com.zalmelin.app.view.item.MarkReviewItemView;
import com.zalmelin.app.view.item.NewBookCellItemView;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row layout with 3 wonderful comments, 2 newest comments, 4 recommended books and 2 book lists:
 * position 0 is the header, 1–3 are wonderful, 4–5 are newest, 6–9 are recommended books and 10–11
 * are book lists, for 12 rows. With no comments, position 1 is the placeholder and recommended
 * books start at 2.
 */
public class ChapterDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public final static int BOOKINFO_TYPE = 0;
	public final static int WONDERFUL_MARKREVIEW = 1;
	public final static int NEW_MARKREVIEW = 2;
	public final static int RECOMMEND_BOOKS = 3;
	public final static int RECOMMEND_LISTS = 4;
	public final static int HASNOCOMMENT = 5;
	public final static int BOTTOM_BEAR = 6;
	private boolean isFollow = false;
	private FollowApi followApi = new FollowApi();
	/**
	 * Set by casting the constructor's Activity. Used for toasts, string and guide lookups, and
	 * startActivityForResult.
	 */
	public ChapterDetailActivity context;
	public boolean isNeedLoad = true;
	/**
	 * Becomes true when the constructor cuts the wonderful list to three. The last wonderful row
	 * then shows a "see all" link.
	 */
	public boolean hasMoreWonderful = false;
	/**
	 * Becomes true when the constructor cuts the newest-comment list to three. The last newest row
	 * then shows the "see all N" link.
	 */
	public boolean hasMoreReviews = false;
	/**
	 * Reloaded from bookList.get(0) on every getItemCount call. onBindViewHolder does nothing
	 * while it is null.
	 */
	public Book bookDetail;
	/**
	 * getItemCount and getItemViewType call size() on this list without a null check, so it has to
	 * be a non-null list.
	 */
	public List<BookItem> recommendBookList;
	/**
	 * Only element 0 is used. An empty list makes getItemCount return 0, so the screen shows no
	 * rows at all.
	 */
	public List<Book> bookList;
	/**
	 * 精彩马克评论
	 */
	public List<Comment> wonderFulComments;
	/**
	 * 全部马克评论
	 */
	public List<Comment> commentList;
	/**
	 * These rows come after all recommended books. getItemCount calls size() on this list
	 * directly.
	 */
	public List<BookListBean> bookListList;
	/**
	 * Ordered chapter list. The index of cid inside it gives the previous and next chapters and
	 * decides the "THE END" footer.
	 */
	public List<Chapter> chapterList;
	/**
	 * Gets feed, gift-popup and write-comment clicks from the header and the placeholder row.
	 */
	public BookDetailClickListener clickListener;
	private RecyclerView recyclerView;
	/**
	 * A value of 0 means the "see all" label falls back to bookDetail.getReview_count().
	 */
	private int review_count;
	/**
	 * Current chapter id. It is matched against chapterList in initChapterData and setCopyright.
	 */
	private String cid;
	private String bid;
	// 上一张章节
	private Chapter previousChapter;
	// 下一张章节
	private Chapter nextChapter;
	/**
	 * When false, initRewardInfo hides the reward block and sets no reward listeners.
	 */
	private boolean isOpenReward;
	/**
	 * A non-empty gift list shows the reward counts and the bouncing total. It also steers which
	 * rank tab opens.
	 */
	private BookGifts bookGifts = null;
	/**
	 * Replaced by a new instance on each setGiftAnima call.
	 */
	private TranslateAnimation animation;
	/**
	 * Passed unchanged to the reward screen.
	 */
	private Author intentAuthor;
	public Author author;
	/**
	 * pay_space 的可见性 -1 不处理 0 可见 8 隐藏
	 */
	private int visibility = -1;
	/**
	 * Called from the RichText callbacks without a null check. It must be set before the chapter
	 * text first renders.
	 */
	private onMarkListener onMarkListener;
	/**
	 * Null-checked before each use, so leaving it unset only makes the chapter links do nothing.
	 */
	private onChapterChangeListener onChapterChangeListener;
	/**
	 * Called without null checks from the author, image, text, first-picture and load-complete
	 * callbacks.
	 */
	private onLoadInfoListener onLoadInfoListener;
	/**
	 * Paragraph or position index to scroll to. When it is above 0, loadDone reports its scroll
	 * height; otherwise it reports "-1".
	 */
	private int snum;
	/**
	 * Supplies the chapter body and the audit detail that decide whether the text is shown or
	 * locked.
	 */
	public ChapterMode chapterMode;
	/**
	 * Supplies chapter info, author info and marks. It is serialized to JSON as the mark content
	 * for RichText.
	 */
	public ChapterWorksMode chapterWorksMode;
	/**
	 * Null until the first header bind that has content. The setters that return it return null
	 * until then.
	 */
	private RichText richText;
	/**
	 * Assigned by the BookInfoHolder constructor, so it points at the guide image of the most
	 * recently created header.
	 */
	private ImageView followGuideIv;
	private int currAllTaglength;
	private LinearLayout currTagLayout;

	/**
	 * The wonderful and newest comment lists are cut to their first three items by copying them
	 * into new ArrayLists, and the matching hasMore flag is set. Shorter lists are kept by
	 * reference. Example: 5 newest comments give a 3-item copy and hasMoreReviews = true. A null
	 * comment list leaves its field null, and getItemCount then fails on size().
	 */
	public ChapterDetailAdapter(Activity appContext, List<Book> _bookList, ArrayList<Chapter> _chapterList, ArrayList<Comment> wonderFulComments,
								ArrayList<Comment> _commentList, List<BookItem> recommendBookList, List<BookListBean> bookListList,
								RecyclerView rc, BookDetailClickListener clickListener) {
		// The Activity must be a ChapterDetailActivity, or this cast throws ClassCastException.
		this.context = (ChapterDetailActivity) appContext;
		this.recyclerView = rc;
		this.bookList = _bookList;
		this.recommendBookList = recommendBookList;
		this.wonderFulComments = wonderFulComments;
		if (wonderFulComments != null) {
			if (wonderFulComments.size() > 3) {
				this.wonderFulComments = new ArrayList<>();
				this.wonderFulComments.addAll(wonderFulComments.subList(0, 3));
				hasMoreWonderful = true;
			} else {
				this.wonderFulComments = wonderFulComments;
			}
		}
		if (_commentList != null) {
			if (_commentList.size() > 3) {
				this.commentList = new ArrayList<>();
				this.commentList.addAll(_commentList.subList(0, 3));
				hasMoreReviews = true;
			} else {
				this.commentList = _commentList;
			}
		}
		this.chapterList = _chapterList;
		this.bookListList = bookListList;
		this.clickListener = clickListener;
	}

	/**
	 * Also writes element 0 of bookList, because getItemCount reloads bookDetail from there and
	 * would otherwise bring back the old book. On an empty bookList, set(0, …) throws
	 * IndexOutOfBoundsException.
	 */
	public void setBookDetail(Book bookDetail) {
		this.bookDetail = bookDetail;
		if (bookList != null) {
			bookList.set(0, bookDetail);
		}
	}

	/**
	 * The header shows chapter text only when both this and setReadChapter have given non-null
	 * models.
	 */
	public void setChapterContent(ChapterMode model) {
		this.chapterMode = model;
	}

	public void setReadChapter(ChapterWorksMode model) {
		this.chapterWorksMode = model;
	}

	/**
	 * 刷新标签
	 *
	 * @param mode
	 */
	public void refresgMarkContent(ChapterWorksMode mode) {
		// Stored so later header binds serialize the new marks. When RichText already exists, the
		// JSON is pushed to it straight away without rebinding.
		this.chapterWorksMode = mode;
		if (null != richText) {
			Gson gson = new Gson();
			richText.refreshMarkContent(gson.toJson(mode));
		}
	}

	public Book getBookDetail() {
		return bookDetail;
	}

	public void setOnMarkListener(onMarkListener onMarkListener) {
		this.onMarkListener = onMarkListener;
	}

	public void setOnChapterChangeListener(onChapterChangeListener onChapterChangeListener) {
		this.onChapterChangeListener = onChapterChangeListener;
	}

	public void setOnPayInfoListener(onLoadInfoListener onLoadInfoListener) {
		this.onLoadInfoListener = onLoadInfoListener;
	}

	public RichText getRichText() {
		return richText;
	}

	/**
	 * Does nothing before RichText exists and then returns null. The first build reads
	 * ZalmelinApplication.showSize instead.
	 */
	public RichText setTextSize(int size) {
		if (null != richText) {
			richText.setTextSize(size);
		}
		return richText;
	}

	/**
	 * A flag of 0 means marks are shown, the same rule as ZalmelinApplication.showMark. This
	 * returns null before the header has been bound.
	 */
	public RichText setShowMark(int flag) {
		if (null != richText) {
			richText.setShowMark(flag == 0);
		}
		return richText;
	}

	/**
	 * Call this before the header is bound. cid picks the neighbour chapters and the end footer,
	 * and snum picks the scroll target reported when loading finishes.
	 */
	public void setChapterInfo(String bid, String cid, int snum) {
		this.bid = bid;
		this.cid = cid;
		this.snum = snum;
	}

	/**
	 * Both comment kinds use the same MarkReviewItemView in mode 3. They differ only in holder
	 * class, and onBindViewHolder dispatches on that class. Any other type, BOTTOM_BEAR included,
	 * gets null here, and getItemViewType never returns those.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		if (type == BOOKINFO_TYPE) {
			View v = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.chapter_content_layout, viewGroup, false);
			return new BookInfoHolder(v);
		} else if (type == WONDERFUL_MARKREVIEW) {
			MarkReviewItemView view1 = new MarkReviewItemView(context, recyclerView).setType(3);
			return new BookWonderfulReviewHolder(view1);
		} else if (type == NEW_MARKREVIEW) {
			MarkReviewItemView view2 = new MarkReviewItemView(context, recyclerView).setType(3);
			return new BookReviewsHolder(view2);
		} else if (type == HASNOCOMMENT) {
			View v = LayoutInflater.from(context).inflate(R.layout.detail_bookcomment, viewGroup, false);
			return new BookHasNoReviewsHolder(v);
		} else if (type == RECOMMEND_BOOKS) {
			NewBookCellItemView recommendBooksView = new NewBookCellItemView(context)
					.setLogType(6);
			return new RecommendBooksHolder(recommendBooksView);
		} else if (type == RECOMMEND_LISTS) {
			View v = LayoutInflater.from(context).inflate(R.layout.item_booklist_cell, viewGroup, false);
			return new BookListItemHolder(v);
		}

		return null;
	}

	/**
	 * Works out the row kind from cumulative offsets. Example: with 3 wonderful and 2 newest
	 * comments, the wonderful rows end before position 4, the newest rows end before 6, and the
	 * recommended books take positions 6 up to 6 + size − 1.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return BOOKINFO_TYPE;
		} else {
			// 热议马克和评论
			boolean hasHotComment = commentList.size() + wonderFulComments.size() > 0 ? true : false;
			// With no comments, row 1 is the placeholder, so recommended books start at 2.
			int bookCommentStart = 2;
			if (hasHotComment) {
				// 精彩马克评论的结尾下标
				bookCommentStart = wonderFulComments.size() + 1;
				// Wonderful rows start at position 1, straight after the header.
				int now = position;
				if (now < bookCommentStart) {
					return WONDERFUL_MARKREVIEW;
				}
				// 马克和评论的结尾下标
				bookCommentStart += commentList.size();
				// Newest rows follow the wonderful rows with no gap.
				if (now < bookCommentStart) {
					return NEW_MARKREVIEW;
				}
			} else {
				if (position == 1) {
					return HASNOCOMMENT;
				}
			}

			// 推荐书籍
			if (position >= bookCommentStart && position < (bookCommentStart + recommendBookList.size())) {
				// Any position after the recommended books falls through to a book-list row.
				return RECOMMEND_BOOKS;
			}
			// 书单
			return RECOMMEND_LISTS;
		}
	}

	/**
	 * Also refreshes bookDetail from bookList as a side effect. Adds 1 for the header when any
	 * comments exist, or 2 for the header plus the placeholder. Example: 0 comments, 4 books and 2
	 * lists give 8.
	 */
	@Override
	public int getItemCount() {
		if (bookList.size() > 0) {
			bookDetail = bookList.get(0);
			int size = wonderFulComments.size() + commentList.size()
					+ recommendBookList.size() + bookListList.size();
			if (commentList.size() + wonderFulComments.size() > 0) {
				size = size + 1;
			} else {
				size = size + 2;
			}
			return size;
		} else {
			return 0;
		}
	}

	/**
	 * Binds nothing until bookDetail is known. The final else assumes every remaining holder is a
	 * BookListItemHolder.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
		if (bookDetail == null) {
			return;
		}
		if (_holder instanceof BookInfoHolder) {

			loadBookInfo((BookInfoHolder) _holder);
		} else if (_holder instanceof BookWonderfulReviewHolder) {
			bindHotReviewItemData((BookWonderfulReviewHolder) _holder, position);
		} else if (_holder instanceof BookReviewsHolder) {
			bindReviewItemData((BookReviewsHolder) _holder, position);
		} else if (_holder instanceof RecommendBooksHolder) {
			bindRecommendBooksData((RecommendBooksHolder) _holder, position);
		} else if (_holder instanceof BookHasNoReviewsHolder) {
			setHasNoReviewsView((BookHasNoReviewsHolder) _holder);
		} else {
			setBooklistItemData((BookListItemHolder) _holder, position);
		}
	}

	/**
	 * setFeedRankData sets tv_fish_cnt visibility from the fish fans, and initFishInfo runs later
	 * and sets it again from fish_count. The last call therefore decides it, so keep this order
	 * when editing.
	 */
	private void loadBookInfo(BookInfoHolder holder) {
		if (bookDetail == null) {
			return;
		}

		setBookContent(holder);
		setCollectData(holder);
		setCopyright(holder);
		initRewardInfo(holder);
		setFeedRankData(holder);
		initChapterData(holder);
		initFishInfo(holder);
	}

	/**
	 * 设置阅读引导或翻页引导
	 */
	public void setReadGuide(boolean isSettings, boolean isTurn) {
		// RichText.setGuide takes the turn flag first, so the two arguments go in the opposite
		// order to this method's parameters.
		if (null != richText) {
			richText.setGuide(isTurn, isSettings);
		}
	}
	/**
	 * 获取图片点击阅读引导
	 * @return
	 */
	public boolean getImagGuide(){
		// Reads the stored image-click guide flag from GuidePreferenceUtils.
		return GuidePreferenceUtils.getGuideData(context, GuidePreferenceUtils.GUIDE_IMG_CLICK);
	}
	/**
	 * 获取上下翻页引导
	 * @return
	 */
	public boolean getNumGuide(){
		return GuidePreferenceUtils.getGuideData(context, GuidePreferenceUtils.GUIDE_NUM_CLICK);
	}

	/**
	 * Chapter title, time, author and text need both chapterMode and chapterWorksMode. The author
	 * avatar, level icon and follow button below are always bound. The first bind with readable
	 * content builds RichText with every listener; later binds only call refreshRichTextView.
	 */
	private void setBookContent(final BookInfoHolder holder) {
		if (null != chapterMode && null != chapterWorksMode) {
			Gson gson = new Gson();
			// Serialized once per bind and used for both the refresh path and the first build.
			final String markContent = gson.toJson(chapterWorksMode);
			ChapterWorksMode.InfoBean infoBean = chapterWorksMode.getInfo();
			if (null != infoBean) {
				// The heading puts the info sort value in as the chapter number, followed by the
				// chapter name.
				holder.chaptername.setText(String.format("第%d章 %s", chapterWorksMode.getInfo().getSort(),
						chapterWorksMode.getInfo().getName()));
				holder.release_time
						.setText(TimeUtil.diffTimeTool(chapterWorksMode.getInfo().getRelease_time()) + "发布");
				// getUserInfo() is dereferenced without a check, so chapter info with no user info
				// throws here.
				holder.author_name.setText(chapterWorksMode.getUserInfo().getNickname());
				holder.author_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends bookDetail's author id, not the id from the chapter's user info.
						onLoadInfoListener.clickIco(String.valueOf(bookDetail.getAuthor().getId()));

					}
				});
				// True puts the author note below the text; false puts it above.
				boolean isAuthorSayPosition = chapterWorksMode.getInfo().isAuthor_say_position();
				String authorSayText = chapterWorksMode.getInfo().getAuthor_say();
				// The note is shown only when it is non-empty and the chapter audit value is 0.
				// Otherwise both note views are hidden.
				if (!TextUtils.isEmpty(authorSayText) && chapterWorksMode.getInfo().getAudit() == 0) {
					SpannableStringBuilder authorSayBuilder = new SpannableStringBuilder(authorSayText);
					CustomQuoteSpan   quoteSpan = new CustomQuoteSpan(Utils.dp2Px(2), ResourceTransformUtils.getColor(R.color.color_e0e5e8_707376), Utils.dp2Px(10));

					// The quote span covers the whole note, so the entire note gets the quote
					// styling.
					authorSayBuilder.setSpan(quoteSpan, 0, authorSayBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (isAuthorSayPosition) {
						holder.author_say_begin.setVisibility(View.GONE);
						holder.author_say_end.setVisibility(View.VISIBLE);
						holder.author_say_end.setText(authorSayBuilder);
					} else {
						holder.author_say_end.setVisibility(View.GONE);
						holder.author_say_begin.setVisibility(View.VISIBLE);
						holder.author_say_begin.setText(authorSayBuilder);
					}
				} else {
					holder.author_say_begin.setVisibility(View.GONE);
					holder.author_say_end.setVisibility(View.GONE);
				}

			} else {
				// Without chapter info, the old title, time and notes are cleared so a reused
				// header shows nothing stale.
				holder.author_say_begin.setVisibility(View.GONE);
				holder.author_say_end.setVisibility(View.GONE);
				holder.chaptername.setText("");
				holder.release_time.setText("");
			}
			// Text is shown only when content and detail are both present and the detail audit is
			// 0. Example: a detail audit of 1 shows the locked image and empty text, while a
			// missing detail shows empty text with no image.
			if (null == chapterMode.getContent() || null == chapterMode.getDetail()
					|| chapterMode.getDetail().getAudit() != 0) {
				if (null != chapterMode.getDetail() && chapterMode.getDetail().getAudit() != 0) {
					holder.richTextView.setText("");
					holder.audit_iv.setVisibility(View.VISIBLE);
					holder.audit_iv.setImageDrawable(ResourceTransformUtils.getDrawable(context, R.drawable.capter_locked));
				} else {
					holder.richTextView.setText("");
					holder.audit_iv.setVisibility(View.GONE);
				}
			} else {
				holder.audit_iv.setVisibility(View.GONE);
				String text = chapterMode.getContent();
				// Refreshing keeps the listeners and settings from the first build.
				if (null != richText) {
					richText.refreshRichTextView(text, markContent);
				} else {
					// An is_indent of 1 turns on first-line indentation. This is read only at
					// build time, and later refreshes keep it.
					final int mode = chapterMode.getDetail().getIs_indent();
					richText = RichText.from(text, markContent)
							.type(RichType.zalmelin)
							.imageClick(new OnImageClickListener() {
								@Override
								public void imageClicked(List<String> _imageUrls, int position) {
									// A path that TextKit treats as a mark is parsed as a Uri. Its
									// fragment becomes the mark number and its authority becomes
									// the type. Any other path goes to onClickImg as an ordinary
									// image.
									String path = _imageUrls.get(position);
									if (TextKit.isMarkPath(path)) {
										Uri uri = Uri.parse(path);
										String markNum = uri.getFragment();
										String type = uri.getAuthority();
										onMarkListener.onClickMarkNum(markNum, type);
									} else {
										onLoadInfoListener.onClickImg(path);
									}
								}
							})
							.setOnMarkClickListener(new OnMarkClickListener() {
								@Override
								public void myMarkClicked(int position) {
									// The mark position is sent as a decimal string, such as 3
									// becoming "3".
									onMarkListener.onClickMark(position + "");
								}
							})
							.setIndentation(mode == 1 ? true : false)
							.scaleType(ImageHolder.ScaleType.fit_auto)
							.setShowMark(ZalmelinApplication.showMark == 0)
							.setTextSize(ZalmelinApplication.showSize)
							.setOnMarkOnceListener(new OnMarkOnceListener() {
								@Override
								public void onTextSelected(String selectContent, int position, int scrollHeight, String startDistance) {
									onMarkListener.onMarkOnce(selectContent, position, scrollHeight, startDistance);
								}
							})
							.setFirstPicCallBack(new FirstPicCallBack() {
								@Override
								public void onCallBack(String content, String imgUrl) {
									onLoadInfoListener.onCallbackFirstPContent(content, imgUrl);
								}
							})
							.done(new Callback() {
								@Override
								public void done(boolean success) {
								}

								@Override
								public void loadDone(boolean isEmpty) {
									// The scroll height of paragraph snum lets the activity
									// restore the reading position. "-1" tells it that no position
									// was requested.
									if (snum > 0) {
										onLoadInfoListener.onLoadComplete(holder.richTextView.getScrollHeight(snum)
												+ "");
									} else {
										onLoadInfoListener.onLoadComplete("-1");
									}
								}
							})
							.setTextSize(ZalmelinApplication.showSize)
							.into(holder.richTextView);
					// Registered only on the first build, which is enough because the same
					// RichTextView keeps it.
					holder.richTextView.setRichTextOnClickListener(new RichTextOnClickListener() {
						@Override
						public void onClick() {
							onLoadInfoListener.onClickContent();
						}
					});
				}
			}
		}

		// Avatar and level come from bookDetail's author, so they show even when the chapter
		// models are missing.
		AppUtils.setAuthorDefaultPhoto(context, bookDetail.getAuthor(), holder.icon_author);
		setUserLeverICON(holder.iv_vip, bookDetail.getAuthor().getLevel());
		holder.icon_author.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadInfoListener.clickIco(String.valueOf(bookDetail.getAuthor().getId()));
			}
		});
		// The button is disabled until the request's onEnd runs, so a second tap can't start a
		// second request while one is pending.
		holder.tv_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isNetworkAvailable()) {
					context.showToast(context.getString(R.string.err_network), false);
					return;
				}
				holder.tv_follow.setEnabled(false);
				// An is_collect of 1 means the book is already followed, so the tap unfollows it.
				if (bookDetail.getIs_collect() != 1) {
					StatisticsUtil.onMobEvent("serialinfor_bookinfor", "ClickFollowBook");
					addFollowBook(holder);
				} else {
					deleteFollowBook(holder);
				}
			}
		});
	}

	/**
	 * Splits a comma list of levels and shows the icon for the highest one. Parts that are not
	 * numbers are skipped, and values of 0 or below never beat the starting 0. Example: "1,3,x"
	 * gives 3 and the icon_2years image, while "0" or "7" hides the view. A null or empty string
	 * leaves the view as it was.
	 */
	public void setUserLeverICON(ImageView imageView, String userlv) {
		if (!StringUtil.isEmpty(userlv)) {
			String[] strArray = userlv.split(",");
			int maxLevel = 0;
			for (String strItem : strArray) {
				try {
					int intItem = Integer.valueOf(strItem);
					if (intItem > maxLevel) {
						maxLevel = Integer.valueOf(strItem);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			imageView.setVisibility(View.VISIBLE);
			switch (maxLevel) {
				case 1:
					imageView.setImageResource(R.mipmap.icon_book_reviewer);
					break;
				case 2:
					imageView.setImageResource(R.mipmap.v);
					break;
				case 3:
					imageView.setImageResource(R.mipmap.icon_2years);
					break;
				case 4:
					imageView.setImageResource(R.mipmap.icon_3years);
					break;
				default:
					imageView.setVisibility(View.GONE);
					break;
			}
		}
	}

	/**
	 * On success: hides the follow guide, clears the stored publish-follow guide flag, marks the
	 * book followed, adds one to its count, redraws the button and updates the user's global
	 * follow count. On failure it only shows the server message.
	 */
	private void addFollowBook(final BookInfoHolder holder) {
		IonNetInterface.get().doRequest(PhpRequestPeremUtils.addFollowBook(bookDetail.getBid()),
				new RequestListner<String>(String.class) {
					@Override
					public void onEnd(ResultMessage message) {
						// The button is re-enabled whatever the result, so the user can try again
						// after a failure.
						super.onEnd(message);
						holder.tv_follow.setEnabled(true);
						if (message.isSuccess() == false) {
							context.showToast(message.getMessage(), false);
						} else {
							followGuideIv.setVisibility(View.GONE);
							//更新本地缓存，第一次关注后清除缓存里的引导记录
							GuidePreferenceUtils.updateGuideData(context, GuidePreferenceUtils.GUIDE_PUBLISH_FOLLOW, false);
							bookDetail.setIs_collect(1);
							bookDetail.setCollect_count(bookDetail.getCollect_count() + 1);
							setCollectData(holder);
							AttentionHelper.updateUserAttentionCount(true);
						}
					}
				});
	}

	/**
	 * The unfollowed style goes through SkinManager so it follows the current skin. The followed
	 * style sets plain resources directly. Both paths end by re-checking the follow guide.
	 */
	private void setCollectData(final BookInfoHolder holder) {

		if (bookDetail.getIs_collect() == 1) {
			holder.tv_follow.setBackgroundResource(R.drawable.shape_gray_white_50dp);
			holder.tv_follow.setText("已关注");
			holder.tv_follow.setTextColor(context.getResources().getColor(R.color.gray_abaeb0));
		} else {
			holder.tv_follow.setText("关注连载");
			SkinManager.with(holder.tv_follow)
					.addViewAttrs("background", R.drawable.shape_border_blue)
					.addViewAttrs("textColor", R.color.color_2e9fff)
					.applySkin(true);
		}
		setFollowGuide();
	}

	/**
	 * The guide is hidden for a followed book. When the stored publish-follow flag is set, the
	 * guide shows only if neither the read-setting guide nor the chapter-select guide is still
	 * pending. Tapping it hides it and clears the flag for good. Nothing happens until a header
	 * holder has set followGuideIv.
	 */
	public void setFollowGuide() {
		if (null != followGuideIv && null != bookDetail) {
			//这本电子书已关注时不显示关注按钮图标引导
			if (bookDetail.getIs_collect() == 1) {
				followGuideIv.setVisibility(View.GONE);
				return;
			}
			boolean firstPublish = GuidePreferenceUtils.getGuideData(context, GuidePreferenceUtils.GUIDE_PUBLISH_FOLLOW);
			if (firstPublish) {
				//若字号引导缓存或章节选择引导缓存存在时，不显示关注按钮图标引导
				if(GuidePreferenceUtils.getGuideData(context,GuidePreferenceUtils.GUIDE_READ_SETTING) ||
						GuidePreferenceUtils.getGuideData(context,GuidePreferenceUtils.GUIDE_CHAPTER_SELECT)){
					followGuideIv.setVisibility(View.GONE);
				}else{
					followGuideIv.setVisibility(View.VISIBLE);
				}
				followGuideIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						followGuideIv.setVisibility(View.GONE);
						GuidePreferenceUtils.updateGuideData(context, GuidePreferenceUtils.GUIDE_PUBLISH_FOLLOW, false);
					}
				});
			} else {
				followGuideIv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Mirrors addFollowBook, but subtracts one from the count and leaves the guide flags alone.
	 */
	private void deleteFollowBook(final BookInfoHolder holder) {
		IonNetInterface.get().doRequest(PhpRequestPeremUtils.deleteFollowBook(bookDetail.getBid()),
				new RequestListner<String>(String.class) {
					@Override
					public void onEnd(ResultMessage message) {
						super.onEnd(message);
						holder.tv_follow.setEnabled(true);
						if (message.isSuccess() == false) {
							context.showToast(message.getMessage(), false);
						} else {
							bookDetail.setIs_collect(0);
							bookDetail.setCollect_count(bookDetail.getCollect_count() - 1);
							setCollectData(holder);
							AttentionHelper.updateUserAttentionCount(false);
						}
					}
				});
	}

	/**
	 * Book lists start after the header, all comments and all recommended books. Example: 3
	 * wonderful, 2 newest and 4 books give a start of 10, so position 11 binds bookListList[1].
	 * Only the first list row shows the section title.
	 */
	private void setBooklistItemData(BookListItemHolder holder, int position) {
		int bookCommentStart = 2;
		if (commentList.size() + wonderFulComments.size() > 0) {
			bookCommentStart = wonderFulComments.size() + 1 + commentList.size() + recommendBookList.size();
		} else {
			// The 2 counts the header and the no-comment placeholder.
			bookCommentStart = 2 + recommendBookList.size();
		}
		if (bookListList != null && bookListList.size() > 0 && position == bookCommentStart) {
			holder.tv_toptext.setVisibility(View.VISIBLE);
			holder.tv_toptext.setText("包含该连载的书单");
		} else {
			holder.tv_toptext.setVisibility(View.GONE);
		}
		BookListBean bean = bookListList.get(position - bookCommentStart);
		holder.layout_bookend.initData(bean, "连载章节详情页-推荐书单");

	}

	/**
	 * Recommended books start right after the comments, or at 2 when the placeholder takes row 1.
	 * The first one gets the section title. Example: 3 wonderful and 2 newest comments put the
	 * titled book at position 6.
	 */
	private void bindRecommendBooksData(RecommendBooksHolder holder, int position) {
		int bookCommentStart = 2;
		if (commentList.size() + wonderFulComments.size() > 0) {
			bookCommentStart = wonderFulComments.size() + 1 + commentList.size();
		} else {
			bookCommentStart = 2;
		}

		if (recommendBookList != null && recommendBookList.size() > 0 && position == bookCommentStart) {
			holder.view.showTopTitle("喜欢该连载的小伙伴都在看");
		} else {
			holder.view.hideTopTitle();
		}
		BookItem bookItem = recommendBookList.get(position - bookCommentStart);
		holder.view.initData(bookItem, recyclerView, "连载章节详情页-推荐模块");
		holder.view.hideBottomLine();
		holder.view.showBottomLine1();

	}

	/**
	 * Wonderful rows start at 1, so the last one sits at position size. Example: 3 items take
	 * positions 1–3, and position 3 gets the bottom line plus the "see all" link when the list was
	 * cut. Item index is position − 1.
	 */
	private void bindHotReviewItemData(BookWonderfulReviewHolder holder, int position) {
		if (wonderFulComments == null || wonderFulComments.size() == 0) {
			return;
		}
		if (position == 1) {
			holder.view.showTopText("精彩马克和评论");
		} else {
			holder.view.hideTopText();
		}
		if (position == wonderFulComments.size()) {
			holder.view.showBtmLine();
			if (hasMoreWonderful) {
				holder.view.showGoToMoreView("全部精彩马克和评论", "WONDERFUL");
			} else {
				holder.view.hideGoToMoreView();
			}
		} else {
			holder.view.hideGoToMoreView();
			holder.view.hideBtmLine();
		}
		Comment comment = wonderFulComments.get(position - 1);
		holder.view.initData(comment, "连载章节详情页-精彩马克");

	}

	public void setReview_count(int review_count) {

		this.review_count = review_count;
	}

	/**
	 * Newest rows start at wonderful size + 1 and end at wonderful + newest size. Example: 3 and 3
	 * give positions 4–6, with the title on 4 and the link on 6. The link count is review_count,
	 * or bookDetail's count when review_count is 0.
	 */
	private void bindReviewItemData(BookReviewsHolder holder, int position) {
		if (commentList == null || commentList.size() == 0) {
			return;
		}
		int bookCommentStart = wonderFulComments.size() + 1;
		if (position == bookCommentStart) {
			holder.view.showTopText("最新马克和评论");
		} else {
			holder.view.hideTopText();
		}
		if (position == (wonderFulComments.size() + commentList.size())) {
			holder.view.showBtmLine();
			if (hasMoreReviews) {
				holder.view
						.showGoToMoreView("查看全部" + AppUtils.convertNum(review_count == 0
										? bookDetail.getReview_count()
										: review_count) + "条马克和评论",
								"ALLREVIEW");
			} else {
				holder.view.hideGoToMoreView();
			}
		} else {
			holder.view.hideBtmLine();
			holder.view.hideGoToMoreView();
		}
		Comment comment = commentList.get(position - bookCommentStart);
		holder.view.initData(comment, "连载章节详情页-最新马克");

	}

	/**
	 * Reads the author field, which must be set first. Request code 9 is the code the activity's
	 * onActivityResult sees.
	 */
	private void gotoPersonalCenter() {
		Intent intent = new Intent(context, PersonalCenterActivity.class);
		intent.putExtra("key_intent_id", author.getId());
		intent.putExtra("bookId", bookDetail.getBid());
		intent.putExtra("key_column_name", "书籍详情页");
		context.startActivityForResult(intent, 9);
		MobclickAgent.onEvent(context, "book_clickwriteruser");
	}

	/**
	 * The count text is always set but shown only when fish_count is above 0. Both the feed text
	 * and the whole fish block open feeding; only a tap on the block logs the feed event.
	 */
	private void initFishInfo(final BookInfoHolder holder) {
		holder.tv_fish_cnt.setText(AppUtils.convertNum(bookDetail.getFish_count()));
		if (bookDetail.getFish_count() > 0) {
			holder.tv_fish_cnt.setVisibility(View.VISIBLE);
		} else {
			holder.tv_fish_cnt.setVisibility(View.GONE);
		}
		holder.tv_tofeed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClickFeed();
			}
		});
		holder.rl_fishinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.onMobEvent("serialinfor_reward_gift", "feed");

				clickListener.onClickFeed();
			}
		});

	}

	public void setOpenReward(boolean isOpenReward) {
		this.isOpenReward = isOpenReward;
	}

	public void setIntentAuthor(Author intentAuthor) {
		this.intentAuthor = intentAuthor;
	}

	public void setBookGifts(BookGifts bookGifts) {
		this.bookGifts = bookGifts;
	}

	// 打赏信息
	private void initRewardInfo(final BookInfoHolder holder) {
		// Returns before any reward listeners or counts are set, so a hidden block stays inert.
		if (isOpenReward == true) {
			holder.rl_rewardcontent.setVisibility(View.VISIBLE);

		} else {
			holder.rl_rewardcontent.setVisibility(View.GONE);
			return;
		}
		View.OnClickListener rewardInfoClick = new View.OnClickListener() {
			public void onClick(View v) {
				// Any exception thrown during the self-reward check is printed, and the click goes
				// on to the reward screen.
				try {
					// 不能打赏自己
					if (bookDetail.getAuthor().getId() == UserDao.getCurrentUser().getId()) {
						CommonTools.showToast(context, context.getString(R.string.bookdetail_cannotrewardself),
								false);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				StatisticsUtil.onMobEvent("serialinfor_reward_gift", "Reward");
				StatisticsUtil.onEvent(context, "serialinfor_reward_gift", "连载章节详情页-打赏模块，点击打赏礼物");

				RewardJumpUtils.toRewardActivity(context, bookDetail.getBid(), intentAuthor,
						bookDetail.getReward_info());
			}
		};
		holder.rl_rewardinfo.setOnClickListener(rewardInfoClick);
		holder.tv_toreward.setOnClickListener(rewardInfoClick);

		// Both totals are parsed with Integer.parseInt, so a non-numeric or null value throws
		// NumberFormatException during the bind.
		if (bookGifts != null && bookGifts.getList() != null && bookGifts.getList().size() != 0) {
			holder.tv_reward_cnt.setVisibility(View.VISIBLE);
			holder.tv_allgiftcnt.setVisibility(View.VISIBLE);
			int cnt = Integer.parseInt(bookGifts.getAll_cnt());
			holder.tv_reward_cnt.setText(AppUtils.convertNum(cnt));
			int allgiftcnt = Integer.parseInt(bookGifts.getAll_coin());
			holder.tv_allgiftcnt.setText(AppUtils.convertNum(allgiftcnt));
			setPopAnim(holder);
		} else {
			holder.tv_reward_cnt.setVisibility(View.GONE);
			holder.tv_allgiftcnt.setVisibility(View.GONE);

		}
	}

	/**
	 * Makes the gift total bounce and opens the gift popup through clickListener when it is
	 * tapped.
	 */
	private void setPopAnim(final BookInfoHolder holder) {
		holder.tv_allgiftcnt.setVisibility(View.VISIBLE);
		setGiftAnima(holder.tv_allgiftcnt);
		holder.tv_allgiftcnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClickGiftPop();
			}
		});

	}

	/**
	 * Moves the view from 0 to 12 pixels down in 800 ms, reversing forever. Each call builds a new
	 * animation, and the field keeps only the latest.
	 */
	private void setGiftAnima(View v) {
		animation = new TranslateAnimation(0f, 0f, 0f, 12f);
		animation.setDuration(800);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		v.setAnimation(animation);
		animation.startNow();
	}

	/**
	 * Missing fan lists count as empty. One fan uses the single centred slot; more fans fill up to
	 * three slots in order, and any beyond the third are not shown. Slots are only ever set
	 * visible here.
	 */
	private void setFeedRankData(BookInfoHolder holder) {
		if (bookDetail == null) {
			return;
		}
		ArrayList<User> reward_fans = bookDetail.getReward_fans() != null ? bookDetail.getReward_fans() : new ArrayList<User>();
		ArrayList<User> fish_fans = bookDetail.getFish_fans() != null ? bookDetail.getFish_fans() : new ArrayList<User>();

		// fish_fans is never null at this point, so only the size test matters. No fish fans hides
		// the fish count and the all-ranks button.
		if (fish_fans != null && fish_fans.size() == 0) {
			holder.tv_fish_cnt.setVisibility(View.GONE);
			holder.tv_allrank.setVisibility(View.GONE);
		} else {
			holder.tv_fish_cnt.setVisibility(View.VISIBLE);
			holder.tv_allrank.setVisibility(View.VISIBLE);
			holder.line_fish.setVisibility(View.VISIBLE);
		}
		// fishinfo
		if (fish_fans.size() == 1) {
			// A single fan gets its own slot in place of slot 1.
			holder.rl_feed_temp.setVisibility(View.VISIBLE);
			AppUtils.setDefaultPhoto(context, fish_fans.get(0), holder.icon_feed_temp, false, "bookdetail");
		} else {
			// Indices 3 and up hit default and are skipped.
			for (int i = 0; i < fish_fans.size(); i++) {
				switch (i) {
					case 0:
						holder.rl_feed_1.setVisibility(View.VISIBLE);
						AppUtils.setDefaultPhoto(context, fish_fans.get(i), holder.icon_feed_1, false,
								"bookdetail");
						break;
					case 1:
						holder.rl_feed_2.setVisibility(View.VISIBLE);
						AppUtils.setDefaultPhoto(context, fish_fans.get(i), holder.icon_feed_2, false,
								"bookdetail");
						break;
					case 2:
						holder.rl_feed_3.setVisibility(View.VISIBLE);
						AppUtils.setDefaultPhoto(context, fish_fans.get(i), holder.icon_feed_3, false,
								"bookdetail");
						break;
					default:
						break;
				}
			}
		}
		// rewardinfo
		if (reward_fans.size() == 1) {
			// The reward fans follow the same single-slot or three-slot layout as the fish fans.
			holder.rl_reward_temp.setVisibility(View.VISIBLE);
			AppUtils.setDefaultPhoto(context, reward_fans.get(0), holder.icon_reward_temp, false, "bookdetail");
		} else {
			for (int i = 0; i < reward_fans.size(); i++) {
				switch (i) {
					case 0:
						holder.rl_reward_1.setVisibility(View.VISIBLE);
						AppUtils.setDefaultPhoto(context, reward_fans.get(i), holder.icon_reward_1, false,
								"bookdetail");
						break;
					case 1:
						holder.rl_reward_2.setVisibility(View.VISIBLE);
						AppUtils.setDefaultPhoto(context, reward_fans.get(i), holder.icon_reward_2, false,
								"bookdetail");
						break;
					case 2:
						holder.rl_reward_3.setVisibility(View.VISIBLE);
						AppUtils.setDefaultPhoto(context, reward_fans.get(i), holder.icon_reward_3, false,
								"bookdetail");
						break;
					default:
						break;
				}
			}
		}

		// Rank mode 2 opens the fish ranking.
		holder.rl_2feedrank.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 鱼干榜
				gotoFeedRank(2);
			}

		});
		holder.rl_2rewardrank.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rank mode 1 opens the reward ranking.
				gotoFeedRank(1);
			}
		});

		// The tab is 0 when there are both gifts and fish, 1 when there are gifts but no fish, and
		// 2 when there is fish but no gifts. With neither it stays 0. Example: a 2-item gift list
		// and a fish_count of 0 give tab 1.
		holder.tv_allrank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtils.isNetworkAvailable()) {

					context.showToast(context.getString(R.string.not_network), false);
					return;
				}
				StatisticsUtil.onMobEvent("serialinfor_reward_gift", "Rank");
				int targetPage = 0;
				// 有打赏有鱼干
				if (bookGifts != null && bookGifts.getList() != null && bookGifts.getList().size() > 0
						&& bookDetail.getFish_count() > 0) {
					targetPage = 0;
				}
				// 有打赏无鱼干
				else if (bookGifts != null && bookGifts.getList() != null && bookGifts.getList().size() > 0
						&& bookDetail.getFish_count() < 1) {
					targetPage = 1;
				}
				// 有鱼干无打赏
				else if ((bookGifts == null || bookGifts.getList() == null || bookGifts.getList().size() < 1)
						&& bookDetail.getFish_count() > 0) {
					targetPage = 2;
				}
				gotoFeedRank(targetPage);
			}

		});

	}

	// 喂食榜
	private void gotoFeedRank(int mode) {
		RewardJumpUtils.goToFeedRankActivity(context, bookDetail.getBid(), mode);
	}

	/**
	 * Only 0 and 8 change pay_space, on the next header bind. These match View.VISIBLE and
	 * View.GONE.
	 */
	public void setSpaceVisible(int visible) {

		this.visibility = visible;

	}

	/**
	 * One listener serves both sides. The left view's id sends previousChapter, and anything else
	 * sends nextChapter. Labels number chapters by list index, so for cid at index 4, the left
	 * shows "第4章" (index 3) and the right shows "第6章" (index 5). If cid is not found, both
	 * neighbour fields keep their earlier values, which are null at first.
	 */
	private void initChapterData(final BookInfoHolder holder) {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ll_left_chapter) {
					StatisticsUtil.onMobEvent("serialinfor_bookinfor", "ClickPreviousChapter");
					if (onChapterChangeListener != null) {
						onChapterChangeListener.onChangeChapter(previousChapter);
					}
				} else {
					StatisticsUtil.onMobEvent("serialinfor_bookinfor", "ClickLatterChapter");
					if (onChapterChangeListener != null) {
						onChapterChangeListener.onChangeChapter(nextChapter);
					}
				}
			}
		};
		holder.ll_left_chapter.setOnClickListener(clickListener);
		holder.ll_right_chapter.setOnClickListener(clickListener);
		// With one chapter or none, the whole navigation row is hidden.
		if (chapterList != null && chapterList.size() > 1) {
			holder.ll_chapter_change.setVisibility(View.VISIBLE);
			holder.ll_left_chapter.setVisibility(View.VISIBLE);
			holder.ll_right_chapter.setVisibility(View.VISIBLE);
			holder.ll_left_chapter.setClickable(true);
			holder.ll_right_chapter.setClickable(true);
			for (int i = 0; i < chapterList.size(); i++) {
				if (chapterList.get(i).getCid().equals(cid)) {
					// The first chapter hides and disables the left link, so previousChapter is
					// never used for it.
					if (i == 0) {// 第一章
						holder.ll_left_chapter.setVisibility(View.INVISIBLE);
						holder.ll_left_chapter.setClickable(false);
						nextChapter = chapterList.get(i + 1);
						holder.tv_right_chapter_name.setText("第" + (i + 2) + "章 " + chapterList.get(i + 1).getName());
					} else if (i == chapterList.size() - 1) {
						holder.ll_right_chapter.setVisibility(View.INVISIBLE);
						holder.ll_right_chapter.setClickable(false);
						previousChapter = chapterList.get(i - 1);
						holder.tv_left_chapter_name.setText("第" + i + "章 " + chapterList.get(i - 1).getName());
					} else {
						previousChapter = chapterList.get(i - 1);
						holder.tv_left_chapter_name.setText("第" + i + "章 " + chapterList.get(i - 1).getName());
						nextChapter = chapterList.get(i + 1);
						holder.tv_right_chapter_name.setText("第" + (i + 2) + "章 " + chapterList.get(i + 1).getName());
					}

				}
			}
		} else {
			holder.ll_chapter_change.setVisibility(View.GONE);
		}
		// Any other value leaves pay_space as the layout or an earlier bind set it.
		if (visibility == 0) {
			holder.pay_space.setVisibility(View.VISIBLE);
		} else if (visibility == 8) {
			holder.pay_space.setVisibility(View.GONE);
		}
	}

	/**
	 * An allow_repost of 1 adds nothing; any other value appends the no-copy notice. The footer
	 * says "THE END" only when the book status is not 0 and cid is the last chapter in
	 * chapterList. Otherwise it says "TO BE CONTINUED".
	 */
	private void setCopyright(BookInfoHolder holder) {
		String prohibitCopy = "";
		if (bookDetail.getAllow_repost() == 1) {
			prohibitCopy = "";
		} else {
			prohibitCopy = "禁止复制和转载";
		}
		holder.tv_copyright
				.setText("©本文章由作者 " + bookDetail.getAuthor().getName() + " 在白熊阅读创作\n版权所有，侵权必究。" + prohibitCopy);
		if (bookDetail.getStatus() == 0) {
			holder.textView9.setText("——  TO BE CONTINUED  ——");
		} else {
			if (chapterList.size() > 0 && chapterList.get(chapterList.size() - 1).getCid().equals(cid)) {
				holder.textView9.setText("——  THE END  ——");
			} else {
				holder.textView9.setText("——  TO BE CONTINUED  ——");
			}
		}
	}

	/**
	 * The placeholder's button only forwards to onClick2Comment, which the host handles.
	 */
	private void setHasNoReviewsView(BookHasNoReviewsHolder holder) {
		holder.to_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClick2Comment();
			}
		});
	}

	/**
	 * Affects only rows bound afterwards. A notify call is needed for the link to update.
	 */
	public void setHasMoreWonderful(boolean hasMoreWonderful) {
		this.hasMoreWonderful = hasMoreWonderful;
	}

	public void setHasMoreReviews(boolean hasMoreReviews) {
		this.hasMoreReviews = hasMoreReviews;
	}

	/**
	 * The adapter calls onClickMark with the tapped mark position as a string, and onClickMarkNum
	 * with the fragment and authority of a tapped mark Uri. It calls onMarkOnce with the selected
	 * text, a position, a scroll height and a start distance passed through from RichText's
	 * selection callback.
	 */
	public interface onMarkListener {
		/**
		 * 标签内点击监听
		 *
		 * @param markNum
		 */
		void onClickMark(String markNum);

		/**
		 * 标签外点击监听
		 *
		 * @param markNum
		 */
		void onClickMarkNum(String markNum, String type);

		/**
		 * 标签划线监听
		 *
		 * @param markText 标签文本
		 * @param start    标签开始坐标
		 * @param end      标签结束坐标
		 * @param tagColor 标签颜色
		 */
		void onMarkOnce(String markText, int start, int end, String tagColor);

	}

	/**
	 * Gets the neighbour chapter chosen in initChapterData. This can be null if cid was never
	 * found in chapterList.
	 */
	public interface onChapterChangeListener {
		void onChangeChapter(Chapter mode);
	}

	/**
	 * Set through setOnPayInfoListener. onLoadComplete gets a scroll height or "-1", clickIco gets
	 * bookDetail's author id, onClickImg gets non-mark image paths, and onClickContent fires on
	 * taps on the text.
	 */
	public interface onLoadInfoListener {
		void onCallBackPayInfo(String text);

		void onLoadComplete(String text);

		void onCallbackFirstPContent(String des, String imgUrl);

		/**
		 * 点击图片
		 *
		 * @param path
		 */
		void onClickImg(String path);

		/**
		 * 点击文字
		 */
		void onClickContent();

		/**
		 * 点击头像
		 *
		 * @param authorId
		 */
		void clickIco(String authorId);
	}

	/**
	 * The item view is itself the NewBookCellItemView built in onCreateViewHolder.
	 */
	public class RecommendBooksHolder extends RecyclerView.ViewHolder {
		public NewBookCellItemView view;

		public RecommendBooksHolder(View _v) {
			super(_v);
			view = (NewBookCellItemView) _v;
		}
	}

	/**
	 * Wraps the inflated book-list cell. The section title view is shown only on the first list
	 * row.
	 */
	public class BookListItemHolder extends RecyclerView.ViewHolder {
		public BookListItemView layout_bookend;
		public TextView tv_toptext;

		public BookListItemHolder(View v) {
			super(v);
			layout_bookend = (BookListItemView) v.findViewById(R.id.layout_bookend);
			tv_toptext = (TextView) v.findViewById(R.id.tv_toptext);
		}
	}

	/**
	 * Same view type as the wonderful holder. The separate class lets onBindViewHolder send it to
	 * the newest-comment binder.
	 */
	public class BookReviewsHolder extends RecyclerView.ViewHolder {
		public MarkReviewItemView view;

		public BookReviewsHolder(View v) {
			super(v);
			view = (MarkReviewItemView) v;
		}
	}

	/**
	 * Separate class so instanceof sends it to the wonderful-comment binder.
	 */
	public class BookWonderfulReviewHolder extends RecyclerView.ViewHolder {
		public MarkReviewItemView view;

		public BookWonderfulReviewHolder(View v) {
			super(v);
			view = (MarkReviewItemView) v;
		}
	}

	/**
	 * Looks up every header view once. The fields are private, but the outer adapter reads them
	 * directly because this is an inner class.
	 */
	public class BookInfoHolder extends RecyclerView.ViewHolder {
		private View pay_space;
		private ImageView audit_iv;
		private TextView author_say_begin;
		private TextView author_say_end;
		private ImageView iv_vip;
		private CircleImageView icon_author;
		private RichTextView richTextView;
		private TextView author_name;
		private TextView release_time;
		private TextView chaptername;
		private TextView tv_allrank;
		private View rl_fishinfo;
		private TextView tv_fish_cnt;
		private TextView tv_tofeed;
		private View rl_rewardinfo;
		private TextView tv_reward_cnt;
		private TextView tv_toreward;
		private TextView tv_allgiftcnt;
		private RelativeLayout rl_feed_1;
		private CircleImageView icon_feed_1;
		private RelativeLayout rl_feed_2;
		private CircleImageView icon_feed_2;
		private RelativeLayout rl_feed_3;
		private CircleImageView icon_feed_3;
		private RelativeLayout rl_reward_1;
		private CircleImageView icon_reward_1;
		private RelativeLayout rl_rewardcontent;
		private RelativeLayout rl_reward_2;
		private CircleImageView icon_reward_2;
		private RelativeLayout rl_reward_3;
		private CircleImageView icon_reward_3;
		private RelativeLayout rl_feed_temp;
		private CircleImageView icon_feed_temp;
		private RelativeLayout rl_reward_temp;
		private CircleImageView icon_reward_temp;
		private RelativeLayout rl_2feedrank;
		private RelativeLayout rl_2rewardrank;
		private LinearLayout ll_chapter_change;
		private LinearLayout ll_left_chapter;
		private TextView tv_left_chapter_name;
		private LinearLayout ll_right_chapter;
		private TextView tv_right_chapter_name;
		private TextView tv_follow;
		private TextView textView9;
		private TextView tv_copyright;
		private View line_fish;
		private ImageView iv_guide;


		public BookInfoHolder(View v) {
			super(v);
			pay_space = v.findViewById(R.id.pay_space);
			audit_iv = (ImageView) v.findViewById(R.id.audit_iv);
			author_say_begin = (TextView) v.findViewById(R.id.author_say_begin);
			author_say_end = (TextView) v.findViewById(R.id.author_say_end);
			iv_vip = (ImageView) v.findViewById(R.id.iv_vip);
			icon_author = (CircleImageView) v.findViewById(R.id.icon_author);
			richTextView = (RichTextView) v.findViewById(R.id.rich_tv);
			author_name = (TextView) v.findViewById(R.id.author_name);
			release_time = (TextView) v.findViewById(R.id.release_time);
			chaptername = (TextView) v.findViewById(R.id.chaptername);
			tv_allrank = (TextView) v.findViewById(R.id.tv_allrank);
			rl_fishinfo = v.findViewById(R.id.rl_fishinfo);
			tv_fish_cnt = (TextView) v.findViewById(R.id.tv_fish_cnt);
			tv_tofeed = (TextView) v.findViewById(R.id.tv_tofeed);
			rl_rewardinfo = v.findViewById(R.id.rl_rewardinfo);
			tv_reward_cnt = (TextView) v.findViewById(R.id.tv_reward_cnt);
			tv_toreward = (TextView) v.findViewById(R.id.tv_toreward);
			tv_allgiftcnt = (TextView) v.findViewById(R.id.tv_allgiftcnt);
			rl_feed_1 = (RelativeLayout) v.findViewById(R.id.rl_feed_1);
			icon_feed_1 = (CircleImageView) v.findViewById(R.id.icon_feed_1);
			rl_feed_2 = (RelativeLayout) v.findViewById(R.id.rl_feed_2);
			icon_feed_2 = (CircleImageView) v.findViewById(R.id.icon_feed_2);
			rl_feed_3 = (RelativeLayout) v.findViewById(R.id.rl_feed_3);
			icon_feed_3 = (CircleImageView) v.findViewById(R.id.icon_feed_3);
			rl_reward_1 = (RelativeLayout) v.findViewById(R.id.rl_reward_1);
			icon_reward_1 = (CircleImageView) v.findViewById(R.id.icon_reward_1);
			rl_rewardcontent = (RelativeLayout) v.findViewById(R.id.rl_rewardcontent);
			rl_reward_2 = (RelativeLayout) v.findViewById(R.id.rl_reward_2);
			icon_reward_2 = (CircleImageView) v.findViewById(R.id.icon_reward_2);
			rl_reward_3 = (RelativeLayout) v.findViewById(R.id.rl_reward_3);
			icon_reward_3 = (CircleImageView) v.findViewById(R.id.icon_reward_3);
			rl_feed_temp = (RelativeLayout) v.findViewById(R.id.rl_feed_temp);
			icon_feed_temp = (CircleImageView) v.findViewById(R.id.icon_feed_temp);
			rl_reward_temp = (RelativeLayout) v.findViewById(R.id.rl_reward_temp);
			icon_reward_temp = (CircleImageView) v.findViewById(R.id.icon_reward_temp);
			rl_2feedrank = (RelativeLayout) v.findViewById(R.id.rl_2feedrank);
			rl_2rewardrank = (RelativeLayout) v.findViewById(R.id.rl_2rewardrank);
			ll_chapter_change = (LinearLayout) v.findViewById(R.id.ll_chapter_change);
			ll_left_chapter = (LinearLayout) v.findViewById(R.id.ll_left_chapter);
			tv_left_chapter_name = (TextView) v.findViewById(R.id.tv_left_chapter_name);
			ll_right_chapter = (LinearLayout) v.findViewById(R.id.ll_right_chapter);
			tv_right_chapter_name = (TextView) v.findViewById(R.id.tv_right_chapter_name);
			tv_follow = (TextView) v.findViewById(R.id.tv_follow);
			textView9 = (TextView) v.findViewById(R.id.textView9);
			tv_copyright = (TextView) v.findViewById(R.id.tv_copyright);
			line_fish = v.findViewById(R.id.line_fish);
			iv_guide = (ImageView) v.findViewById(R.id.iv_guide);
			// Hands the guide image to the adapter, because setFollowGuide and addFollowBook use
			// the field instead of a holder.
			followGuideIv = iv_guide;
		}
	}

	/**
	 * Holds only the button that asks the user to write the first comment.
	 */
	public class BookHasNoReviewsHolder extends RecyclerView.ViewHolder {
		public Button to_comment;

		public BookHasNoReviewsHolder(View v) {
			super(v);
			to_comment = (Button) v.findViewById(R.id.to_comment);
		}
	}
}
