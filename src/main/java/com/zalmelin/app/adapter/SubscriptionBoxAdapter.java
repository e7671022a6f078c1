/*
 * Builds the rows of a SwipeListView for a list of MySub subscriptions, choosing one of three
 * layouts by the row's sub_type. getView first looks up the row's views into adapter fields. The
 * hideView, hideViewCp and hideRole helpers then toggle which of those views are visible, so the
 * helpers must run after the lookups and affect only the row being built. A cp row shows two icons
 * and a name; a tag or role row shows a name over a detail line; every other type shows one icon
 * and a name. Each row's delete view asks the list view to close and dismiss that position.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.subscription.MySub;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅夹的adapter
 */

public class SubscriptionBoxAdapter extends BaseAdapter {
    /**
     * Held as passed in; getCount returns its size and getView indexes it by position.
     */
    private List<MySub> dataList;//订阅数据
    private Context context;//上下文
    private LayoutInflater inflater;//填充器

    /**
     * Receives the closeAnimate and dismiss calls when a row's delete view is tapped.
     */
    private SwipeListView listView;

    /**
     * These view fields point at the views of the row most recently built by getView; each call
     * overwrites them, and the hide helpers act on them.
     */
    private CircleImageView icon_left;
    private CircleImageView icon_right;
    private TextView name;

    private CircleImageView icon_role;
    private TextView name_role;
    private TextView type_role;
    private RelativeLayout rl_material;
    private View delete;

    public SubscriptionBoxAdapter(List<MySub> dataList, Context context, SwipeListView listView) {
        this.dataList = dataList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and getItemId returns 0, for every position; getView reads rows straight
        // from dataList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it contains the delete view. The placeholder returned
        // for a null item has no children, so it is replaced by a fresh inflation instead of being
        // filled in.
        if (convertView == null || convertView.findViewById(R.id.delete) == null) {
            convertView = inflater.inflate(R.layout.item_subscription_box, parent, false);
        }
        icon_left = (CircleImageView) convertView.findViewById(R.id.icon_left);
        icon_right = (CircleImageView) convertView.findViewById(R.id.icon_right);
        name = (TextView) convertView.findViewById(R.id.name_cp);

        icon_role = (CircleImageView) convertView.findViewById(R.id.icon_role);
        name_role = (TextView) convertView.findViewById(R.id.name_role);
        type_role = (TextView) convertView.findViewById(R.id.type_role);
        rl_material = (RelativeLayout) convertView.findViewById(R.id.rl_material);

        delete = convertView.findViewById(R.id.delete);

        final MySub data = dataList.get(position);
        // A null entry yields an empty View and skips the delete listener.
        if (data != null) {
            // sub_type is compared with equals, so it must be non-null for every non-null entry.
            if (data.getSub_type().equals("cp")) {
                hideViewCp();
                name.setText(data.getName());
                // If top_role or bot_role is null, that icon shows the default avatar.
                loadRoleIcon(icon_left, data.getTop_role() != null ? data.getTop_role().getIcon() : null);
                loadRoleIcon(icon_right, data.getBot_role() != null ? data.getBot_role().getIcon() : null);
            } else if (data.getSub_type().equals("all_member")) {
                // Example: an all_member entry named X shows "X: " followed by the allpeople
                // string, next to a single icon.
                name.setText(data.getName() + ": " + context.getString(R.string.allpeople));
                hideView();
                loadRoleIcon(icon_role, data.getIcon());
            } else if (data.getSub_type().equals("crossover")) {
                name.setText(data.getName() + ": Crossover");
                hideView();
                loadRoleIcon(icon_role, data.getIcon());
            } else if (data.getSub_type().equals("hint")) {
                hideView();
                name.setText(data.getName());
                loadRoleIcon(icon_role, data.getIcon());
            } else if (data.getSub_type().equals("tag")) {
                // Tag rows use the role layout but hide the icon and show the rl_material block
                // instead.
                hideRole();
                icon_role.setVisibility(View.GONE);
                rl_material.setVisibility(View.VISIBLE);
                name_role.setText(data.getName());
                String str = "";
                // Only the first detail entry is read. "A" shows the all_relate text; anything
                // else, including an empty list, shows origin_book.
                if (data.getSub_detail().size() > 0) {
                    str = data.getSub_detail().get(0);
                }
                type_role.setText("A".equals(str) ? context.getString(R.string.all_relate) : context.getString(R.string.origin_book));
            } else if (data.getSub_type().equals("role")) {
                hideRole();

                String sex = data.getSex();
                // subDetail must be non-null. Each entry becomes one label, and the labels are
                // joined with "&".
                List<String> subDetail = data.getSub_detail();
                String name = "";
                // F and M map B, T and BG to their own strings. Any other sex maps only B and T,
                // so BG passes through as raw text. Unknown codes are always shown as they are.
                // Null entries are skipped.
                if ("F".equals(data.getSex())) {
                    // Example for F with [T, A]: the first pass gives [top_f string, A]. The
                    // second pass replaces A with the all_relate string and joins, giving the
                    // top_f string, "&", then the all_relate string.
                    List<String> nameList = new ArrayList<>();

                    for (int i = 0; i < subDetail.size(); i++) {
                        if (subDetail.get(i) == null) {
                            continue;
                        }
                        if (subDetail.get(i).equals("B")) {
                            nameList.add(context.getString(R.string.subcrib_role_bottom_f));
                        } else if (subDetail.get(i).equals("T")) {
                            nameList.add(context.getString(R.string.subcrib_role_top_f));
                        } else if (subDetail.get(i).equals("BG")) {
                            nameList.add(context.getString(R.string.subcrib_role_bg));
                        } else {
                            nameList.add(subDetail.get(i));
                        }
                    }

                    // Every label but the last is followed by "&", and any label equal to "A" is
                    // replaced by the all_relate string; an empty list leaves name empty.
                    for (int i = 0; i < nameList.size(); i++) {
                        if (i == nameList.size() - 1) {
                            if (nameList.get(i).equals("A")) {
                                name = name + context.getString(R.string.all_relate);
                            } else {
                                name = name + nameList.get(i);
                            }
                        } else {
                            if (i != nameList.size() - 1) {
                                if (nameList.get(i).equals("A")) {
                                    name = name + context.getString(R.string.all_relate) + "&";
                                } else {
                                    name = name + nameList.get(i) + "&";
                                }
                            } else {
                                if (nameList.get(i).equals("A")) {
                                    name = name + context.getString(R.string.all_relate);
                                }
                                name = name + nameList.get(i);
                            }
                        }

                    }
                } else if ("M".equals(data.getSex())) {


                    // Same as the F branch, except that B and T map to the subcrib_role_bottom and
                    // subcrib_role_top strings.
                    List<String> nameList = new ArrayList<>();

                    for (int i = 0; i < subDetail.size(); i++) {

                        if (subDetail.get(i) != null) {
                            if (subDetail.get(i).equals("B")) {
                                nameList.add(context.getString(R.string.subcrib_role_bottom));
                            } else if (subDetail.get(i).equals("T")) {
                                nameList.add(context.getString(R.string.subcrib_role_top));
                            } else if (subDetail.get(i).equals("BG")) {
                                nameList.add(context.getString(R.string.subcrib_role_bg));
                            } else {
                                nameList.add(subDetail.get(i));
                            }
                        }

                    }

                    // Same joining rule as the F branch: [B, T, BG] gives the bottom string, "&",
                    // the top string, "&", then the bg string.
                    for (int i = 0; i < nameList.size(); i++) {
                        if (i == nameList.size() - 1) {
                            if (nameList.get(i).equals("A")) {
                                name = name + context.getString(R.string.all_relate);
                            } else {
                                name = name + nameList.get(i);
                            }
                        } else {
                            if (i != nameList.size() - 1) {
                                if (nameList.get(i).equals("A")) {
                                    name = name + context.getString(R.string.all_relate) + "&";
                                } else {
                                    name = name + nameList.get(i) + "&";
                                }
                            } else {
                                if (nameList.get(i).equals("A")) {
                                    name = name + context.getString(R.string.all_relate);
                                }
                                name = name + nameList.get(i);
                            }
                        }

                    }

                } else {

                    // Any sex other than F or M, null included, lands here; B and T use the
                    // subscription_bottom and subscription_top strings.
                    List<String> nameList = new ArrayList<>();

                    for (int i = 0; i < subDetail.size(); i++) {
                        if (subDetail.get(i) == null) {
                            continue;
                        }
                        if (subDetail.get(i).equals("B")) {
                            nameList.add(context.getString(R.string.subscription_bottom));
                        } else if (subDetail.get(i).equals("T")) {
                            nameList.add(context.getString(R.string.subscription_top));
                        } else {
                            nameList.add(subDetail.get(i));
                        }
                    }

                    // Same joining rule as above; a single entry produces no "&".
                    for (int i = 0; i < nameList.size(); i++) {
                        if (i == nameList.size() - 1) {
                            if (nameList.get(i).equals("A")) {
                                name = name + context.getString(R.string.all_relate);
                            } else {
                                name = name + nameList.get(i);
                            }
                        } else {
                            if (i != nameList.size() - 1) {
                                if (nameList.get(i).equals("A")) {
                                    name = name + context.getString(R.string.all_relate) + "&";
                                } else {
                                    name = name + nameList.get(i) + "&";
                                }
                            } else {
                                if (nameList.get(i).equals("A")) {
                                    name = name + context.getString(R.string.all_relate);
                                }
                                name = name + nameList.get(i);
                            }
                        }
                    }
                }

                // In this branch the local String name shadows the TextView field, so name_role
                // shows the subscription name and type_role shows the joined labels.
                name_role.setText(data.getName());

                type_role.setText(name);

                loadRoleIcon(icon_role, data.getIcon());

            } else {
                // Any other sub_type falls back to the single-icon layout, with the plain name as
                // its text.
                hideView();
                name.setText(data.getName());
                loadRoleIcon(icon_role, data.getIcon());
            }
        } else {
            // Returns before the delete listener is set; this bare View has no delete child, which
            // is why the reuse check in getView discards it.
            convertView = new View(context);
            return convertView;
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured for this getView call; closeAnimate runs before
                // dismiss.
                listView.closeAnimate(position);
                listView.dismiss(position);
            }
        });
        return convertView;
    }

    private void loadRoleIcon(CircleImageView mImageView, String icon) {
        if (AppUtils.isImageUrlValid(icon)) {
            Picasso.with(context).load(icon).error(R.mipmap.default_grey_small_avater).into(mImageView);
        } else {
            // Cancels any pending Picasso load on the view first, so a slow load started for an
            // earlier row cannot replace the default avatar afterwards.
            Picasso.with(context).cancelRequest(mImageView);
            mImageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
        }
    }

    /**
     * Single-icon layout: icon_role and name are shown; the pair icons, the role texts and
     * rl_material are hidden.
     */
    public void hideView() {
        icon_left.setVisibility(View.GONE);
        icon_right.setVisibility(View.GONE);
        name.setVisibility(View.VISIBLE);

        icon_role.setVisibility(View.VISIBLE);
        name_role.setVisibility(View.GONE);
        type_role.setVisibility(View.GONE);
        rl_material.setVisibility(View.GONE);
    }

    /**
     * Pair layout for cp: both pair icons and name are shown; everything else is hidden.
     */
    public void hideViewCp() {
        icon_left.setVisibility(View.VISIBLE);
        icon_right.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);

        icon_role.setVisibility(View.GONE);
        name_role.setVisibility(View.GONE);
        type_role.setVisibility(View.GONE);
        rl_material.setVisibility(View.GONE);
    }

    /**
     * Role and tag layout: icon_role, name_role and type_role are shown; tag rows then hide
     * icon_role and show rl_material themselves.
     */
    public void hideRole() {
        icon_left.setVisibility(View.GONE);
        icon_right.setVisibility(View.GONE);
        name.setVisibility(View.GONE);

        icon_role.setVisibility(View.VISIBLE);
        name_role.setVisibility(View.VISIBLE);
        type_role.setVisibility(View.VISIBLE);
        rl_material.setVisibility(View.GONE);
    }

}
