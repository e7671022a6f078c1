/*
 * Manages one kind of shield entry, picked from four kinds by the "BLTAG" intent extra (default
 * BL_CP), and shows it in two lists that take turns on screen: the saved shields in a swipe list,
 * and keyword search results in a RecyclerView. On start the saved shields are loaded. Typing in
 * an edit field runs a search, and tapping a result fills the field and records the selection. The
 * add button sends a create request for that selection and then reloads the shield list, while a
 * confirmed long-press sends a delete request. The isSearch flag, currEdt and the current role,
 * book and user selections are shared across the text watchers, the item-click listener and the
 * request callbacks, so the order in which these fire matters.
 */
package com.zalmelin.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.Bookends;
import com.zalmelin.app.adapter.SearchListAdapter;
import com.zalmelin.app.adapter.ShieldAdapter;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.CPShield;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.OriginShield;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.RoleShield;
import com.zalmelin.app.data.model.Shields;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.model.UserShield;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.view.ShieldLay;
import com.zalmelin.app.view.swipelistview.BaseSwipeListViewListener;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BLSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mode values for blTag. Every switch in the class branches on them, and the same values 0 to
     * 3 are passed to SearchListAdapter.setTag in matching order.
     */
    public static final int BL_CP = 0;
    public static final int BL_ROLE = 1;
    public static final int BL_ORIGIN = 2;
    public static final int BL_USER = 3;

    private ImageView backImg;
    private TextView titleTxt;
    private TextView addTxt;
    private EditText edit;
    private EditText edit1;
    private EditText edit2;
    private RecyclerView search_list;
    private SwipeListView swipeListView;
    private TextView noDatatxt;
    private ShieldLay shieldLay;

    private Bookends<SearchListAdapter> adapter;
    /**
     * Set once from the intent in initContentView and not changed afterwards.
     */
    private int blTag = BL_CP;
    /**
     * Index of the field whose search last returned results: 0 is edit, 1 is edit1, 2 is edit2. It
     * is set only in search success callbacks, and in BL_CP mode a tapped result goes to edit1 or
     * edit2 according to it; with 0 neither field changes.
     */
    private int currEdt = 0;

    ShieldApi shieldApi = new ShieldApi();
    /**
     * These lists are handed to the adapters by reference, so they are always cleared and refilled
     * in place, never reassigned; otherwise the adapters would keep showing the old objects after
     * notifyDataSetChanged.
     */
    private ArrayList<Role> roles = new ArrayList<>();
    private ArrayList<OriginBook> originBooks = new ArrayList<>();
    private ArrayList<User> users = new ArrayList<>();
    private ArrayList<Shields> shields = new ArrayList<>();
    /**
     * Selections made by tapping a search result. edtWatcher resets them when the user types, and
     * the create requests refuse to run while the one for the current mode is null.
     */
    private OriginBook currObook;
    private User currUser;
    private Role currRole;
    /**
     * False only between a result tap and the afterTextChanged that its setText causes, so filling
     * the field from a tap does not start a new search. Example in BL_ROLE: tap "Anna", so
     * isSearch becomes false and edit.setText("Anna") runs; the watcher then keeps currRole, skips
     * the search, sets isSearch back to true and enables add.
     */
    boolean isSearch = true;
    private SearchListAdapter mAdapter;
    private LinearLayout cpEditLay;
    /**
     * Built on the first long-press and reused after that; only its positive-button handler is
     * replaced on each press.
     */
    SimpleDialog deleteDialog = null;
    private ShieldAdapter shieldAdapter;
    /**
     * Set by the swipe listener when a row's front view is clicked or rows are dismissed; the next
     * long-click clears it and returns without showing the delete dialog.
     */
    boolean isOnclickListener = false;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and blTag must be read before
        // initView, because initView builds adapters and loads data according to it.
        setContentView(R.layout.activity_blsetting);
        blTag = getIntent().getIntExtra("BLTAG", BL_CP);
        initView();
        showViewByTag();
    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.titlebar_left_ib);
        titleTxt = (TextView) findViewById(R.id.titlebar_title_tv);
        addTxt = (TextView) findViewById(R.id.add);
        edit = (EditText) findViewById(R.id.edit);
        edit1 = (EditText) findViewById(R.id.edit1);
        edit2 = (EditText) findViewById(R.id.edit2);
        swipeListView = (SwipeListView) findViewById(R.id.listview);
        search_list = (RecyclerView) findViewById(R.id.search_list);
        shieldLay = (ShieldLay) findViewById(R.id.shield_iv);
        cpEditLay = (LinearLayout) findViewById(R.id.cpEditLay);
        noDatatxt = (TextView) findViewById(R.id.noSearchDataTxt);
        backImg.setOnClickListener(this);
        addTxt.setOnClickListener(this);
        edit.addTextChangedListener(edtWatcher);
        edit1.addTextChangedListener(edtWatcher1);
        edit2.addTextChangedListener(edtWatcher2);
        edit.setOnFocusChangeListener(onFocusChangeListener);
        edit1.setOnFocusChangeListener(onFocusChangeListener);
        edit2.setOnFocusChangeListener(onFocusChangeListener);

        // Touching the results list pulls focus away from the edit fields, so the focus listener
        // sees hasFocus false and toggles the keyboard. Returning false lets the list still handle
        // the touch.
        search_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                search_list.requestFocus();
                return false;
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(this);
        search_list.setLayoutManager(llm);

        // The adapter shares the shields list, which every load and delete callback changes in
        // place.
        if (shieldAdapter == null) {
            shieldAdapter = new ShieldAdapter(shields, this, swipeListView);
        }
        swipeListView.setAdapter(shieldAdapter);
        // Hint row appended under the saved shield list.
        TextView shieldTxt = new TextView(this);
        shieldTxt.setPadding((int) DisplayUtil.dpToPx(10), (int) DisplayUtil.dpToPx(10),
                (int) DisplayUtil.dpToPx(10), (int) DisplayUtil.dpToPx(10));
        shieldTxt.setTextColor(Color.parseColor("#A8B0B5"));
        shieldTxt.setBackgroundColor(Color.parseColor("#EEF1F3"));
        shieldTxt.setText(getString(R.string.bilei_setting_hint1));
        swipeListView.addFooterView(shieldTxt);

        // Hint row for the search-results list; each mode branch below sets its text and adds it
        // as a footer through the Bookends wrapper.
        TextView adapterTxt = new TextView(this);
        adapterTxt.setPadding((int) DisplayUtil.dpToPx(10), (int) DisplayUtil.dpToPx(10),
                (int) DisplayUtil.dpToPx(10), (int) DisplayUtil.dpToPx(10));
        adapterTxt.setTextColor(Color.parseColor("#A8B0B5"));
        adapterTxt.setBackgroundColor(Color.parseColor("#EEF1F3"));

        // Each branch sets the title, records an analytics event, binds SearchListAdapter to the
        // data list for its mode (roles serves both BL_CP and BL_ROLE), wraps it with the footer
        // and starts loading that mode's saved shields.
        switch (blTag) {
            case BL_CP:
                titleTxt.setText(getString(R.string.bilei_setting_cp));
                MobclickAgent.onEvent(this, "cp_arrester_setting");
                mAdapter = new SearchListAdapter(this);
                mAdapter.setTag(0);
                mAdapter.setmRoleList(roles);
                search_list.setAdapter(adapter);
                adapter = new Bookends<SearchListAdapter>(mAdapter);
                adapterTxt.setText(getString(R.string.bilei_setting_hint2));
                adapter.addFooter(adapterTxt);
                search_list.setAdapter(adapter);
                requestShieldCPs();
                break;
            case BL_ROLE:
                titleTxt.setText(getString(R.string.bilei_setting_role));
                MobclickAgent.onEvent(this, "role_arrester_setting");
                mAdapter = new SearchListAdapter(this);
                mAdapter.setTag(1);
                mAdapter.setmRoleList(roles);
                // Modes other than BL_CP search with the single edit field; BL_CP uses edit1 and
                // edit2 inside cpEditLay instead (see showViewByTag).
                edit.setHint(getString(R.string.bilei_setting_hint3));
                adapter = new Bookends<SearchListAdapter>(mAdapter);
                adapterTxt.setText(getString(R.string.bilei_setting_hint4));
                adapter.addFooter(adapterTxt);
                search_list.setAdapter(adapter);
                requestShieldRoles();
                break;
            case BL_ORIGIN:
                titleTxt.setText(getString(R.string.bilei_setting_origin));
                MobclickAgent.onEvent(this, "original_arrester_setting");
                mAdapter = new SearchListAdapter(this);
                mAdapter.setTag(2);
                mAdapter.setmOriginBookList(originBooks);
                search_list.setAdapter(adapter);
                edit.setHint(getString(R.string.bilei_setting_hint5));
                adapter = new Bookends<SearchListAdapter>(mAdapter);
                adapterTxt.setText("请从列表中选择需要角色，没有搜索出要避雷的角色说明还没有该角色的相关同人文。");
                adapter.addFooter(adapterTxt);
                search_list.setAdapter(adapter);
                requestShieldOrigins();
                break;
            case BL_USER:
                titleTxt.setText(getString(R.string.bilei_setting_hint6));
                MobclickAgent.onEvent(this, "user_arrester_setting");
                mAdapter = new SearchListAdapter(this);
                mAdapter.setTag(3);
                mAdapter.setmUsers(users);
                search_list.setAdapter(adapter);
                edit.setHint(getString(R.string.bilei_setting_hint7));
                adapter = new Bookends<SearchListAdapter>(mAdapter);
                adapterTxt.setText(getString(R.string.bilei_setting_hint8));
                adapter.addFooter(adapterTxt);
                search_list.setAdapter(adapter);
                requestShieldUsers();
                break;
        }

        // The position indexes the list bound for the current mode. isSearch is cleared before
        // setText so that the watcher triggered by setText does not search again.
        mAdapter.setOnItemClickListener(new SearchListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                isSearch = false;
                switch (blTag) {
                    case BL_CP:
                        // BL_CP keeps no selection object; only the name text is used, because add
                        // sends the two names rather than ids.
                        Role role = roles.get(position);
                        if (currEdt == 1) {
                            edit1.setText(role.getName());
                        } else if (currEdt == 2) {
                            edit2.setText(role.getName());
                        }
                        break;
                    case BL_ROLE:
                        currRole = roles.get(position);
                        edit.setText(currRole.getName());
                        break;
                    case BL_ORIGIN:
                        currObook = originBooks.get(position);
                        edit.setText(currObook.getName());
                        break;
                    case BL_USER:
                        currUser = users.get(position);
                        edit.setText(currUser.getNickname());
                        break;
                }
            }
        });

        swipeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                           final int position, long id) {

                // The title is set once when the dialog is built; the buttons are set again on
                // every press.
                if (deleteDialog == null) {
                    deleteDialog = new SimpleDialog(BLSettingActivity.this);
                    deleteDialog.setTitle(getString(R.string.confirm_delete));
                }

                if (isOnclickListener) {
                    isOnclickListener = false;
                    return false;
                }

                // One dialog instance is reused; a long-click while it is open, or on the footer,
                // does nothing.
                if (deleteDialog.isShowing() || position >= shields.size()) {
                    return false;
                }
                // The handler captures this press's position, so each confirm deletes the row that
                // was long-pressed.
                deleteDialog.setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (blTag) {
                            case BL_CP:
                                MobclickAgent.onEvent(BLSettingActivity.this, "shields_cp_deleteashield");
                                LogUtil.e("MobclickAgent", "shields_cp_deleteashield");
                                break;
                            case BL_ROLE:
                                MobclickAgent.onEvent(BLSettingActivity.this, "shields_role_deleteashield");
                                LogUtil.e("MobclickAgent", "shields_role_deleteashield");
                                break;
                            case BL_ORIGIN:
                                MobclickAgent.onEvent(BLSettingActivity.this, "shields_original_deleteashield");
                                LogUtil.e("MobclickAgent", "shields_original_deleteashield");
                                break;
                            case BL_USER:
                                MobclickAgent.onEvent(BLSettingActivity.this, "shields_user_deleteashield");
                                LogUtil.e("MobclickAgent", "shields_user_deleteashield");
                                break;
                        }
                        // The row is closed and animated out before the server answers; the
                        // backing list loses the entry only on success.
                        swipeListView.closeAnimate(position);
                        swipeListView.dismiss(position);
                        final Shields shield = shields.get(position);
                        // The delete request is keyed by the shield's shid.
                        shieldApi.requestDeleteShield(shield.getShid(), new OnDataRequestListener<String>() {
                            @Override
                            public void onRequestDataSuccess(String data) {
                                // This removes the shield read at confirm time, so earlier
                                // removals that shift the indexes do not change which one goes.
                                shields.remove(shield);
                                CommonTools.showToast(BLSettingActivity.this, getString(R.string.delete_success), true);
                                shieldAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onRequestDataFailed(int status, String msg) {
                                // On failure the server message is shown and the shields list is
                                // left as it was.
                                CommonTools.showToast(BLSettingActivity.this, msg, false);
                            }

                            @Override
                            public void done() {

                            }
                        });
                    }
                }).setNegativeButton(getString(R.string.base_cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();

                // Returning false does not consume the long-click.
                return false;
            }
        });

        // Both callbacks arm isOnclickListener, so a long-click delivered right after a front-view
        // click or a dismiss is ignored. After a dismiss, any rows still swiped open are closed.
        swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                isOnclickListener = true;
            }
            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                super.onDismiss(reverseSortedPositions);
                isOnclickListener = true;
                swipeListView.closeOpenedItems();
            }
        });
    }

    /**
     * In BL_CP mode the single edit field is hidden and the two-name layout is shown; every other
     * mode does the reverse.
     */
    private void showViewByTag() {
        switch (blTag) {
            case BL_CP:
                edit.setVisibility(View.GONE);
                cpEditLay.setVisibility(View.VISIBLE);
                break;
            case BL_ROLE:
                edit.setVisibility(View.VISIBLE);
                cpEditLay.setVisibility(View.GONE);
                break;
            case BL_ORIGIN:
                edit.setVisibility(View.VISIBLE);
                cpEditLay.setVisibility(View.GONE);
                break;
            case BL_USER:
                edit.setVisibility(View.VISIBLE);
                cpEditLay.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Watcher for the single edit field, used by the role, origin and user modes.
     */
    TextWatcher edtWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            noDatatxt.setVisibility(View.GONE);
            final String keywords = editable.toString();
            // Keeps the cursor at the end, including after setText from a result tap.
            edit.setSelection(edit.getText().length());
            // A change typed by the user invalidates the previous selection; a change made by a
            // tap (isSearch false) keeps it.
            if (isSearch) {
                currRole = null;
                currObook = null;
                currUser = null;
            }
            if (!TextUtils.isEmpty(keywords)) {
                if (isSearch) {
                    // Field index 0 is passed so that a successful search records currEdt as 0.
                    requestSearch(0,keywords);
                } else {
                    isSearch = true;
                }
                addTxtSetting(true);
            } else {
                // Empty text clears the role results, switches back to the saved shield list and
                // disables add.
                roles.clear();
                adapter.notifyDataSetChanged();
                showShieldList();
                addTxtSetting(false);
            }
        }
    };

    /**
     * Same flow as edtWatcher for the first BL_CP name field, but it does not reset any selection
     * and it tags searches with index 1.
     */
    TextWatcher edtWatcher1 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            final String keywords = editable.toString();
            edit1.setSelection(edit1.getText().length());
            noDatatxt.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(keywords)) {
                if (isSearch) {
                    requestSearch(1,keywords);
                } else {
                    isSearch = true;
                }
                addTxtSetting(true);
            } else {
                roles.clear();
                adapter.notifyDataSetChanged();
                showShieldList();
                addTxtSetting(false);
            }
        }
    };


    /**
     * Same flow for the second BL_CP name field, tagging searches with index 2.
     */
    TextWatcher edtWatcher2 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            final String keywords = editable.toString();
            edit2.setSelection(edit2.getText().length());
            noDatatxt.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(keywords)) {
                if (isSearch) {
                    requestSearch(2,keywords);
                } else {
                    isSearch = true;
                }
                addTxtSetting(true);
            } else {
                roles.clear();
                adapter.notifyDataSetChanged();
                showShieldList();
                addTxtSetting(false);
            }
        }
    };

    /**
     * toggleSoftInput flips the keyboard state, so it hides the keyboard if it is shown and shows
     * it if it is hidden; it is called on add and when a field loses focus.
     */
    private void toggleInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //切换软键盘
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ib:
                finish();
                break;
            case R.id.add:
                switch (blTag) {
                    case BL_CP:
                        MobclickAgent.onEvent(this, "shields_cp_clickadd");
                        LogUtil.e("MobclickAgent", "shields_cp_clickadd");
                        toggleInput();
                        final String name1 = edit1.getText().toString();
                        final String name2 = edit2.getText().toString();
                        // Proceeds when at least one name is non-empty. Example: name1 "A" and
                        // name2 "" make the both-empty test false, so the search runs.
                        if (!(TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2))) {
                            requestSearchCP(name1, name2);
                        }
                        break;
                    case BL_ROLE:
                        MobclickAgent.onEvent(this, "shields_role_clickadd");
                        LogUtil.e("MobclickAgent", "shields_role_clickadd");
                        toggleInput();
                        // Creation waits for a choice in ShieldLay. The listener is set again on
                        // every add click, replacing the previous one, and the chosen sexCode goes
                        // to requestShieldRole.
                        showRoleSexView();
                        shieldLay.setOnItemClickListener(new ShieldLay.OnItemClickListener() {
                            @Override
                            public void onItemClick(String sexCode) {
                                requestShieldRole(sexCode);
                            }
                        });
                        break;
                    case BL_ORIGIN:
                        MobclickAgent.onEvent(this, "shields_original_clickadd");
                        LogUtil.e("MobclickAgent", "shields_original_clickadd");
                        toggleInput();
                        requestShieldOrigin();
                        break;
                    case BL_USER:
                        MobclickAgent.onEvent(this, "shields_user_clickadd");
                        LogUtil.e("MobclickAgent", "shields_user_clickadd");
                        toggleInput();
                        requestShieldUser();
                        break;
                }
                break;
        }
    }

    /**
     * Shows the search results and hides the saved shields; showShieldList does the opposite.
     */
    private void showSearchList() {
        search_list.setVisibility(View.VISIBLE);
        swipeListView.setVisibility(View.GONE);
    }

    private void showShieldList() {
        search_list.setVisibility(View.GONE);
        swipeListView.setVisibility(View.VISIBLE);
    }

    /**
     * The add button is both recolored and enabled or disabled, so it cannot be clicked while its
     * field is empty.
     */
    private void addTxtSetting(boolean enabled) {
        if (enabled) {
            addTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
            addTxt.setEnabled(true);
        } else {
            addTxt.setTextColor(Color.parseColor("#A9D5FE"));
            addTxt.setEnabled(false);
        }
    }

    /**
     * Loads the saved shields for BL_CP into the shared shields list. A null or empty result, a
     * failure and onHasNoData all leave the current list unchanged; only a non-empty result
     * replaces it.
     */
    private void requestShieldCPs() {
        showLoadingDialog();
        shieldApi.requestShieldCPs(new OnDataListRequestListener<CPShield>() {
            @Override
            public void onRequestDataSuccess(ArrayList<CPShield> datas) {
                dismissLoadingDialog();
                if (datas != null && datas.size() > 0) {
                    if (shields.size() > 0) {
                        shields.clear();
                    }
                    shields.addAll(datas);
                    shieldAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
                dismissLoadingDialog();
            }

            @Override
            public void onHasNoData() {
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Same loading pattern for role shields. The callback parameter named roles shadows the field,
     * and the data goes into shields, not into the roles search list.
     */
    private void requestShieldRoles() {
        showLoadingDialog();
        shieldApi.requestShieldRoles(new OnDataListRequestListener<RoleShield>() {
            @Override
            public void onRequestDataSuccess(ArrayList<RoleShield> roles) {
                dismissLoadingDialog();
                if (roles != null && roles.size() > 0) {
                    if (shields.size() > 0) {
                        shields.clear();
                    }
                    shields.addAll(roles);
                    shieldAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
                dismissLoadingDialog();
            }

            @Override
            public void onHasNoData() {
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Same loading pattern for origin shields; the parameter originBooks shadows the field and its
     * contents go into shields.
     */
    private void requestShieldOrigins() {
        showLoadingDialog();
        shieldApi.requestShieldOrigins(new OnDataListRequestListener<OriginShield>() {
            @Override
            public void onRequestDataSuccess(ArrayList<OriginShield> originBooks) {
                dismissLoadingDialog();
                if (originBooks != null && originBooks.size() > 0) {
                    if (shields.size() > 0) {
                        shields.clear();
                    }
                    shields.addAll(originBooks);
                    shieldAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
                dismissLoadingDialog();
            }

            @Override
            public void onHasNoData() {
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Same loading pattern for user shields; the parameter users shadows the field and its
     * contents go into shields.
     */
    private void requestShieldUsers() {
        showLoadingDialog();
        shieldApi.requestShieldUsers(new OnDataListRequestListener<UserShield>() {
            @Override
            public void onRequestDataSuccess(ArrayList<UserShield> users) {
                dismissLoadingDialog();
                if (users != null && users.size() > 0) {
                    if (shields.size() > 0) {
                        shields.clear();
                    }
                    shields.addAll(users);
                    shieldAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
                dismissLoadingDialog();
            }

            @Override
            public void onHasNoData() {
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Built on first use and reused; shown when a create or lookup request fails with status -50.
     */
    SimpleDialog simpleDialog;

    private void showDialog() {
        if (simpleDialog == null) {
            simpleDialog = new SimpleDialog(this);
            simpleDialog
                    .setTitle(getString(R.string.bilei_setting_hint9))
                    .setContent(getString(R.string.bilei_setting_hin10))
                    .setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleDialog.dismiss();
                        }
                    });
        }
        // The check stops a second failure from calling show again while the dialog is already
        // open.
        if (!simpleDialog.isShowing()) {
            simpleDialog.show();
        }
    }

    /**
     * Losing focus toggles the keyboard; gaining focus only records an analytics event for the
     * current mode.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                toggleInput();
            } else {
                switch (blTag) {
                    case BL_CP:
                        MobclickAgent.onEvent(BLSettingActivity.this, "shields_cp_clicktype");
                        LogUtil.e("MobclickAgent", "shields_cp_clicktype");
                        break;
                    case BL_ROLE:
                        MobclickAgent.onEvent(BLSettingActivity.this, "shields_role_clicktype");
                        LogUtil.e("MobclickAgent", "shields_role_clicktype");
                        break;
                    case BL_ORIGIN:
                        MobclickAgent.onEvent(BLSettingActivity.this, "shields_original_clicktype");
                        LogUtil.e("MobclickAgent", "shields_original_clicktype");
                        break;
                    case BL_USER:
                        MobclickAgent.onEvent(BLSettingActivity.this, "shields_user_clicktype");
                        LogUtil.e("MobclickAgent", "shields_user_clicktype");
                        break;
                }
            }
        }
    };

    /**
     * Runs the keyword search for the current mode. The edit argument becomes currEdt only when
     * results arrive, so a search that finds nothing leaves the earlier target field in place.
     * Failures change nothing on screen.
     */
    private void requestSearch(final int edit,final String keywords) {
        switch (blTag) {
            case BL_CP:
            case BL_ROLE:
                // BL_CP and BL_ROLE share the role search. Inside the success callback the
                // parameter roles shadows the field, so the field is reached through
                // BLSettingActivity.this.
                shieldApi.requestSearchRoles(keywords, 0, new OnDataListRequestListener<Role>() {
                    @Override
                    public void onRequestDataSuccess(ArrayList<Role> roles) {
                        if (roles != null && roles.size() > 0) {
                            BLSettingActivity.this.roles.clear();
                            BLSettingActivity.this.roles.addAll(roles);
                            showSearchList();
                            adapter.notifyDataSetChanged();
                            currEdt = edit;
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int status, String msg) {
                    }

                    @Override
                    public void onHasNoData() {
                        roles.clear();
                        adapter.notifyDataSetChanged();
                        // With no results the saved shield list is hidden with INVISIBLE and the
                        // message is filled with the keywords; the results list visibility is not
                        // changed here.
                        swipeListView.setVisibility(View.INVISIBLE);
                        noDatatxt.setVisibility(View.VISIBLE);
                        noDatatxt.setText(getString(R.string.bilei_setting_hint11,keywords));
                    }

                    @Override
                    public void done() {

                    }
                });
                break;
            case BL_ORIGIN:
                shieldApi.requestSearchOrigin(keywords, new OnDataListRequestListener<OriginBook>() {
                    @Override
                    public void onRequestDataSuccess(ArrayList<OriginBook> datas) {
                        // A null list shows the no-result message; any non-null list, even an
                        // empty one, replaces originBooks and shows the results list.
                        if (datas == null) {
                            swipeListView.setVisibility(View.INVISIBLE);
                            noDatatxt.setVisibility(View.VISIBLE);
                            noDatatxt.setText(getString(R.string.bilei_setting_hint11,keywords));
                        } else {
                            originBooks.clear();
                            originBooks.addAll(datas);
                            showSearchList();
                            adapter.notifyDataSetChanged();
                            currEdt = edit;
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int status, String msg) {
                    }

                    @Override
                    public void onHasNoData() {
                        originBooks.clear();
                        adapter.notifyDataSetChanged();
                        swipeListView.setVisibility(View.INVISIBLE);
                        noDatatxt.setVisibility(View.VISIBLE);
                        noDatatxt.setText(getString(R.string.bilei_setting_hint11,keywords));
                    }

                    @Override
                    public void done() {

                    }
                });
                break;
            case BL_USER:
                shieldApi.requestSearchUser(keywords, new OnDataListRequestListener<User>() {
                    @Override
                    public void onRequestDataSuccess(ArrayList<User> datas) {
                        // A null list clears the user results and shows the user_error text
                        // instead of the keyword message.
                        if (datas == null) {
                            users.clear();
                            adapter.notifyDataSetChanged();
                            swipeListView.setVisibility(View.INVISIBLE);
                            noDatatxt.setVisibility(View.VISIBLE);
                            noDatatxt.setText(getString(R.string.user_error));
                        } else {
                            users.clear();
                            users.addAll(datas);
                            showSearchList();
                            adapter.notifyDataSetChanged();
                            currEdt = edit;
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int status, String msg) {

                    }

                    @Override
                    public void onHasNoData() {
                        users.clear();
                        adapter.notifyDataSetChanged();
                        swipeListView.setVisibility(View.INVISIBLE);
                        noDatatxt.setVisibility(View.VISIBLE);
                        noDatatxt.setText(getString(R.string.bilei_setting_hint11,keywords));
                    }

                    @Override
                    public void done() {
                    }
                });
                break;
        }
    }

    /**
     * Each setText("") fires that field's watcher, whose empty branch clears roles, returns to the
     * shield list and disables add. For edit it also clears the selections, because isSearch is
     * true by then.
     */
    private void clearEdit() {
        edit.setText("");
        edit1.setText("");
        edit2.setText("");
    }

    /**
     * Two chained requests: the names are looked up first, then a shield is created from the
     * returned id. The loading dialog stays up through both and is dismissed in whichever callback
     * ends the chain.
     */
    private void requestSearchCP(String name1, String name2) {
        showLoadingDialog();
        shieldApi.requestSearchCP(name1, name2, new OnDataRequestListener<CP>() {
            @Override
            public void onRequestDataSuccess(CP cp) {
                shieldApi.requestCreateShieldCP(cp.getId(), new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String data) {
                        dismissLoadingDialog();
                        CommonTools.showToast(BLSettingActivity.this, getString(R.string.add_success), true);
                        showShieldList();
                        clearEdit();
                        // A successful create reloads the saved list from the server instead of
                        // inserting the new entry locally.
                        requestShieldCPs();
                    }

                    @Override
                    public void onRequestDataFailed(int status, String msg) {
                        dismissLoadingDialog();
                        CommonTools.showToast(BLSettingActivity.this, msg, false);
                    }

                    @Override
                    public void done() {

                    }
                });
            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
                dismissLoadingDialog();
                // Only status -50 and -23 produce a dialog; any other lookup failure just closes
                // the loading dialog.
                if (status == -50) {
                    showDialog();
                }
                if (status == -23) {
                    showNoExDialog("cp");
                }
            }

            @Override
            public void done() {
            }
        });

    }

    /**
     * A new dialog is built on every call, and the item is inserted into the bilei_setting_hint12
     * format string.
     */
    private void showNoExDialog(String item) {
        new SimpleDialog(this)
                .setTitle(getString(R.string.add_failed))
                .setContent(getString(R.string.bilei_setting_hint12, item))
                .setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Without a selected role this returns silently. On success ShieldLay is hidden as well, and
     * the role list is reloaded.
     */
    private void requestShieldRole(String sex) {

        if (currRole == null) {
            return;
        }
        showLoadingDialog();
        shieldApi.requestCreateShieldRole(currRole.getId(), sex, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String s) {
                dismissLoadingDialog();
                CommonTools.showToast(BLSettingActivity.this, getString(R.string.add_success), true);
                showShieldList();
                clearEdit();
                shieldLay.setVisibility(View.GONE);
                requestShieldRoles();
            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
                dismissLoadingDialog();
                if (status == -50) {
                    showDialog();
                }
            }

            @Override
            public void done() {
            }
        });
    }

    /**
     * Unlike the role and user cases, a missing selection here shows the no-entry dialog before
     * returning.
     */
    private void requestShieldOrigin() {

        if (currObook == null) {
            showNoExDialog(getString(R.string.other_book));
            return;
        }

        showLoadingDialog();
        shieldApi.requestCreateShieldOrigin(currObook.getId(), new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                dismissLoadingDialog();
                CommonTools.showToast(BLSettingActivity.this, getString(R.string.add_success), true);
                showShieldList();
                clearEdit();
                requestShieldOrigins();
            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
                dismissLoadingDialog();
                if (status == -50) {
                    showDialog();
                }
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Returns silently with no selected user; the id is turned into a String by concatenation
     * before it is sent.
     */
    private void requestShieldUser() {

        if (currUser == null) {
            return;
        }

        showLoadingDialog();
        shieldApi.requestCreateShieldUser(currUser.getId() + "", new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                dismissLoadingDialog();
                CommonTools.showToast(BLSettingActivity.this, getString(R.string.add_success), true);
                showShieldList();
                clearEdit();
                requestShieldUsers();
            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
                dismissLoadingDialog();
                if (status == -50) {
                    showDialog();
                }
            }

            @Override
            public void done() {
            }
        });
    }

    /**
     * Without a selected role the dialog is shown and ShieldLay stays hidden, so no sex choice can
     * be made and no create request follows.
     */
    private void showRoleSexView() {
        if(currRole == null){
            showNoExDialog(getString(R.string.role));
            return;
        }
        shieldLay.setVisibility(View.VISIBLE);
        shieldLay.setRole(currRole);
    }
}
