/*
 * Shows one post image sized to the content width, with a hint overlay for very tall images. init
 * reads the screen size and inflates the layout once. setImage works out the display height from
 * the image's reported size and picks a scale type. For very tall images it crops the top part
 * through a Glide transformation, then loads the path and forwards taps to the given listener.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.community.adapter.PostDetailAdapter;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.ScreenUtils;
import com.zalmelin.app.utils.glideutils.CropTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

public class PostReadImageView extends RelativeLayout {
    private RelativeLayout relativeLayout;
    private ImageView imageView;
    private Context context;
    /**
     * Available width: screen width minus 30dp, the reference for the scale factor.
     */
    private float ivWidth;
    private int screenHeight;

    public PostReadImageView(Context context) {
        super(context);
        init(context);
    }

    public PostReadImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostReadImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        screenHeight=ScreenUtils.getScreenHeight(context);
        ivWidth = ScreenUtils.getScreenWidth(context)- DisplayUtils.dip2px(30f);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.post_read_image_view,this,true);
        // iv_hint is the overlay shown only for capped and cropped tall images.
        relativeLayout = (RelativeLayout) findViewById(R.id.iv_hint);
        imageView = (ImageView) findViewById(R.id.iv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setImage(int imageWidth, int imageHeight, final String path, final PostDetailAdapter.ClickListener clickListener) {
        CropTransformation cropTransformation=null;
        try {
            // Hidden first so a reused view drops any overlay left from a previous tall image.
            relativeLayout.setVisibility(GONE);
            // Without a positive width and height, the layout and scale type are left unchanged
            // and the image loads uncropped.
            if(imageWidth>0&&imageHeight>0) {
                ViewGroup.LayoutParams vl = imageView.getLayoutParams();
                // Ratio of image width to available width; at or below 1 the image is no wider
                // than the view.
                float scale = imageWidth/ivWidth;//缩放比
                int originalHeight=-1;//原来的高度
                if (scale <= 1) {//图片小于等于屏幕宽度的
                    vl.height = imageHeight;
                    // For a narrow image, the raw height is kept unless height divided by scale
                    // exceeds the screen. For example, width 500, height 2000, ivWidth 1000 and
                    // screen 1800 give scale 0.5 and 2000 / 0.5 = 4000, so the view becomes 4000
                    // tall.
                    originalHeight=(int) (vl.height/scale);//缩放前的高度
                    if(originalHeight>screenHeight){//小于一个屏幕高度的不做处理
                        vl.height = (int) (vl.height/scale);
                    }
                } else {//大于屏幕宽度的
                    // A wider image is shrunk by the same ratio: width 2000 and height 8000 with
                    // ivWidth 1000 give scale 2 and a height of 4000.
                    vl.height = (int) (imageHeight / scale);
                }
                // Three bands: below the screen height the image is centred inside, at 3000 or
                // more it is capped and cropped, and anything in between fits the centre.
                if (vl.height < screenHeight) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else if(vl.height >= 3000){//高度大于3000的进行裁剪(限制)
                    int otherHeight = 3000;
                    // Crop height in source pixels is 3000 times scale when the height was
                    // rescaled above. In the 500 by 2000 example this gives 1500, and in the 2000
                    // by 8000 example it gives 6000.
                    if(originalHeight>screenHeight||scale>1){
                        otherHeight = (int) (otherHeight*scale);
                        if(otherHeight>3000){
                            otherHeight = (int) (3000*scale);
                        }
                    }

                    vl.height = 3000;
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    // Keeps the top imageWidth by otherHeight region, so the capped view starts at
                    // the image's top edge.
                    cropTransformation=new CropTransformation(context, imageWidth, otherHeight, CropTransformation.CropType.TOP);
                    relativeLayout.setVisibility(VISIBLE);
                }else{
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                imageView.setLayoutParams(vl);
            }
            if(cropTransformation!=null){
                // Loaded at original size so the crop sizes, given in source pixels, apply to the
                // full image.
                Glide.with(context)
                        .load(path)
                        .transform(cropTransformation)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(imageView);
            }
            else {
                Glide.with(context).load(path).into(imageView);
            }

            // The tap hands the image path back to the caller.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.imageClick(path);
                }
            });
        }catch (Exception e){
            // An exception skips every remaining step, including attaching the click listener.
            e.printStackTrace();
        }
    }
}
