/*
 * Shows one user's sex, birthday and intro as the only row of a ListView, between a blank header
 * whose height comes from newInstance and a blank footer. The header height goes through the
 * arguments Bundle into onCreate, and initView sizes the header from it, so the header only has
 * height when newInstance was used. After the activity is created, a one-shot layout listener
 * measures the row and stretches the footer to fill the remaining height. Scroll events go to the
 * optional ScrollTabHolder, and adjustScroll places the row a given distance below the top.
 */
package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.interfac.ScrollTabHolder;
import com.zalmelin.app.utils.AppUtils;

@Deprecated
public class PersonalHomeFragment extends BaseFragment {
    private View header;
    private View footer;
    /**
     * Pixel height of the blank header; stays 0 when no arguments were set.
     */
    private int headHeight;

    private PersonalHomeAdapter adapter;

    public ListView listView;

    protected ScrollTabHolder scrollTabHolder;
    private int screenHeight;
    /**
     * Profile read by the adapter. It stays null until updateUserData receives a user that passes
     * UserDao.isUserValid; while null, the row is inflated with no text filled in.
     */
    private User mUser;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    public static PersonalHomeFragment newInstance(int headHeight) {
        PersonalHomeFragment f = new PersonalHomeFragment();
        Bundle b = new Bundle();
        b.putInt("headHeight", headHeight);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            headHeight = getArguments().getInt("headHeight");

            LogUtil.d(getClass(), "headHeight:" + headHeight);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_home, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        //add header: a LinearLayout wrapping a View of the header height
        LinearLayout lnlHeaderLayout = new LinearLayout(getActivity());
        header = new View(getActivity());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, headHeight);
        lnlHeaderLayout.addView(header , param);
        listView.addHeaderView(lnlHeaderLayout);
        // add footer
        LinearLayout lnl = new LinearLayout(getActivity());
        // The footer starts at default size; setFooterHeight sets its real height once the layout
        // is known.
        footer = new View(getActivity());
        lnl.addView(footer);
        listView.addFooterView(lnl);


        adapter = new PersonalHomeAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Forwards every scroll to the holder with 0 as the last argument; the works list
                // passes 1 in the same slot.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount, 0);
            }
        });
    }

    public void updateUserData(User user) {
        // Invalid users are dropped, so the last valid profile stays shown. Before onCreateView
        // the adapter is null, so the user is only stored and appears when the row is first built.
        if(!UserDao.isUserValid(user)) {
            return;
        }

        mUser = user;
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setFooterHeight();
    }

    private void setFooterHeight() {
        // Needs getView(), so this only works after onCreateView has returned a view.
        ViewTreeObserver vto = getView().getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregistering first makes the measurement run only on the first layout pass.
                getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                screenHeight = getView().getHeight();
                View itemView = adapter.getView(0, null, listView);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // measure(0, 0) passes UNSPECIFIED specs, which gives the row its natural height
                // regardless of the list's size.
                itemView.measure(0, 0);
                int itemHeight = itemView.getMeasuredHeight();

                LogUtil.d(getClass(), "itemHeight:" + itemHeight);
                // Example: a 1920 px view, a 600 px row and 44 dp converting to 132 px give a 1188
                // px footer; the header height is not subtracted.
                int height = (int) (screenHeight - itemHeight
                        - DisplayUtil.dpToPx(44));

                LogUtil.d(getClass(), "height:" + height);
                // A row as tall as the view or taller gives zero or less, and the footer keeps its
                // current size.
                if (height > 0) {
                    footer.getLayoutParams().height = height;
                }
            }
        };
        vto.addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void adjustScroll(int scrollHeight) {
        LogUtil.d(getClass(), "scrollHeight:" + scrollHeight);
        // Position 1 is the profile row because the header takes position 0; the row is placed
        // scrollHeight pixels below the list's top.
        listView.setSelectionFromTop(1, scrollHeight);
    }

    class PersonalHomeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Always exactly one row, whether or not a user has been set.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on each call; convertView is not reused.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_home_item, null);

            TextView sexTv = (TextView) view.findViewById(R.id.sex_tv);// 性别
            TextView birthdayTv = (TextView) view.findViewById(R.id.birthday_tv);// 生日
            TextView introTv = (TextView) view.findViewById(R.id.intro_tv);// 简介

            if(mUser == null) {
                return view;
            }

            if(sexTv != null) {
                sexTv.setText(AppUtils.convertSexSymbol2Value(mUser.getSex()));
            }

            if(birthdayTv != null) {
                try {
                    String birthday = mUser.getBirthday();
                    if(!TextUtils.isEmpty(birthday)) {
                        // The birthday is split as year-month-day, so "1990-05-12" fills the
                        // format with 1990, 05 and 12. With fewer than three parts, the index
                        // throws inside the try and the text is left unset.
                        String[] arr = birthday.split("-");
                        birthdayTv.setText(getString(R.string.time_year_mon_day, arr[0], arr[1], arr[2]));
                    }
                } catch (Exception e) {

                }
            }

            if(introTv != null) {
                introTv.setText(mUser.getIntro());
            }

            return view;
        }
    }
}
