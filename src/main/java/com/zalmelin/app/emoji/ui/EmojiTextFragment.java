/*
 * Binds host-supplied content, edit text and toggle button to an EmotionKeyboard whose panel is
 * emoji_frame. The fragment swaps two child fragments inside that panel: the emoji grid and the
 * face-text grid. Taps in either child come back through the click callbacks, and the child's own
 * helper inserts the text into the bound edit text. Keyboard state changes show or hide the
 * face-text tab bar and are forwarded to the host as a height.
 */
package com.zalmelin.app.emoji.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.emoji.Emoji;
import com.zalmelin.app.emoji.EmotionKeyboard;
import com.zalmelin.app.emoji.callback.EditTextFocusListener;
import com.zalmelin.app.emoji.callback.EmojiFaceStateListener;
import com.zalmelin.app.fragment.base.ZalmelinFragment;
import com.engine.library.common.tools.CommonTools;
import com.zalmelin.app.skinloader.SkinManager;

/**
 * Hosts the emoji grid and the text-face pages in emoji_frame, and relays emotion keyboard state
 * to its own listener. Call the setters below before initView, because init reads their fields
 * then. The edit text must be an EditText, or the cast in init throws.
 */
public class EmojiTextFragment extends ZalmelinFragment implements FaceFragment.OnEmojiClickListener,EmojiFaceStateListener,FaceTextFragment.OnFaceTextClickListener {

    private View mEmojiViewLine1;
    private View mEmojiViewLine2;

    private FrameLayout mEmojilayout;
    private LinearLayout mFaceTextLayout;

    private EmotionKeyboard mEmotionKeyboard;
    private FaceFragment mFaceFragment;
    private FaceTextFragment mFaceTextFragment;

    private FrameLayout mEmojiTextLayout;
    private View contentView;
    private View editText;
    private View emojiView;

    private ImageView mEmojiImageView;
    private TextView mFaceTextTextView;

    /**
     * 0 selects the emoji grid and 1 the face-text pages; it starts at 0, so the emoji grid is
     * shown first.
     */
    private int position;

    /**
     * This host listener receives a pixel height, not the keyboard state code.
     */
    private EmojiFaceStateListener mEmojiFaceStateListener;

    private EditTextFocusListener mEditTextFocusListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_emojitext_layout;
    }

    @Override
    protected void initView() {
        mEmojiViewLine1=rootView.findViewById(R.id.emoji_view_line_1);
        mEmojiViewLine2=rootView.findViewById(R.id.emoji_view_line_2);

        // The panel is looked up before init so that it is non-null when bound as the keyboard's
        // emotion view.
        mEmojilayout = (FrameLayout)rootView.findViewById(R.id.emoji_frame);
        mFaceTextLayout = (LinearLayout)rootView.findViewById(R.id.face_text_layout);
        mEmojiImageView = (ImageView)rootView.findViewById(R.id.emoji_image);
        mFaceTextTextView = (TextView)rootView.findViewById(R.id.face_text_tv);

        mEmojiImageView.setOnClickListener(mOnClickListener);
        mFaceTextTextView.setOnClickListener(mOnClickListener);

        // init runs while the view is created, so the host's setters only take effect if called
        // before that.
        init();
    }

    /**
     * Each tab only records its position; setThemeMode restyles both tabs and shows the matching
     * child.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.emoji_image:
                    //切换到系统emoji
                    position = 0;
                    setThemeMode(position);
                    break;
                case  R.id.face_text_tv:
                    //系统文本emoji
                    position = 1;
                    setThemeMode(position);
                    break;
            }
        }
    };

    /**
     * This fragment is the keyboard's state listener, and the host's focus listener is passed
     * through. The two children are created here but only added to the panel in showEmoji.
     */
    public void init() {
        mEmotionKeyboard = EmotionKeyboard.with(this)
                .bindToContent(contentView)
                .bindToEditText((EditText) editText)
                .bindToEmotionButton(emojiView)
                .setEmotionView(mEmojilayout)
                .setEmojiFaceStateListener(this)
                .setEditTextFocusListener(mEditTextFocusListener);

        //系统emoji
        mFaceFragment = new FaceFragment();
        mFaceFragment.setListener(this);

        mFaceTextFragment = new FaceTextFragment();
        mFaceTextFragment.setOnFaceTextClickListener(this);
    }

    public EmotionKeyboard getEmotionKeyboard() {
        return mEmotionKeyboard;
    }

    /**
     * Hides the face-text bar and returns the keyboard's result. Returns false when init has not
     * yet built the keyboard.
     */
    public boolean hideEmojiText(boolean isAnimation) {
        if(null != mEmotionKeyboard){
            mFaceTextLayout.setVisibility(View.GONE);
            return mEmotionKeyboard.hideEmotionLayout(isAnimation);
        }
        return false;
    }
    public boolean hideEmojiText() {
        return hideEmojiText(true);
    }

    public void hideViewLine(){
        mEmojiViewLine1.setVisibility(View.GONE);
        mEmojiViewLine2.setVisibility(View.GONE);
    }

    public void shoWViewLine(){
        mEmojiViewLine1.setVisibility(View.VISIBLE);
        mEmojiViewLine2.setVisibility(View.VISIBLE);
    }

    /**
     * The selected tab gets the color_eef1f3_151515 background and the other gets white; 0
     * highlights the emoji image.
     */
    private void setThemeMode(int pagerPosition) {
        if(pagerPosition == 0){
            SkinManager.with(mEmojiImageView)
                    .addViewAttrs("background", R.color.color_eef1f3_151515)
                    .applySkin(true);
            SkinManager.with(mFaceTextTextView)
                    .addViewAttrs("background", R.color.color_ffffff)
                    .applySkin(true);
        }else{
            SkinManager.with(mEmojiImageView)
                    .addViewAttrs("background", R.color.color_ffffff)
                    .applySkin(true);
            SkinManager.with(mFaceTextTextView)
                    .addViewAttrs("background", R.color.color_eef1f3_151515)
                    .applySkin(true);
        }

        showEmoji();

    }

    public EmojiTextFragment setEmojiTextLayout(FrameLayout view){
        mEmojiTextLayout =view;
        return this;
    }

    public EmojiTextFragment setFContentView(View view){
        contentView = view;
        return this;
    }

    public EmojiTextFragment setFEditText(View view){
        editText = view;
        return this;
    }

    public EmojiTextFragment setEmojiView(View view){
        emojiView = view;
        return this;
    }

    public EmojiTextFragment setEmojiFaceStateListener(EmojiFaceStateListener statusListener){
        mEmojiFaceStateListener = statusListener;
        return this;
    }

    public EmojiTextFragment setEditTextFocusListener(EditTextFocusListener listener){
        mEditTextFocusListener = listener;
        return this;
    }


    /**
     * Both children are added together the first time, detected through mFaceFragment.isAdded.
     * Later calls only switch which one is shown, based on position.
     */
    public void showEmoji(){
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(!mFaceFragment.isAdded()){
            transaction.add(R.id.emoji_frame, mFaceFragment).add(R.id.emoji_frame, mFaceTextFragment);
        }
        if(position == 0) {
            transaction.show(mFaceFragment).hide(mFaceTextFragment);
        }else{
            transaction.show(mFaceTextFragment).hide(mFaceFragment);
        }
        transaction.commit();

        // The host layout is optional; when set, it is made visible along with the panel.
        if(mEmojiTextLayout!= null){
            if(mEmojiTextLayout.getVisibility() != View.VISIBLE){
                mEmojiTextLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The cast requires the bound edit text to be an EditText.
     */
    @Override
    public void onEmojiClick(Emoji emoji) {
        if(mFaceFragment!= null){
            mFaceFragment.onEmojiClick(emoji,(EditText)editText);
        }
    }

    /**
     * A state of STATE_CLOSE hides the tab bar and reports 0. Any other state shows the bar and
     * reports 198dp in pixels, for example 396px at density 2.
     */
    @Override
    public void onStateChange(int state) {
        int height = 0;
        if(state == EmotionKeyboard.STATE_CLOSE){
            mFaceTextLayout.setVisibility(View.GONE);
        }else{
            mFaceTextLayout.setVisibility(View.VISIBLE);
            height = CommonTools.dip2px(getActivity(), 198);
        }

        if(mEmojiFaceStateListener != null){
            mEmojiFaceStateListener.onStateChange(height);
        }

    }

    /**
     * Delegates insertion to the face-text child with the same EditText cast.
     */
    @Override
    public void onTextClick(String faceText) {
        if(mFaceTextFragment!= null){
            mFaceTextFragment.onFaceTextClick(faceText,(EditText)editText);
        }
    }
}
