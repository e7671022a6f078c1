/*
 * Shows the activities available for the book whose id arrives in the "bookId" extra and lets the
 * user join the ones picked in the list. initData fetches the list into dataList, which the
 * adapter shares, and updates the join button and the no-network panel. The join click asks the
 * adapter for the picked ids and sends either a single-id or a multi-id join request depending on
 * the count. Every success reply goes through successShow, which reads the reply string and the
 * current user to decide between a dialog, a toast or closing. Failure replies show a dialog with
 * the message the server returned.
 */
package com.zalmelin.app.write.moudle.write;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.PersonalInfoActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.write.moudle.write.adapter.ACAdapter;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.zalmelin.app.write.moudle.write.bean.WActivity;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ACActivity  extends BaseActivity implements View.OnClickListener{
    /**
     * Book id from the intent, sent unchanged with the list request and with both join requests;
     * it is null if the extra is absent.
     */
    String bid;
    private RecyclerView recyclerView;
    private ACAdapter acAdapter;
    private OldWriteApi api= new OldWriteApi();
    private ArrayList<WActivity> dataList = new ArrayList<>();
    /**
     * Replaced by the adapter's list on every join click, so it always reflects the selection at
     * that moment rather than any earlier one.
     */
    private ArrayList<String> acids=new ArrayList<>();
    private ImageView back;
    private Button join;
    private String acid;
    private TextView finish;
    private RelativeLayout layout_no_wifi;
    private TextView reload;
    /**
     * Re-read from UserDao on each successful join, so the QQ check uses the user stored at that
     * time.
     */
    private User mData;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ac);
        // Must be read before initData runs, because the first request uses it.
        bid=getIntent().getStringExtra("bookId");
        initView();
        initData();
    }

    private void initView() {
        back=(ImageView) findViewById(R.id.back);
        recyclerView=(RecyclerView) findViewById(R.id.recycler_view);
        join=(Button) findViewById(R.id.join);
        finish=(TextView) findViewById(R.id.finish);
        layout_no_wifi = (RelativeLayout) findViewById(R.id.layout_no_wifi);
        reload = (TextView) findViewById(R.id.reload);
        back.setOnClickListener(this);
        join.setOnClickListener(this);
        finish.setOnClickListener(this);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given this same list object, and initData refills it in place, so the
        // field must not be reassigned or the adapter would keep showing the old list.
        acAdapter=new ACAdapter(this,dataList);
        recyclerView.setAdapter(acAdapter);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry runs the whole load again, including the loading dialog and the panel
                // updates.
                initData();
            }
        });
    }


    /**
     * The load shows a loading dialog and dismisses it on both success and failure. A null success
     * reply keeps the current list and panels as they are. A failure changes the panels only when
     * no network is available; any other failure just closes the dialog.
     */
    private void initData() {
        showLoadingDialog();
        api.getActivitys(bid, new OldWriteApi.DataResListener<ArrayList<WActivity>>() {
            @Override
            public void onRequestDataSuccess(ArrayList<WActivity> data) {
                dismissLoadingDialog();
                if(data==null){
                    return;
                }
                layout_no_wifi.setVisibility(View.GONE);
                join.setVisibility(View.VISIBLE);
                // Clearing and then adding keeps the list the adapter holds, which is what makes
                // notifyDataSetChanged show the new rows.
                dataList.clear();
                dataList.addAll(data);
                acAdapter.notifyDataSetChanged();
            }
            @Override
            public void onRequestDataFailed(int code, String errorMsg) {
                dismissLoadingDialog();
                boolean connection = AppUtils.isNetworkAvailable();
                if (!connection) {
                    layout_no_wifi.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the button's space in the layout while
                    // joining is not possible.
                    join.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void done() {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The back icon and the finish text both simply close the screen, without a result.
        switch (v.getId()){
            case R.id.back:{
                finish();
                break;
            }
            case R.id.finish:{
                finish();
                break;
            }
            case R.id.join:{
                acids=acAdapter.getAcids();
                // Exactly one picked id uses joinActivity and more than one uses joinActivitys
                // with the whole list. With none picked, nothing is sent and no message appears.
                if(acids.size()==1){
                    acid=acids.get(0);
                    api.joinActivity(bid, acid, new OldWriteApi.DataResListener<String>() {
                        @Override
                        public void onRequestDataSuccess(String data) {
                            successShow(data);
                        }
                        @Override
                        public void onRequestDataFailed(int code, final String errorMsg) {
                            // The dialog's OK button only dismisses it, so the screen stays open
                            // and the user can change the selection and try again.
                            final SimpleDialog dialog = new SimpleDialog(ACActivity.this).setTitle(getString(R.string.remind));
                            dialog.setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            }).setContent(errorMsg);
                            dialog.show();
                        }
                        @Override
                        public void done() {

                        }
                    });
                }else if(acids.size()>1){
                    api.joinActivitys(bid, acids, new OldWriteApi.DataResListener<String>() {

                        @Override
                        public void onRequestDataSuccess(String data) {
                            successShow(data);

                        }
                        @Override
                        public void onRequestDataFailed(int code, final String errorMsg) {
                            final SimpleDialog dialog = new SimpleDialog(ACActivity.this).setTitle(getString(R.string.remind));
                            dialog.setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            }).setContent(errorMsg);
                            dialog.show();
                        }


                        @Override
                        public void done() {
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Only reply "1" and reply "2" lead anywhere; any other reply string leaves the screen open
     * with no feedback. For "1", a user with no QQ number gets a dialog where both buttons close
     * this screen and one opens PersonalInfoActivity first; a user with a QQ number gets a toast
     * and the screen closes.
     */
    private void successShow(String data) {
        //如果没有则提示去完善信息
        mData = UserDao.getCurrentUser();
        // A missing current user stops the flow before the reply is looked at, so nothing is shown
        // for "1" or "2".
        if (mData == null) {
            CommonTools.showToast(this, getString(R.string.get_user_data_error), false);
            finish();
            return;
        }
        if ("1".equals(data)) {
            // A null QQ number and an empty one are treated the same way.
            if (mData.getQq_number() == null || mData.getQq_number().equals("")) {
                new SimpleDialog(this)
                        .setNegativeButton(getString(R.string.batch_see_bye), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        })
                        .setPositiveButton(getString(R.string.go_perfect), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MobclickAgent.onEvent(ACActivity.this, "event_fillinqq");
                                startActivity(new Intent(ACActivity.this, PersonalInfoActivity.class));
                                finish();
                            }
                        })
                        .setTitle(getString(R.string.compete_hint1))
                        .setContent(getResources().getString(R.string.joinsuccess))
                        .show();
                // This event is sent whenever the prompt is shown, whatever the user then taps;
                // "event_fillinqq" is sent only on the fill-in button.
                MobclickAgent.onEvent(this, "event_collectqq");
            } else {
                CommonTools.showToast(this, getString(R.string.join_success), true);
                finish();
            }
        } else if ("2".equals(data)) {
            // For "2" the OK handler is empty and finish is not called, so this screen stays open
            // after the dialog.
            new SimpleDialog(this)
                    .setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .setTitle(getString(R.string.book_already_join))
                    .show();
        }
    }
}
