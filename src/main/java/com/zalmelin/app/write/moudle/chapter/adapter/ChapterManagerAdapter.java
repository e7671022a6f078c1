/*
 * Binds chapters to RecyclerView rows, each with a numbered title, a checkbox, a drag handle and a
 * spacer under every row except the last. Selection is stored on each Chapter itself. After every
 * change the adapter checks whether all chapters are selected and reports the result to the
 * hosting ChapterManagerActivity, so the context must be that activity. Pressing the drag handle
 * forwards the holder to the listener given in the constructor and tints the row.
 * ViewHolder.setBackground paints the normal skin colour again.
 */
package com.zalmelin.app.write.moudle.chapter.adapter;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.write.moudle.chapter.ChapterManagerActivity;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.zalmelin.app.write.moudle.chapter.drag.OnStartDragListener;

import java.util.List;

public class ChapterManagerAdapter extends RecyclerView.Adapter<ChapterManagerAdapter.ViewHolder>
        implements OnStartDragListener {

    /**
     * Held by reference, so the caller's list and this adapter see the same items and the same
     * selection flags.
     */
    private List<Chapter> dataList;
    private OnStartDragListener dragStartListener;
    private Context context;

    /**
     * context is later cast to ChapterManagerActivity in updateSelectView, so any other Context
     * fails on the first selection change.
     */
    public ChapterManagerAdapter(Context context, List<Chapter> list, OnStartDragListener dragStartListener) {

        this.context = context;
        this.dragStartListener = dragStartListener;
        this.dataList = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter_manager, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Chapter item = dataList.get(position);
        // Newlines in the name are stripped; for example, sort 3 and name "A\nB" give "第3章 AB".
        holder.title.setText("第" + item.getSort() + "章 " + item.getName().replaceAll("\n", ""));
        holder.drag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts a drag; returning false lets the touch go on to other
                // handlers.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(holder);
                    if (SkinChangeHelper.getInstance().isDefaultSkin()) {
                        holder.view.setBackgroundColor(context.getResources().getColor(R.color.color_EEF1F3_252525));
                    } else {
                        holder.view.setBackgroundColor(context.getResources().getColor(R.color.color_EEF1F3_252525_night));
                    }
                }
                return false;
            }
        });
        // Detaching the listener first keeps a recycled holder's old listener, bound to another
        // chapter, from firing when setChecked restores this chapter's state.
        holder.select.setOnCheckedChangeListener(null);
        holder.select.setChecked(item.isSelected());
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSelectView(isChecked, item);
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setChecked already fires the checkbox listener, which calls updateSelectView, so
                // the explicit call repeats it with the same value.
                holder.select.setChecked(!holder.select.isChecked());
                updateSelectView(holder.select.isChecked(), item);
            }
        });
        // The spacer is hidden on the last row only.
        if (position == dataList.size() - 1) {
            holder.blank.setVisibility(View.GONE);
        } else {
            holder.blank.setVisibility(View.VISIBLE);
        }
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }

    private void updateSelectView(boolean isChecked, Chapter item){
        item.setIsSelected(isChecked);
        // true only if every chapter is selected, and true for an empty list; the loop checks all
        // items without stopping early.
        boolean isAll = true;
        for (int i = 0; i < dataList.size(); i++) {
            if (!dataList.get(i).isSelected()) {
                isAll = false;
            }
        }
        ((ChapterManagerActivity) context).setSelectViewTxt(isAll);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (dataList == null) ? 0 : dataList.size();
    }

    /**
     * Has an empty body; drags are started through the listener passed to the constructor.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        CheckBox select;
        ImageView drag;
        View blank;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            select = (CheckBox) itemView.findViewById(R.id.select);
            drag = (ImageView) itemView.findViewById(R.id.drag);
            blank = itemView.findViewById(R.id.blank);
        }

        /**
         * Applies the plain row colour for the current skin, replacing the highlight set when the
         * drag handle was pressed.
         */
        public void setBackground() {
            if (SkinChangeHelper.getInstance().isDefaultSkin()) {
                view.setBackgroundColor(context.getResources().getColor(R.color.color_fefefe));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.color_fefefe_night));
            }
        }
    }

}
