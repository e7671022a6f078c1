/*
 * Holds the parts of one pending shield action: an action type string, hint and origin lists, CP,
 * role and plain tag lists, and one book object and one user object from NorthCircleShield. The
 * constructor fills all eight fields. Each setter replaces one field. The getters hand back the
 * stored references as they are, without copying, except getType, which never returns null.
 */
package com.zalmelin.app.model;

import android.text.TextUtils;

import com.zalmelin.app.bean.NorthCircleShield;
import com.zalmelin.app.bean.TagCp;
import com.zalmelin.app.bean.TagHint;
import com.zalmelin.app.bean.TagOrigin;
import com.zalmelin.app.bean.TagRole;
import com.zalmelin.app.bean.TagTag;

import java.util.List;

public class WaitShieldTagInfo {

    /**
     * Free-form action string; getType turns null or empty into "" so callers can compare it
     * without a null check.
     */
    private String type;             // 屏蔽操作
    private List<TagHint> hints;     // 提示语
    private List<TagOrigin> origin;
    private List<TagCp> cp;          // CP标签
    private List<TagRole> role;      // 角色标签
    private List<TagTag> tag;
    private NorthCircleShield.NorthCircleShieldBook book;        // 书籍标签
    private NorthCircleShield.NorthCircleShieldUser user;  // 用户标签

    /**
     * Stores every argument as given, with no copying or validation, so any of them may be null.
     */
    public WaitShieldTagInfo(String type, List<TagHint> hints, List<TagOrigin> origin,
                             List<TagCp> cp, List<TagRole> role, List<TagTag> tag,
                             NorthCircleShield.NorthCircleShieldBook book, NorthCircleShield.NorthCircleShieldUser user) {
        this.type = type;
        this.origin = origin;
        this.cp = cp;
        this.role = role;
        this.book = book;
        this.user = user;
        this.tag = tag;
        this.hints = hints;
    }


    public String getType() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so both cases yield
        // "".
        return TextUtils.isEmpty(type) ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<TagCp> getCp() {
        return cp;
    }

    public void setCp(List<TagCp> cp) {
        this.cp = cp;
    }

    public List<TagRole> getRole() {
        return role;
    }

    public void setRole(List<TagRole> role) {
        this.role = role;
    }

    /**
     * Despite the name, returns the whole book object, not an id field taken from it.
     */
    public NorthCircleShield.NorthCircleShieldBook getBookId() {
        return book;
    }

    public void setBookId(NorthCircleShield.NorthCircleShieldBook book) {
        this.book = book;
    }

    /**
     * Like getBookId, returns the whole user object.
     */
    public NorthCircleShield.NorthCircleShieldUser getUserId() {
        return user;
    }

    public void setUserId(NorthCircleShield.NorthCircleShieldUser user) {
        this.user = user;
    }

    public List<TagTag> getTag() {
        return tag;
    }

    public void setTag(List<TagTag> tag) {
        this.tag = tag;
    }

    public List<TagHint> getHints() {
        return hints;
    }

    public void setHints(List<TagHint> hints) {
        this.hints = hints;
    }

    public List<TagOrigin> getOrigin() {
        return origin;
    }

    public void setOrigin(List<TagOrigin> origin) {
        this.origin = origin;
    }
}
