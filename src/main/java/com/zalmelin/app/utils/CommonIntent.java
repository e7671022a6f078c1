/*
 * Opens the tag, society and CP screens by packing ids into Intent extras. Each entry point starts
 * TagHomePageActivity, SocietyActivity or CPActivity with a title, usually a type, and an id extra
 * whose key depends on that type, so the receiving screen must read the key that matches its type.
 * The instance methods also finish the current activity when it is the same screen being opened,
 * so one tag page replaces another instead of stacking.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalmelin.app.activity.CPActivity;
import com.zalmelin.app.activity.SocietyActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.model.subscription.MySub;

public class CommonIntent {
    private Context context;
    Activity activity;


    public CommonIntent(Context context) {
        this.context = context;
        // A context that is not an Activity makes the cast throw. The exception is caught and
        // activity stays null, so the instanceof checks before finish are false.
        try {
            activity = (Activity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without navigating when the tag has no label type. Known types add their own key
     * holding the tag id; for example "role" adds roleId plus subType "all", and "hint" sends its
     * id as a string. Unknown types carry only id, title and type.
     */
    public void startRelateSubscription(Tag tag) {
        Intent intent = new Intent(context, TagHomePageActivity.class);
        String type = tag.getLabelType();
        if(TextUtils.isEmpty(type)){
            return;
        }
        intent.putExtra("id", tag.getId());
        intent.putExtra("title", tag.getName());

        if (type.equals("cp")) {
            intent.putExtra("cpId", tag.getId());
        } else if (type.equals("role")) {
            intent.putExtra("roleId", tag.getId());
            intent.putExtra("subType", "all");
        } else if (type.equals("origin")) {
            intent.putExtra("originId", tag.getId());
        } else if (type.equals("tag")) {
            intent.putExtra("tId", tag.getId());
        } else if(type.equals("hint")) {//猜你喜欢
            intent.putExtra("hintId", "" + tag.getId());
        }
        intent.putExtra("type", type);
        context.startActivity(intent);
        if(activity instanceof TagHomePageActivity){
            activity.finish();
        }

    }

    /**
     * Static form for a subscription entry. The title is always set, then the id extra comes from
     * the getter matching the type; "all", "crossover" and unlisted types all send originId.
     * Unlike the instance methods, it never finishes the caller.
     */
    public static void startRelateSubscriptionForMySub(Context context, MySub tag) {
        Intent intent = new Intent(context, TagHomePageActivity.class);

        String type = tag.getType();
        if (tag.equals("crossover") || type.equals("all")) {
            intent.putExtra("title", tag.getName());
        } else if (type.equals("tag")) {
            intent.putExtra("title", tag.getName());
        } else {
            intent.putExtra("title", tag.getName());
        }

        if (type.equals("cp")) {
            intent.putExtra("cpId", tag.getCpid());
        } else if (type.equals("role")) {
            intent.putExtra("roleId", tag.getRoid());
            intent.putExtra("sex", tag.getSex());
            intent.putExtra("subType", "all");
        } else if (type.equals("origin")) {
            intent.putExtra("originId", tag.getOid());
        } else if (type.equals("all")) {
            intent.putExtra("originId", tag.getOid());
        } else if(type.equals("crossover")) {//跨界
            intent.putExtra("originId", tag.getOid());
        } else if(type.equals("hint")) {//猜你喜欢
            intent.putExtra("hintId", "" + tag.getHid());
        } else if(type.equals("tag")) {
            intent.putExtra("tId", tag.getTid());
        } else {
            intent.putExtra("originId", tag.getOid());
        }
        intent.putExtra("type", type);

        context.startActivity(intent);
    }

    /**
     * A book's tag: the id extra follows its type (cp, role or hint); every other type opens the
     * book's origin.
     */
    public void startRelateSubscription(String id, String type, OriginBook origin, String title, CP cp, Role role, Hint hint) {
        Intent intent = new Intent(context, TagHomePageActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        // When type names cp, role or hint, that argument is dereferenced without a null check, so
        // it must be non-null.
        if (type.equals("cp")) {
            intent.putExtra("cpId", cp.getId());
        } else if (type.equals("role")) {
            intent.putExtra("roleId", role.getId());
            intent.putExtra("subType", "all");
        } else if (type.equals("hint")) {
            intent.putExtra("hintId", hint.getId());
        } else if (origin != null) {
            intent.putExtra("originId", origin.getId());
        }
        intent.putExtra("type", type);
        context.startActivity(intent);
        if (activity instanceof TagHomePageActivity) {
            activity.finish();
        }
    }

    /**
     * Coop-keyed variant that sends coopid, title and type, with no type-specific extras.
     */
    public void startRelateSubscription(String coopId, String title, String type) {
        Intent intent = new Intent(context, TagHomePageActivity.class);
        intent.putExtra("coopid", coopId);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
        if(activity instanceof TagHomePageActivity){
            activity.finish();
        }
    }

    /**
     * An empty id skips navigation entirely.
     */
    public void startSociety(String id, String title) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Intent intent = new Intent(context, SocietyActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
        if(activity instanceof SocietyActivity){
            activity.finish();
        }
    }


    /**
     * Like the coop variant above, but it opens CPActivity and does nothing for an empty coopId.
     */
    public void startCP(String coopId, String title, String type) {
        if (TextUtils.isEmpty(coopId)) {
            return;
        }
        Intent intent = new Intent(context, CPActivity.class);
        intent.putExtra("coopid", coopId);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
        if(activity instanceof CPActivity){
            activity.finish();
        }
    }
}
