package com.zalmelin.app.stubs;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import com.zalmelin.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * DataBindingUtil.setContentView gives back the checked-in binding of the layout, with its views mapped
 * from the real layout. The binding classes are read by name, as the app's mapper is built only once
 * all of them compile.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBindingRuntimeTest {

    @Test
    public void setContentViewBindsCheckedInBinding() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ViewDataBinding binding = DataBindingUtil.setContentView(activity, R.layout.layout_title_bar);

        assertEquals("com.zalmelin.app.databinding.LayoutTitleBarBindingImpl", binding.getClass().getName());
        assertSame(activity.findViewById(R.id.titlebar_title_tv),
                binding.getClass().getField("titlebarTitleTv").get(binding));
        assertSame(activity.findViewById(R.id.titlebar_left_ib),
                binding.getClass().getField("titlebarLeftIb").get(binding));
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }
}
