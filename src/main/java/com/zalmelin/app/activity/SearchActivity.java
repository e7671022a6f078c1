/*
 * Hosts a search screen that switches one container between a hot-search fragment and a
 * search-results fragment. Queries come from the search button, the keyboard's search action and
 * the SearchSystemFragmentInterface method onClickSearch. onClickSearch saves the query, stores it
 * in the static mKey, and then either adds the results fragment or asks the existing one to
 * reload. setupFragment hides every other added fragment and shows the chosen one. The results
 * fragment is put on the back stack, so Back returns to hot search. A shield icon flips the static
 * shield flag between "1" and "0" and reruns the current query.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.fragment.HotSearchFragment;
import com.zalmelin.app.fragment.SearchResultFragment;
import com.zalmelin.app.interfac.SearchSystemFragmentInterface;
import com.zalmelin.app.manager.DBMananger;
import com.zalmelin.app.utils.ToolUtils;
import com.zalmelin.app.view.ClearEditText;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseFragmentActivity implements SearchSystemFragmentInterface {

    /**
     * These are the tags under which the two fragments are registered with the fragment manager.
     * The same strings are the values of mFragmentType, so setupFragment uses one string both to
     * decide which fragment to build and to look it up.
     */
    private static final String TAG_HISTORY = "hot_search";
    private static final String TAG_SEARCH_RESULT = "search_result";

    /**
     * Holds the fragment that should be shown next. It starts at hot search, is set to results by
     * onClickSearch and is reset by onBackPressed. It decides whether a search builds the results
     * fragment or reloads the existing one.
     */
    private String mFragmentType = TAG_HISTORY;
    /**
     * Holds every fragment this activity created or found restored. After Back pops the results
     * fragment, a later search adds a fresh instance, so the list can still hold removed
     * fragments. That is why the loops here check isAdded or scan from the end.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Static, so the last submitted query survives recreation of this activity; it is cleared
     * when the activity finishes. Every search path writes it before the results fragment reads it.
     */
    public static String mKey;
    public ClearEditText mSearchEt;
    public TextView search_btn;
    public ImageView shield_iv;
    /**
     * Shield state as a string, "1" at start. Each shield tap flips it to the other value and
     * swaps the icon to match.
     */
    public static String  shield= "1";
    public ImageButton ib_back;
    private ShieldApi shieldApi;
    private boolean hasShiled;
    private TextView shieldTxt;
    /**
     * Copied from the boolean intent extra "isDefaultTag", which is false when absent. It is reset
     * to false in onDestroy.
     */
    public static boolean isDefaultTag;
    public TextView getCancel_btn() {
        return search_btn;
    }
    public ImageView getShield_iv(){
        return shield_iv;
    }
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(com.zalmelin.app.R.layout.activity_search);
        isDefaultTag=getIntent().getBooleanExtra("isDefaultTag",false);
        MobclickAgent.onEvent(this, "search");
        initView();
        setupListener();
        initWidget();
        mSearchEt.setFocusable(true);
        mSearchEt.setFocusableInTouchMode(true);
        mSearchEt.requestFocus();
        // Shows the keyboard 300 ms after creation, once the focused edit text can take it. The
        // task cancels its own Timer, so it runs only once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mSearchEt.getContext().getSystemService(SearchActivity.this.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mSearchEt, 0);
                timer.cancel();
            }

        }, 300);
        mSearchEt.setMaxByteLength(20);
    }

    private void initView() {
        mSearchEt = (ClearEditText) findViewById(com.zalmelin.app.R.id.search_et);
        search_btn = (TextView) findViewById(com.zalmelin.app.R.id.search_btn);
        shield_iv= (ImageView) findViewById(com.zalmelin.app.R.id.shield_iv);
        ib_back = (ImageButton) findViewById(com.zalmelin.app.R.id.ib_back);
        shieldTxt=(TextView)findViewById(R.id.shield_txt);
        // The button and the keyboard search action share one rule. An empty field shows a prompt
        // toast; any other text goes through onClickSearch.
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKey = mSearchEt.getText().toString();
                if (TextUtils.isEmpty(mKey)) {
                    CommonTools.showToast(SearchActivity.this, com.zalmelin.app.R.string.notice_please_input_search_content, false);
                } else {
                    onClickSearch(mKey);
                }
            }
        });
    }

    private void initWidget() {
        // After recreation the fragment manager restores fragments by tag, but mFragmentList
        // starts empty. This loop collects them again so hiding and lookup still see them, and it
        // skips duplicates.
        for (String tag : new String[]{TAG_HISTORY, TAG_SEARCH_RESULT}) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
            if (restored != null && !mFragmentList.contains(restored)) {
                mFragmentList.add(restored);
            }
        }
        // Resumes on results if a results fragment survived, otherwise on hot search.
        mFragmentType = getSupportFragmentManager().findFragmentByTag(TAG_SEARCH_RESULT) != null
                ? TAG_SEARCH_RESULT : TAG_HISTORY;
        setupFragment(mFragmentType);
    }

    private void setupListener() {
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKey = mSearchEt.getText().toString();
                    if (TextUtils.isEmpty(mKey)) {
                        CommonTools.showToast(SearchActivity.this, com.zalmelin.app.R.string.notice_please_input_search_content, false);
                    } else {
                        onClickSearch(mKey);
                    }
                }
                // Returning false leaves the editor action unconsumed, so the default IME handling
                // still runs.
                return false;
            }
        });

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shield_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ZalmelinApplication application = new ZalmelinApplication();

                 shieldApi = new ShieldApi();
                // The check only sets hasShiled, and a failure counts as true. The toggle of
                // shield, icon and hint happens in done().
                shieldApi.checkShield(new OnDataRequestListener<Object>() {

                                          @Override
                                          public void onRequestDataSuccess(Object result) {
                                              hasShiled  = (Boolean) result;
                                          }

                                          @Override
                                          public void onRequestDataFailed(int status, String message) {
                                              hasShiled = true;
                                          }

                                          @Override
                                          public void done() {
                                              // Flips shield and swaps the icon. It reruns the
                                              // current query, if any, so the results follow the
                                              // new state, then shows a hint for 2 seconds.
                                              if ("1".equals(shield)) {
                                                  MobclickAgent.onEvent(SearchActivity.this, "browse_shieldsoff");
                                                  LogUtil.e("MobclickAgent", "browse_shieldsoff");
                                                  shield_iv.setImageResource(com.zalmelin.app.R.mipmap.icon_nav_shield);
                                                  shield = "0";
                                                  if (!TextUtils.isEmpty(mKey)) {
                                                      onClickSearch(mKey);
                                                  }
                                                  shieldTxt.setVisibility(View.VISIBLE);
                                                  shieldTxt.setText(getString(com.zalmelin.app.R.string.shield_hint3));
                                                  // Removing the pending hide first restarts the
                                                  // 2-second timeout on each tap. Otherwise an earlier
                                                  // tap's callback would hide the new hint early.
                                                  handler.removeCallbacks(runnable);
                                                  handler.postDelayed(runnable, 2000);
                                              } else {
                                                  MobclickAgent.onEvent(SearchActivity.this, "browse_shieldson");
                                                  LogUtil.e("MobclickAgent", "browse_shieldson");
                                                  shield_iv.setImageResource(com.zalmelin.app.R.mipmap.icon_nav_shield_on);
                                                  shield = "1";
                                                  if (!TextUtils.isEmpty(mKey)) {
                                                      onClickSearch(mKey);
                                                  }
                                                  shieldTxt.setVisibility(View.VISIBLE);
                                                  shieldTxt.setText(getString(com.zalmelin.app.R.string.shield_hint4));
                                                  handler.removeCallbacks(runnable);
                                                  handler.postDelayed(runnable, 2000);
                                              }
                                          }

                                      }
                );
            }
        });
    }

    private void setupFragment(String fragmentType) {
        // No fragment transaction is started once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        // Reuses the fragment already registered under this tag and builds only a missing one. A
        // new results fragment is seeded with the current mKey.
        Fragment curFragment = getSupportFragmentManager().findFragmentByTag(fragmentType);
        if (curFragment == null) {
            if (TAG_HISTORY.equals(fragmentType)) {
                curFragment = HotSearchFragment.newInstance();
            } else if (TAG_SEARCH_RESULT.equals(fragmentType)) {
                curFragment = SearchResultFragment.newInstance(mKey);
            }
            mFragmentList.add(curFragment);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hides each other attached fragment in the list, so only curFragment stays visible in
        // content_fl.
        for (Fragment fragment : mFragmentList) {
            if (fragment.isAdded() && fragment != curFragment) {
                ft.hide(fragment);
            }
        }
        if (!curFragment.isAdded()) {
            ft.add(com.zalmelin.app.R.id.content_fl, curFragment, fragmentType);
            // Only the results fragment goes on the back stack. Back then pops it and reveals the
            // hidden hot-search fragment; Back on hot search alone finishes the activity.
            if (curFragment instanceof SearchResultFragment) {
                ft.addToBackStack(fragmentType);
            }
        }
        ft.show(curFragment);
        // commitAllowingStateLoss avoids the exception a plain commit throws after state was
        // saved. The cost is that this change can be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns the first hot-search fragment in the list, or null if none was created.
     */
    private HotSearchFragment getHotSearchFragment() {
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof HotSearchFragment) {
                return (HotSearchFragment) fragment;
            }
        }
        return null;
    }

    private SearchResultFragment getSearchFragment() {
        // Scans from the end, so the most recently created results fragment wins over ones removed
        // by earlier Back presses.
        for (int i = mFragmentList.size() - 1; i >= 0; i--) {
            Fragment fragment = mFragmentList.get(i);
            if (fragment instanceof SearchResultFragment) {
                return (SearchResultFragment) fragment;
            }
        }
        return null;
    }


    @Override
    protected void onDestroy() {
       isDefaultTag=false;
        // mKey is cleared only on a real finish. On a configuration change it is kept, so the
        // recreated results fragment still has the query.
        if (isFinishing()) {
            mKey = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClickSearch(String key) {
        // The query is recorded first, so showRecord can list it when the user returns to hot
        // search.
        DBMananger.saveSearchRecord(this, key);
        mKey = key;
        hideSoftInput();
        // The first search after opening, or after Back, switches to the results fragment; later
        // searches reuse it. Example: searching "a" builds the results fragment, then searching
        // "b" calls requestSearchData("b") on that same fragment.
        if (!mFragmentType.equals(TAG_SEARCH_RESULT)) {
            mFragmentType = TAG_SEARCH_RESULT;
            setupFragment(mFragmentType);
        } else {
            SearchResultFragment searchFragment = getSearchFragment();
            if (searchFragment != null) {
                searchFragment.requestSearchData(mKey);
            }
        }
    }

    private void showRecord() {
        Fragment fragment= getSupportFragmentManager().findFragmentByTag(TAG_HISTORY);
        if(fragment instanceof HotSearchFragment){
            HotSearchFragment f=(HotSearchFragment)fragment;
            f.refreshSearchRecord();
        }
    }

    @Override
    public void onBackPressed() {
        // Back removes the results fragment, so resetting to hot search makes the next search go
        // through setupFragment again. showRecord refreshes the history list with the searches
        // made in the meantime.
        mFragmentType = TAG_HISTORY;
        showRecord();
        // super pops the results fragment if it is on the back stack, and otherwise finishes the
        // activity. It is skipped when the activity is already finishing.
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    public void hideSoftInput() {
        ToolUtils.hideSoftInputFromWindow(this, mSearchEt);
        // Writes mKey back into the field, so a query that arrived through onClickSearch is also
        // shown in the edit text.
        mSearchEt.setText(mKey);
    }
    /**
     * Hides the shield hint. It is posted 2 seconds after each toggle on handler, which is created
     * with the activity on the main thread's looper.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            shieldTxt.setVisibility(View.GONE);
        }
    };
    Handler handler = new Handler();

}
