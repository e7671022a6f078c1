/*
 * Lists roles and lets the user subscribe to one through a separate selection screen. A subscribe
 * tap first asks ShieldApi about the role. When it is not shielded, the row index goes into
 * mClickIndex, a capture of the window is saved to the cache directory, and RoleSubActivity is
 * started for result with the role and that image path. resultData then receives the chosen
 * strings and subscribes the stored role with them; on success it marks the role subscribed,
 * redraws the list and posts SUB_REFRESH. Row data arrives through updateData, which refills the
 * shared mDataList.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.RoleSubActivity;
import com.zalmelin.app.adapter.Bookends;
import com.zalmelin.app.adapter.SubscribeRoleAdapter;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.db.SubscribeItemDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.interfac.IShieldCheckCallBack;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtil;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SubscriptionRoleFragment extends BaseFragment {

    /**
     * Carries the clicked row from the shielding check to resultData. The success handler
     * marks the role that was requested.
     */
    private int mClickIndex;

    public RecyclerView mRecyclerView;

    public RelativeLayout mNoDataLl;
    public LinearLayout mSubscribeLl;

    private SubscribeRoleAdapter mAdapter;
    private ArrayList<Role> mDataList = new ArrayList<>();
    private SubscribeItemDao subscribeItemDao;
    private Bookends<SubscribeRoleAdapter> adapter;

    public static SubscriptionRoleFragment newInstance() {
        return new SubscriptionRoleFragment();
    }


    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_subscription_role, container, false);
        SkinManager.with(view).applySkin(true);
        // Order matters: initWidget uses the mRecyclerView found by initView, and setupListener
        // needs the mAdapter that initWidget creates.
        initView(view);
        initWidget();
        setupListener(view);

        loadData();
        return view;
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mSubscribeLl = (LinearLayout) view.findViewById(R.id.select_role_ll);
        mNoDataLl = (RelativeLayout) view.findViewById(R.id.view_no_data);
        updateNoDataInfo();
    }

    private void updateNoDataInfo() {
        TextView tvNoData = (TextView) mNoDataLl.findViewById(R.id.tv_no_data);
        tvNoData.setText(getString(R.string.subscription_no_tag));
    }

    private void initWidget() {
        subscribeItemDao = new SubscribeItemDao(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new SubscribeRoleAdapter(getActivity(), mDataList);
        adapter = new Bookends<>(mAdapter);

        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom, mRecyclerView, false);
        // 皮肤框架代码
        SkinManager.with(itemView).applySkin(true);
        adapter.addFooter(itemView);

        mRecyclerView.setAdapter(adapter);

    }


    // 绑定监听器
    private void setupListener(View mRootView) {
        mAdapter.setOnClickSubscribeListener(new SubscribeRoleAdapter.OnClickSubscribeListener() {
            @Override
            public void onClickSubscribe(int index) {
                handleClickSubscribe(index);
            }

        });

    }

    private void loadData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // Visibility is synced here as well, so rows stored by an earlier updateData call, made
        // before the views existed, decide what shows once the view is built.
        checkoutHasData();
    }

    public void updateData(ArrayList<Role> roles) {
        if (roles != null) {
            mDataList.clear();
            mDataList.addAll(roles);

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // The RecyclerView holds this Bookends wrapper, so it is notified as well as the inner
            // adapter.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        checkoutHasData();

    }

    private void handleClickSubscribe(final int index) {
        // Only the no-shielding outcome is handled, so the selection screen opens only on that
        // path.
        new ShieldApi().requestShieldRoleSex(mDataList.get(index).getId(), new IShieldCheckCallBack() {
            @Override
            public void noShielding() {
                // Skips the whole step when the fragment has no live activity. mClickIndex is set
                // only here, so resultData later acts on the role from the last check that came
                // back unshielded.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mClickIndex = index;
                    Role role = mDataList.get(index);
                    showSubscribeDialog(role);
                }
            }
        });

    }


    /**
     * 设置角色选择框
     *
     * @param role 角色信息
     */
    private void showSubscribeDialog(Role role) {
        MobclickAgent.onEvent(getActivity(), "subscribe_to_role");
        // applyBlur returns null on any failure; then no image is saved and the filePath extra is
        // left out.
        Bitmap bitmap = applyBlur();
        String filepath = "";

        if (bitmap != null) {
            // saveCroppedImage also returns null on failure, which TextUtils.isEmpty treats like
            // an empty path. The bitmap is recycled once it is written, because only the file path
            // is passed on.
            filepath = saveCroppedImage(bitmap);
            bitmap.recycle();
        }
        Intent intent = new Intent(getActivity(), RoleSubActivity.class);
        if (!TextUtils.isEmpty(filepath)) {
            intent.putExtra("filePath", filepath);
        }
        intent.putExtra("role", role);
        // The activity is started from the hosting activity rather than the fragment, so the
        // result for request code 1 goes to the activity's onActivityResult.
        getActivity().startActivityForResult(intent, 1);
        // Build.VERSION.SDK holds the API level as a string, so it is parsed before being compared
        // with ECLAIR to decide on the fade transition.
        if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Captures the window's decor view through its drawing cache and crops it to the screen size
     * from the top-left corner. Any Exception or Error yields null. Examples are a null cache, or
     * a screen size larger than the cached bitmap, which makes createBitmap throw.
     */
    public Bitmap applyBlur() {
        try {
            //获取屏幕宽高
            int width = DisplayUtil.getScreenWidth();
            int height = DisplayUtil.getScreenHeight();
            //获取根视图
            View v = getActivity().getWindow().getDecorView();
            //获取bitmap
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache(true);
            Bitmap bmp = v.getDrawingCache();
            // 截取指定区域并返回
            return    Bitmap.createBitmap(bmp, 0, 0, width, height);


        } catch (Exception | Error e) {
        }
        return null;
    }

    /**
     * The status bar height is the top of the visible window frame, and the title bar height is
     * the gap from there to the content view's top. Their sum is the content view's top. Example:
     * a frame top of 60 and a content top of 200 give 60 + 140 = 200.
     */
    private int getOtherHeight() {

        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        int contentViewTop = getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = contentViewTop - statusBarHeight;
        return statusBarHeight + titleBarHeight;
    }

    private void clickSubscribeByType(ArrayList<String> roles) {
        // Reads the role at mClickIndex, which is the row recorded by the last unshielded check.
        // The request is sent before the loading dialog appears, and done() closes it.
        Role role = mDataList.get(mClickIndex);
        subscribeOrigin(role, roles);
        showLoadingDialog();
    }

    /**
     * 订阅角色信息
     *
     * @param role     角色信息
     */
    private void subscribeOrigin(final Role role, ArrayList<String> roles) {

        MySubscriptionApi subscriptionApi = new MySubscriptionApi();
        // Sends the role id, the type "role" and the strings chosen on the selection screen.
        subscriptionApi.requestSubscribeRole(role.getId(), "role", roles, new OnDataRequestListener<String>() {
            @Override
            public void done() {

                if (isFragmentInvalid()) {
                    return;
                }

                // 隐藏加载状态框
                dismissLoadingDialog();


            }

            @Override
            public void onRequestDataSuccess(final String result) {
                // The analytics event and log run before the validity check, so they fire even
                // when the UI update is skipped.
                MobclickAgent.onEvent(getActivity(), "original_role_subscriptionsuccess");
                LogUtil.e("MobclickAgent", "original_role_subscriptionsuccess");
                if (isFragmentInvalid()) {
                    return;
                }

                // Always sets the flag to 1 rather than toggling it, on the role that was
                // requested.
                role.setSubscribed(1);
                mAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new CommonEvent("SUB_REFRESH"));
            }

            @Override
            public void onRequestDataFailed(int code, String message) {
                if (isFragmentInvalid()) {
                    return;
                }
                CommonTools.showToast(getActivity(), message, false);
            }
        });

    }

    private void checkoutHasData() {

        if (mRecyclerView == null || mNoDataLl == null) {
            return;
        }

        if (mDataList != null && mDataList.size() > 0) {
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.INVISIBLE) {
                mNoDataLl.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mRecyclerView.getVisibility() != View.INVISIBLE) {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    private String saveCroppedImage(Bitmap bitmap) {
        // Only the timestamp-based name is taken from this File, and nothing is written to it.
        // Example: 12345.jpg gives base 12345 and extension .jpg, so the bitmap goes to
        // cacheDir/12345_cropped.jpg.
        File file = new File(getActivity().getCacheDir().getAbsoluteFile() + "/" + System.currentTimeMillis() + ".jpg");
        String name = file.getName();
        String baseName = name.substring(0, name.lastIndexOf("."));
        String extension = name.substring(name.lastIndexOf("."));
        String filename = getActivity().getCacheDir().getAbsoluteFile() + "/" + baseName + "_cropped" + extension;
        File f = new File(filename);
        try {
            // Any file already at that path is deleted first, then created again empty.
            if (f.exists()) {
                f.delete();
            }

            f.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(f);
            try {
                // Writes JPEG at quality 100; the finally block closes the stream even if compress
                // or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            return filename;

        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        } catch (Error error) {
            return null;
        }
    }




    /**
     * Subscribes the role at mClickIndex with the given strings. If no unshielded click has
     * happened yet, mClickIndex still holds its default of 0.
     */
    public void resultData(ArrayList<String> roles) {
        clickSubscribeByType(roles);
    }
}
