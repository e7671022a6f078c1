/*
 * Stand-in for com.bigkoo.convenientbanner.CBPageAdapter (ConvenientBanner, not served): the banner's
 * pager adapter; each page is a view made by a Holder from the creator, filled with its item.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.salvage.RecyclingPagerAdapter;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CBPageAdapter<T> extends RecyclingPagerAdapter {
    private final CBViewHolderCreator holderCreator;
    private final List<T> datas;
    private final Map<View, Holder<T>> holders = new WeakHashMap<View, Holder<T>>();

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup container) {
        Holder<T> holder;
        if (convertView == null) {
            holder = (Holder<T>) holderCreator.createHolder();
            convertView = holder.createView(container.getContext());
            holders.put(convertView, holder);
        } else {
            holder = holders.get(convertView);
        }
        holder.UpdateUI(container.getContext(), position, datas.get(position));
        return convertView;
    }

    /**
     * A banner page: makes its view once and fills it with the item of each page it shows.
     */
    public interface Holder<T> {

        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }
}
