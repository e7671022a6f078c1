/*
 * SimpleDialog that warns about Wi-Fi and offers a button to SettingActivity. When showRead is
 * true and the local book record exists with isSyncdone() true, it adds a read-direct button that
 * loads the first author's portrait thumbnail with Ion, falls back to a 20dp default avatar chosen
 * by sex, saves the bitmap and opens BookReadActivity with the book id, action and saved file
 * path. showRead is read in onCreate, so it must be set before the dialog is first shown.
 */
package com.zalmelin.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookReadActivity;
import com.zalmelin.app.activity.SettingActivity;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.utils.DisplayUtils;
import com.engine.library.common.tools.CommonTools;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class WifiDialog extends SimpleDialog {
    private Context mContext;
    private String action;
    private OldMyBook myBook;
    private String bookId;
    private boolean showRead = true;

    public WifiDialog(Context context, String book_id, String act) {
        super(context);
        mContext = context;
        action = act;

        // The book is looked up once, here, so its sync state at construction time decides whether
        // the read button appears.
        OldMyBookDao addedBookDao = new OldMyBookDao(context);
        myBook = addedBookDao.findBook(book_id);

        bookId = book_id;
    }

    public void showRead(boolean b) {
        showRead = b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This uses SimpleDialog's overridden setTitle(int), which fills the custom title view.
        setTitle(R.string.wifi_desc);
        setPositiveButton(R.string.wifi_gosetting, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(mContext, SettingActivity.class);
                mContext.startActivity(it);
            }
        });

        // Without the read option only the settings button is configured.
        if (!showRead) {
            return;
        }

        if (myBook != null && myBook.isSyncdone()) {
            setNegativeButton(R.string.read_direct, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Defaults apply when the first author or its fields are missing; sex falls
                    // back to "M".
                    String portrait = "";
                    String sex = "M";
                    // Any exception, such as a missing book or an empty authors list, clears
                    // portrait; if getPortrait succeeds but getSex throws, portrait is still reset
                    // to "".
                    try {
                        portrait = myBook.getBook().getAuthors().get(0).getPortrait();
                        sex = myBook.getBook().getAuthors().get(0).getSex();
                    } catch (Exception e) {
                        portrait = "";
                    }
                    if (TextUtils.isEmpty(portrait)) {
                        // An empty portrait becomes "default.png", so the load below requests
                        // "default.png_thumb".
                        portrait = "default.png";
                    }

                    final String finalSex = sex;
                    Ion.with(mContext).load(portrait + "_thumb").asBitmap().setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {
                            // The callback runs whether or not the load succeeded, and a failed
                            // load arrives as a null result.
                            Bitmap bitmap = result;

                            // Fall back to the default avatar when the thumbnail could not be loaded
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                                        finalSex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal);
                                int li = DisplayUtils.dip2px(20);
                                int uw = DisplayUtils.dip2px(20);
                                // Both dimensions are 20dp converted to pixels.
                                bitmap = CommonTools.scaleBitmap(bitmap, li, uw);
                            }

                            // The bitmap is written to storage, and only its file path is passed
                            // on in the intent.
                            String filePath = CommonTools.saveCroppedImage(mContext, bitmap);

                            Intent it = new Intent(mContext, BookReadActivity.class);

                            int bci = -1;

                            it.putExtra("book_catalog_index", bci);
                            it.putExtra("key_book_id", bookId);
                            it.putExtra("action", action);
                            it.putExtra("filePath", filePath);

                            mContext.startActivity(it);
                        }
                    });
                }
            });
        }
    }
}
