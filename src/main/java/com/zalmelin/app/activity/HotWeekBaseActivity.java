/*
 * Hosts one HotWeekBaseFragment that shows a ranking list. It passes the fragment eight fixed
 * HotWeek entries, a starting index taken from the launching intent, and the date type "week". The
 * content view and title bar are set up first, then the index is read, then the fragment is
 * attached or reused.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.HotWeek;
import com.zalmelin.app.fragment.HotWeekBaseFragment;

import java.util.ArrayList;

public class HotWeekBaseActivity extends BaseActivity {

    int index;
    String dateType = "week";
    private HotWeekBaseFragment fragment;
    private ArrayList<HotWeek> list = new ArrayList<>();

    /**
     * The entries are added in the constructor, so the list is complete before initFragment passes
     * it to newInstance. Each entry is built from three strings.
     */
    public HotWeekBaseActivity() {
        super();
        list.add(new HotWeek("关注", "follow", "根据关注数增量排名"));
        list.add(new HotWeek("完结", "endBook", "创建30天以上完结作品根据关注数增量排名"));
        list.add(new HotWeek("新作", "newBook", "创建30天以内作品根据关注数增量排名"));
        list.add(new HotWeek("殿堂", "palace", "长青作品展示榜"));
        list.add(new HotWeek("打赏", "reward", "根据收到礼物价值的白熊币增量排名"));
        list.add(new HotWeek("单篇", "single", "根据喜欢数增量排名"));
        list.add(new HotWeek("投喂", "fish", "根据收到的小鱼干增量排名"));
        list.add(new HotWeek("勤更", "update", "根据更新字数增量排名"));
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hot_week_base);
        findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.titlebar_title_tv)).setText("排行榜");
        initDefaultValue();
        initFragment();
    }

    public void initDefaultValue() {
        // This defaults to 0 when the intent has no "position" extra. initFragment reads it again,
        // and both reads give the same value.
        index = getIntent().getIntExtra("position", 0);
    }

    private void initFragment() {
        initDefaultValue();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // This first looks for a fragment already held in layout_content, such as one the fragment
        // manager restored after recreation. That way a second copy is not added on top of it.
        if (fragment == null) {
            fragment = (HotWeekBaseFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content);
        }
        if (fragment == null) {
            fragment = HotWeekBaseFragment.newInstance(list, index, dateType);
            fragmentTransaction.add(R.id.layout_content, fragment);
        }
        // show is applied whether the fragment was just added or found, so a found fragment that
        // was hidden becomes visible again.
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }
}
