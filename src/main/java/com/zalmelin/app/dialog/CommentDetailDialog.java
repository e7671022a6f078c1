/*
 * Shows the action dialog for one comment and can also compose a share image for it. The report
 * button is always shown, and the delete button only when the viewer is the current user or the
 * author; each button tells the listener, dismisses the dialog and logs an analytics event. The
 * image is built by a chain of Picasso callbacks: bgTarget gets the background, a user target
 * draws the avatar under it, drawOthers adds the text, and a cover target adds the cover. The
 * finished bitmap goes to finalTarget, so that field must be set before the background loads.
 */
package com.zalmelin.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalmelin.app.R;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.utils.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CommentDetailDialog extends Dialog {

    /**
     * Receives the report and delete clicks, which are forwarded before the dialog closes.
     */
    public interface DetailDialogListener {
        void report();

        void delete();
    }

    private Context mContext;

    private DetailDialogListener mListener;

    private Comment review;

    /**
     * Kept in fields because Picasso holds targets only weakly; without a strong reference a
     * pending avatar or cover load could be collected before its callback runs.
     */
    private Target coverTarget;

    private Target userTarget;

    private String realContent;

    private String author;

    private String content;

    private Bitmap shareBitmap;

    private boolean isCurrentUser;

    private boolean isAuthor;

    /**
     * Receives the composed share bitmap from whichever branch finishes the chain, or the failure
     * if the background cannot load.
     */
    private Target finalTarget;

    public CommentDetailDialog(Context context, Bitmap bitmap, Comment review, boolean isCurrentUser, boolean isAuthor) {
        super(context, R.style.DialogNormalStyle);
        this.mContext = context;
        this.isCurrentUser = isCurrentUser;
        this.isAuthor = isAuthor;
        this.review = review;
        this.shareBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_comment_detail, null);
        setContentView(view);
        initView(view);
        initWidget();
    }

    private void initView(View view) {

        Button report_btn = (Button) view.findViewById(R.id.btn_report);
        Button del_btn = (Button) view.findViewById(R.id.btn_del);

        // Both branches show report, so the flags only decide whether delete is visible.
        if (isCurrentUser || isAuthor) {
            report_btn.setVisibility(View.VISIBLE);
            del_btn.setVisibility(View.VISIBLE);

        } else {
            report_btn.setVisibility(View.VISIBLE);
            del_btn.setVisibility(View.GONE);
        }

        report_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.report();
                }
                CommentDetailDialog.this.dismiss();

                MobclickAgent.onEvent(mContext, "comments_clickcomplaint");
            }
        });

        del_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.delete();
                }
                CommentDetailDialog.this.dismiss();

                MobclickAgent.onEvent(mContext, "comments_deletecomment");

            }
        });

        if (review != null && review.getUserInfo() != null) {
            review.getUserInfo().getNickname();
        }
        if (review.getBook() == null) {
            return;
        }
    }


    /**
     * Starts the image chain; the 440x1700 background size fixes the coordinate space that every
     * later drawing offset assumes.
     */
    private void createImage(Target finalTarget) {

        this.finalTarget = finalTarget;
        Picasso.with(mContext).load(R.mipmap.share_review_bg).resize(440, 1700).into(bgTarget);
    }

    /**
     * Entry point of the chain: draws on a fresh ARGB_8888 bitmap the size of the background, so
     * the background itself is never drawn on.
     */
    public Target bgTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bg, Picasso.LoadedFrom loadedFrom) {
            //画板
            LogUtil.d(getClass(), "share review bg:" + bg.getWidth() + "," + bg.getHeight());

            final Bitmap newb = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas cv = new Canvas(newb);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            User user = review.getUserInfo();
            // With a user, the background is drawn later inside the avatar callback so it can be
            // layered over the avatar; without one, it is drawn here straight away.
            if (user != null) {
                userTarget = getUserTarget(newb, bg, cv, paint);
                //用户头像
                if (!TextUtils.isEmpty(user.getIcon())) {
                    Picasso.with(mContext).load(user.getIcon()).resize(160, 160).into(userTarget);
                } else {
                    Picasso.with(mContext).load(R.mipmap.girl_normal).resize(160, 160).into(userTarget);
                }
            } else {
                LogUtil.d(getClass(), "no user");
                cv.drawBitmap(bg, 0f, 0f, paint);
                drawOthers(newb, cv, paint);
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            LogUtil.d(getClass(), "share book bg failed");
            if (finalTarget != null) {
                finalTarget.onBitmapFailed(drawable);
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            LogUtil.d(getClass(), "onPrepareLoad");
        }
    };

    /**
     * The four arguments are captured so the avatar callback keeps drawing on the same canvas and
     * bitmap that bgTarget created.
     */
    private Target getUserTarget(final Bitmap newb, final Bitmap bg, final Canvas cv, final Paint paint) {
        return new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

                LogUtil.d(getClass(), "share review user success:" + bitmap);

                Matrix matrix = new Matrix();
                // Canvas.setMatrix replaces the whole transform, so each step sets an absolute
                // position. Here the 160x160 avatar spans (140,203) to (300,363); its centre x of
                // 220 matches the centred nickname on a 440-wide background.
                matrix.setTranslate(140f, 203f);
                cv.setMatrix(matrix);

                cv.drawBitmap(bitmap, 0f, 0f, paint);
                cv.save();
                cv.restore();

                //在画板顶层加载背景图覆盖头像
                Matrix matrix2 = new Matrix();
                matrix2.setTranslate(0f, 0f);
                cv.setMatrix(matrix2);
                cv.drawBitmap(bg, 0f, 0f, paint);

                drawOthers(newb, cv, paint);
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                LogUtil.d(getClass(), "share review user failed");
                // A failed avatar load still produces an image: the background alone, then the
                // rest of the content.
                cv.drawBitmap(bg, 0f, 0f, paint);

                drawOthers(newb, cv, paint);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }
        };
    }

    /**
     * Last link of the chain; both callbacks hand the same bitmap to finalTarget, with or without
     * the cover.
     */
    private Target getCoverTarget(final Bitmap newb, final Canvas cv, final Paint paint) {
        return new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                //封面
                LogUtil.d(getClass(), "cover bitmap");
                //绘制封面
                Matrix matrix = new Matrix();
                // The 42x60 cover spans x 318 to 360; on a 440-wide background that leaves the
                // same 80 px right margin that the left-aligned book text uses.
                matrix.setTranslate(318f, 1072f);
                cv.setMatrix(matrix);
                cv.drawBitmap(bitmap, 0f, 0f, paint);
                if (finalTarget != null) {
                    finalTarget.onBitmapLoaded(newb, null);
                }
                LogUtil.d(getClass(), "create review image end:" + newb);
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                LogUtil.d(getClass(), "share review cover failed");

                if (finalTarget != null) {
                    finalTarget.onBitmapLoaded(newb, null);
                }
                LogUtil.d(getClass(), "create review image end:" + newb);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }
        };
    }

    /**
     * Draws the text layers in order and then ends the chain in one of two ways: by waiting for
     * the cover load, or at once when there is no book or cover URL.
     */
    private void drawOthers(final Bitmap newb, final Canvas cv, final Paint paint) {
        //昵称
        drawUserName(newb, cv);

        //书评标题
        drawTitle(cv);

        //书评正文
        drawReview(newb, cv, paint);

        //书籍名称
        if (review.getBook() != null) {
            drawSubTitle(cv);
            drawBookName(cv);
            drawAutherName(cv);
        }

        //书籍图标
        if (review.getBook() != null && !TextUtils.isEmpty(review.getBook().getCover())) {
            //书籍封面
            LogUtil.d(getClass(), "cover:" + review.getBook().getCover());
            coverTarget = getCoverTarget(newb, cv, paint);

            Picasso.with(mContext).load(review.getBook().getCover()).resize(42, 60).into(coverTarget);
        } else {
            LogUtil.d(getClass(), "share review no cover");

            LogUtil.d(getClass(), "create review image end:" + newb);
            if (finalTarget != null) {
                finalTarget.onBitmapLoaded(newb, null);
            }
        }
    }

    private void drawUserName(Bitmap newb, Canvas cv) {
        User user = review.getUserInfo();
        if (user != null) {
            TextPaint tp3 = new TextPaint();
            tp3.setAntiAlias(true);
            tp3.setTextAlign(Paint.Align.CENTER);
            tp3.setTypeface(Typeface.DEFAULT_BOLD);
            tp3.setColor(Color.WHITE);
            tp3.setTextSize(28);
            Matrix matrix3 = new Matrix();
            matrix3.setTranslate(0f, 405f);
            cv.setMatrix(matrix3);
            float centerX = (newb.getWidth() / 2f);
            // Text is centred on the bitmap width, for example x 220 for a 440 px background, with
            // its baseline at y 405 just below the avatar.
            cv.drawText(user.getNickname(), centerX, 0f, tp3);
            cv.save();
            cv.restore();
        }
    }

    private void drawTitle(Canvas cv) {
        //书评标题
        TextPaint tp2 = new TextPaint();
        tp2.setAntiAlias(true);
        tp2.setTypeface(Typeface.DEFAULT_BOLD);
        tp2.setColor(Color.parseColor("#fa7088"));
        tp2.setTextSize(18);
        Matrix matrix = new Matrix();
        matrix.setTranslate(80f, 500f);
        cv.setMatrix(matrix);
        cv.drawText(review.getTitle(), 0f, 0f, tp2);
        cv.save();
        cv.restore();
    }

    private void drawReview(Bitmap newb, Canvas cv, Paint paint) {

        // The body is laid out in a separate 440 px tall bitmap whose width is the image width
        // minus 80 px margins on both sides, for example 440-160=280. Text that wraps past 440 px
        // is cut off at that bitmap's edge instead of running into the book section.
        Bitmap b = Bitmap.createBitmap(newb.getWidth() - 80 * 2, 440, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        TextPaint tp4 = new TextPaint();
        tp4.setAntiAlias(true);
        tp4.setColor(Color.parseColor("#3a3d40"));
        tp4.setTextSize(18);
        // Wraps to the sub-bitmap width with normal line spacing plus 5 px extra per line.
        StaticLayout layout = new StaticLayout(review.getAnalyzedContent().toString(), tp4, b.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 5.0F, true);
        layout.draw(c);
        c.save();
        c.restore();

        Matrix matrix = new Matrix();
        // Placing the sub-bitmap at (80,520) puts the body between y 520 and 960, below the title
        // baseline at 500.
        matrix.setTranslate(80f, 520f);
        cv.setMatrix(matrix);
        cv.drawBitmap(b, 0f, 0f, paint);
        cv.save();
        cv.restore();
    }

    private void drawSubTitle(Canvas cv) {

        // The book block stacks three baselines at x 80: subtitle at 1082, name at 1105, author at
        // 1130.
        String topic = AppUtils.getSubtitleFromBook(review.getBook(), true);

        TextPaint tp5 = new TextPaint();
        tp5.setAntiAlias(true);
        tp5.setColor(Color.parseColor("#2e9fff"));
        tp5.setTextSize(14);
        Matrix matrix5 = new Matrix();
        matrix5.setTranslate(80f, 1082f);
        cv.setMatrix(matrix5);
        cv.drawText(topic, 0f, 0f, tp5);
        cv.save();
        cv.restore();
    }

    private void drawBookName(Canvas cv) {

        String bookName = review.getBook().getName();

        TextPaint tp6 = new TextPaint();
        tp6.setAntiAlias(true);
        tp6.setTypeface(Typeface.DEFAULT_BOLD);
        tp6.setColor(Color.parseColor("#2e9fff"));
        tp6.setTextSize(20);
        Matrix matrix6 = new Matrix();
        matrix6.setTranslate(80f, 1105f);
        cv.setMatrix(matrix6);
        cv.drawText(bookName, 0f, 0f, tp6);
        cv.save();
        cv.restore();
    }

    private void drawAutherName(Canvas cv) {

        List<Author> authors = review.getBook().getAuthors();
        // A null or empty author list draws nothing; otherwise only the first author is shown,
        // after the localized label.
        if (authors == null || authors.size() == 0) {
            return;
        }
        Author author = authors.get(0);

        TextPaint tp7 = new TextPaint();
        tp7.setAntiAlias(true);
        tp7.setColor(Color.parseColor("#abaeb0"));
        tp7.setTextSize(14);
        Matrix matrix7 = new Matrix();
        matrix7.setTranslate(80f, 1130f);
        cv.setMatrix(matrix7);
        cv.drawText(mContext.getString(R.string.author) + " " + author.getName(), 0f, 0f, tp7);
        cv.save();
        cv.restore();

    }

    private void initWidget() {
        initWidthHeight();
    }

    /**
     * Sets the dialog width to four fifths of the screen width, for example 1080 px gives 864 px.
     * The context must be an Activity for the cast to succeed.
     */
    private void initWidthHeight() {

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;// 屏幕宽（像素，如：480px）

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = screenWidth * 4 / 5; // 宽度
        window.setAttributes(lp);

    }

    public void setListener(DetailDialogListener listener) {
        this.mListener = listener;
    }
}
