/*
 * Shows a dialog offering camera, gallery or cancel, sized to six sevenths of the screen width.
 * onCreate inflates the layout, sets it as content, widens the window and wires all three buttons
 * to this class's onClick. Camera and gallery report true or false to the optional listener and
 * then dismiss, while cancel only dismisses. The context must be an Activity, since the screen
 * size is read from its window manager.
 */
package com.engine.library.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.engine.library.analyze.R;

public class SelectCameraGalleryDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private TextView mCameraTv;
    private TextView mGalleryTv;
    private TextView cancel;

    public SelectCameraGalleryDialog(Context context) {
        // The dialog style is applied at construction, before onCreate sets any content.
        super(context, R.style.DialogNormalStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_select_camera_gallery, null);
        initView(view);
        initWidget();
        setupListener(view);
    }

    private void initView(View view) {
        mCameraTv = (TextView) view.findViewById(R.id.camera_type_tv);
        mGalleryTv = (TextView) view.findViewById(R.id.gallery_type_tv);
        cancel = (TextView) view.findViewById(R.id.cancel);
        setContentView(view);
    }

    private void setupListener(View view) {
        mCameraTv.setOnClickListener(this);
        mGalleryTv.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void initWidget() {
        initWidthHeight();
    }

    private void initWidthHeight() {
        int[] size = getScreenWidthHeight(mContext);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Multiplication runs before integer division, so a 1080-pixel-wide screen gives 1080 * 6
        // = 6480, then 6480 / 7 = 925 pixels. The height keeps the value the style gives.
        attributes.width = size[0] * 6/7;
        window.setAttributes(attributes);
    }

    /**
     * Returns {width, height} in pixels, or {0, 0} when the context is null.
     */
    private int[] getScreenWidthHeight(Context context) {
        int[] size = new int[2];
        if (context == null) {
            return size;
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        size[0] = width;
        size[1] = height;
        return size;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_type_tv) {
            handleClickCameraGallery(true);

        } else if (id == R.id.gallery_type_tv) {
            handleClickCameraGallery(false);

        } else if (id == R.id.cancel) {
            dismiss();
        }
    }

    private void handleClickCameraGallery(boolean fromCamera) {
        // The dialog is dismissed after the callback whether or not a listener is set.
        if (mListener != null) {
            mListener.onSelectCameraGallery(fromCamera);
        }
        dismiss();
    }

    /**
     * Public field, also set through setOnSelectCameraGalleryListener; when null, a choice only
     * dismisses the dialog.
     */
    public OnSelectCameraGalleryListener mListener;
    public void setOnSelectCameraGalleryListener(OnSelectCameraGalleryListener listener) {
        mListener = listener;
    }

    public interface OnSelectCameraGalleryListener {
        void onSelectCameraGallery(boolean isCameraClick); // true: camera, false: gallery
    }

}
