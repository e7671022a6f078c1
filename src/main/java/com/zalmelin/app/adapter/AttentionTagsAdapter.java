/*
 * Binds a list of MySub subscriptions to RecyclerView rows, choosing each row's label and which
 * avatar views show from the item's sub_type. onBindViewHolder first resets the three circle
 * avatars through setDefaultView. One branch per sub_type then sets the text and calls
 * hideRoleView, loadRoleIcon or loadRoleTag to pick the visible views, and setControlListener
 * wires the row for the current mode. The isManagerItem flag, set from outside, switches rows
 * between a management layout with checkbox and drag handle and a browsing layout that forwards
 * taps and long presses to the public listener fields. Checkbox state lives in each MySub's
 * selected flag, so it survives view recycling.
 */
package com.zalmelin.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.subscription.MySub;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.write.moudle.chapter.drag.OnStartDragListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AttentionTagsAdapter extends RecyclerView.Adapter<AttentionTagsAdapter.ViewHolder>
        implements OnStartDragListener {

    private LayoutInflater inflater;

    /**
     * The adapter keeps the caller's list reference itself, so changes made through either
     * reference appear once the adapter is notified; bind and item count both index into it.
     */
    public List<MySub> dataList;
    private Context context;
    public OnRecyclerViewItemClickListener mOnItemClickListener = null;
    public OnRecyclerViewLongItemClickListener mOnLongItemClickListener = null;
    /**
     * Receives the pressed row's holder when its drag handle is touched in management mode.
     */
    private OnStartDragListener dragStartListener;
    /**
     * Read only inside setControlListener during binding, so a change takes effect for rows as
     * they are rebound.
     */
    private boolean isManagerItem;

    public AttentionTagsAdapter(List<MySub> dataList, Context context, OnStartDragListener dragStartListener) {
        this.dataList = dataList;
        this.context = context;
        this.dragStartListener = dragStartListener;
        inflater = LayoutInflater.from(context);
    }

    public void setIsManagerItem(boolean isManagerItem) {
        this.isManagerItem = isManagerItem;
    }

    public boolean getIsManagerItem() {
        return isManagerItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention_tags, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SkinManager.getInstance().applySkin(holder.itemView, true);
        final MySub item = dataList.get(position);
        // Runs before the sub_type branches, so any avatar a branch leaves alone shows the item's
        // own icon; for example a "cp" item with a null top role keeps that icon in the left
        // circle.
        setDefaultView(item, holder);

        // sub_type must be non-null because equals is called on it; any value not matched below
        // falls to the final else and renders as the plain name with the item's own icon.
        if (item.getSub_type().equals("cp")) {
            holder.name.setText(item.getName());

            hideRoleView(holder);

            // A "cp" row shows the top role's icon in the left circle and the bottom role's icon
            // in the right one, each falling back to the grey avatar.
            if (item.getTop_role() != null) {
                if (AppUtils.isImageUrlValid(item.getTop_role().getIcon())) {
                    Picasso.with(context).load(item.getTop_role().getIcon())
                            .error(R.mipmap.default_grey_small_avater).into(holder.icon_left);
                } else {
                    holder.icon_left.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                }
            }
            if (item.getBot_role() != null) {
                if (AppUtils.isImageUrlValid(item.getBot_role().getIcon())) {
                    Picasso.with(context).load(item.getBot_role().getIcon())
                            .error(R.mipmap.default_grey_small_avater).into(holder.icon_right);
                } else {
                    holder.icon_right.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                }
            }

        } else if (item.getSub_type().equals("all_member")) {
            // The all_member row appends a localized label after a colon and uses the single
            // avatar layout.
            holder.name.setText(item.getName() + ": " + context.getString(R.string.allpeople));

            loadRoleIcon(item, holder);
        } else if (item.getSub_type().equals("crossover")) {
            holder.name.setText(item.getName() + ": " + "Crossover");

            loadRoleIcon(item, holder);
        } else if (item.getSub_type().equals("hint")) {
            holder.name.setText(item.getName());

            loadRoleIcon(item, holder);
        } else if (item.getSub_type().equals("tag")) {
            holder.name.setText(item.getName());

            // Tag rows hide all three avatars and show the rl_material block instead.
            loadRoleTag(holder);
        } else if (item.getSub_type().equals("role")) {

            // Builds an "&"-joined summary of sub_detail codes, which must be non-null: "B" and
            // "T" become strings chosen by sex, "BG" is mapped only for "F" and "M", other codes
            // pass through unchanged, and "A" is dropped when joining.
            ArrayList<String> sub_detail = item.getSub_detail();
            List<String> temp = null;
            String mysub = "";
            // Comparing against the constant means a null sex goes to the last branch rather than
            // throwing.
            if ("F".equals(item.getSex())) {
                temp = new ArrayList<>();
                for (int i = 0; i < sub_detail.size(); i++) {
                    if (sub_detail.get(i).equals("B")) {
                        temp.add(context.getString(R.string.subcrib_role_bottom_f));
                    } else if (sub_detail.get(i).equals("T")) {
                        temp.add(context.getString(R.string.subcrib_role_top_f));
                    } else if (sub_detail.get(i).equals("BG")) {
                        temp.add(context.getString(R.string.subcrib_role_bg));
                    } else {
                        temp.add(sub_detail.get(i));
                    }
                }
                // Every entry that is not "A" gets "&" appended unless it is the last one; the
                // last entry is added bare, or skipped if it is "A".
                for (int i = 0; i < temp.size(); i++) {
                    if (i == temp.size() - 1) {
                        if (!temp.get(i).equals("A")) {
                            mysub = mysub + temp.get(i);
                        }
                    } else {
                        if (i != temp.size() - 1) {
                            if (!temp.get(i).equals("A")) {
                                mysub = mysub + temp.get(i) + "&";
                            }
                        } else {
                            if (temp.get(i).equals("A")) {

                            } else {
                                mysub = mysub + temp.get(i);
                            }
                        }
                    }
                }
            } else if ("M".equals(item.getSex())) {
                temp = new ArrayList<>();
                for (int i = 0; i < sub_detail.size(); i++) {
                    // Only this branch skips null entries; the other two call equals on every
                    // entry.
                    if (sub_detail.get(i) != null) {
                        if (sub_detail.get(i).equals("B")) {
                            temp.add(context.getString(R.string.subcrib_role_bottom));
                        } else if (sub_detail.get(i).equals("T")) {
                            temp.add(context.getString(R.string.subcrib_role_top));
                        } else if (sub_detail.get(i).equals("BG")) {
                            temp.add(context.getString(R.string.subcrib_role_bg));
                        } else {
                            temp.add(sub_detail.get(i));
                        }
                    }

                }
                for (int i = 0; i < temp.size(); i++) {
                    if (i == temp.size() - 1) {
                        if (!temp.get(i).equals("A")) {
                            mysub = mysub + temp.get(i);
                        }
                    } else {
                        if (i != temp.size() - 1) {
                            if (!temp.get(i).equals("A")) {
                                mysub = mysub + temp.get(i) + "&";
                            }
                        } else {
                            if (temp.get(i).equals("A")) {

                            } else {
                                mysub = mysub + temp.get(i);
                            }
                        }
                    }
                }
            } else {
                temp = new ArrayList<>();
                for (int i = 0; i < sub_detail.size(); i++) {
                    if (sub_detail.get(i).equals("B")) {
                        temp.add(context.getString(R.string.subscription_bottom));
                    } else if (sub_detail.get(i).equals("T")) {
                        temp.add(context.getString(R.string.subscription_top));
                    } else {
                        temp.add(sub_detail.get(i));
                    }
                }
                for (int i = 0; i < temp.size(); i++) {
                    if (i == temp.size() - 1) {
                        if (!temp.get(i).equals("A")) {
                            mysub = mysub + temp.get(i);
                        }
                    } else {
                        if (i != temp.size() - 1) {
                            if (!temp.get(i).equals("A")) {
                                mysub = mysub + temp.get(i) + "&";
                            }
                        } else {
                            if (temp.get(i).equals("A")) {

                            } else {
                                mysub = mysub + temp.get(i);
                            }
                        }
                    }
                }
            }

            // A trailing "&" remains when the last entry was "A": with sub_detail ["T","A"] and
            // sex "M" the loop yields the top label plus "&", and this trim leaves just the top
            // label.
            if (mysub.endsWith("&")) {
                mysub = mysub.substring(0, mysub.length() - 1);
            }
            // An empty summary, such as from an empty sub_detail or one holding only "A", shows
            // the bare name without a colon.
            if (!TextUtils.isEmpty(mysub)) {
                holder.name.setText(item.getName() + ": " + mysub);
            } else {
                holder.name.setText(item.getName());
            }

            loadRoleIcon(item, holder);
        } else {
            holder.name.setText(item.getName());

            loadRoleIcon(item, holder);
        }
        // Runs before the checkbox listener below, so visibility and handlers match the current
        // mode first.
        setControlListener(holder, position, item);
        //设置选择
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                item.setSelected(b);
            }
        });
        // The root view's tag holds the position as of this bind.
        holder.root.setTag(position);
        holder.select.setChecked(item.isSelected());
        // Sets the item's flag to the checkbox state once more, so both agree after binding.
        if (holder.select.isChecked()) {
            item.setSelected(true);
        } else {
            item.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Switches to the single-avatar layout and loads the item's icon into icon_role, using the
     * grey avatar when the URL fails validation or loading.
     */
    private void loadRoleIcon(final MySub item, ViewHolder holder) {
        holder.icon_left.setVisibility(View.GONE);
        holder.icon_right.setVisibility(View.GONE);
        holder.rl_material.setVisibility(View.GONE);
        holder.icon_role.setVisibility(View.VISIBLE);
        if (AppUtils.isImageUrlValid(item.getIcon())) {
            Picasso.with(context).load(item.getIcon()).error(R.mipmap.default_grey_small_avater).into(holder.icon_role);
        } else {
            holder.icon_role.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
        }
    }

    /**
     * Tag layout: all three avatars hidden, material block shown.
     */
    private void loadRoleTag(ViewHolder holder) {
        holder.icon_left.setVisibility(View.GONE);
        holder.icon_right.setVisibility(View.GONE);
        holder.icon_role.setVisibility(View.GONE);
        holder.rl_material.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the left and right pair used by "cp" rows and hides the single avatar and the material
     * block.
     */
    private void hideRoleView(ViewHolder holder) {
        holder.icon_right.setVisibility(View.VISIBLE);
        holder.icon_left.setVisibility(View.VISIBLE);
        holder.icon_role.setVisibility(View.GONE);
        holder.rl_material.setVisibility(View.GONE);
    }

    /**
     * TargetApi only affects lint checks; the calls below go through ContextCompat and Picasso.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setDefaultView(MySub item, ViewHolder holder) {
        // Loads the same URL into all three circles, so each bind issues three Picasso requests
        // before the branch picks which circles stay visible.
        if (AppUtils.isImageUrlValid(item.getIcon())) {
            Picasso.with(context).load(item.getIcon()).error(R.mipmap.default_grey_small_avater).into(holder.icon_role);
            Picasso.with(context).load(item.getIcon()).error(R.mipmap.default_grey_small_avater).into(holder.icon_left);
            Picasso.with(context).load(item.getIcon()).error(R.mipmap.default_grey_small_avater).into(holder.icon_right);
        } else {
            holder.icon_role.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            holder.icon_left.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            holder.icon_right.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
        }
        // imageView is reset to a fixed drawable on every bind.
        holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_jing_28));
    }

    /**
     * In management mode the row shows the checkbox and drag handle and hides the right arrow; in
     * browsing mode the reverse holds and taps are forwarded.
     */
    private void setControlListener(final ViewHolder holder, final int position, final MySub mySub) {
        if (isManagerItem) {
            holder.select.setVisibility(View.VISIBLE);
            holder.right_icon.setVisibility(View.GONE);
            holder.drag.setVisibility(View.VISIBLE);
            holder.drag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the initial touch-down starts a drag; move and up events pass through
                    // untouched.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        dragStartListener.onStartDrag(holder);
                        // The highlight stays on the row until ViewHolder.setBackground restores
                        // white.
                        holder.rl_attention_tag.setBackgroundColor(context.getResources().getColor(R.color.common_line));
                    }
                    // Returning false leaves the event unconsumed, so the handle's own touch
                    // handling still receives it.
                    return false;
                }
            });
        } else {
            holder.select.setVisibility(View.GONE);
            holder.right_icon.setVisibility(View.VISIBLE);
            holder.drag.setVisibility(View.GONE);
            holder.rl_attention_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Reports the position captured when this row was bound.
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            holder.rl_attention_tag.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnLongItemClickListener != null) {
                        mOnLongItemClickListener.onLongItemClick(v, position);
                    }
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire when the finger lifts.
                    return true;
                }
            });
        }
    }

    /**
     * 创建一个回调接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRecyclerViewLongItemClickListener {
        void onLongItemClick(View view, int position);
    }

    /**
     * 设置item的监听事件的接口
     *
     * @param listener 接口信息
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnLongItemClickListener(OnRecyclerViewLongItemClickListener listener) {
        this.mOnLongItemClickListener = listener;
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private CircleImageView icon_left;
        private CircleImageView icon_right;
        private CircleImageView icon_role;
        private TextView name;
        private RelativeLayout rl_attention_tag;
        private RelativeLayout rl_material;
        private ImageView right_icon;
        private ImageView drag;
        private CheckBox select;
        private ImageView imageView;


        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            icon_left = itemView.findViewById(R.id.icon_left);
            icon_right = itemView.findViewById(R.id.icon_right);
            icon_role = itemView.findViewById(R.id.icon_role);
            name = itemView.findViewById(R.id.name);
            rl_attention_tag = itemView.findViewById(R.id.rl_attention_tag);
            drag = itemView.findViewById(R.id.drag_icon);
            right_icon = itemView.findViewById(R.id.right_icon);
            select = itemView.findViewById(R.id.select);
            rl_material = itemView.findViewById(R.id.rl_material);
            imageView = itemView.findViewById(R.id.imageView);
        }

        /**
         * Restores the white row background that the drag handle's touch handler replaces with the
         * line color.
         */
        public void setBackground() {
            rl_attention_tag.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Left empty; drag requests from rows go to the dragStartListener passed to the constructor
     * instead.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
    }
}
