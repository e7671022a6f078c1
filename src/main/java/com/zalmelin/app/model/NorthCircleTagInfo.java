/*
 * Groups the tag data of one book: an origin, role lists, cp pairings, tags and hints. All getters
 * return the fields as stored, so any list can be null when the source lacks it; callers must
 * check before iterating.
 */
package com.zalmelin.app.model;

import java.util.List;

public class NorthCircleTagInfo {
    private NorthCircleBookOrigin origin;
    private List<NorthCircleBookRole> roles;
    /**
     * single holds the same NorthCircleBookRole type as roles, kept in a separate list.
     */
    private List<NorthCircleBookRole> single;
    private List<NorthCircleBookCp> cp;
    private List<NorthCircleBookTag> tag;
    /**
     * hint has no default value; a missing list stays null.
     */
    private List<NorthCircleHint> hint;

    public NorthCircleBookOrigin getOrigin() {
        return origin;
    }

    public void setOrigin(NorthCircleBookOrigin origin) {
        this.origin = origin;
    }

    public List<NorthCircleBookRole> getRoles() {
        return roles;
    }

    public void setRoles(List<NorthCircleBookRole> roles) {
        this.roles = roles;
    }

    public List<NorthCircleBookRole> getSingle() {
        return single;
    }

    public void setSingle(List<NorthCircleBookRole> single) {
        this.single = single;
    }

    public List<NorthCircleBookCp> getCp() {
        return cp;
    }

    public void setCp(List<NorthCircleBookCp> cp) {
        this.cp = cp;
    }

    public List<NorthCircleBookTag> getTag() {
        return tag;
    }

    public void setTag(List<NorthCircleBookTag> tag) {
        this.tag = tag;
    }

    public List<NorthCircleHint> getHint() {
        return hint;
    }

    public void setHint(List<NorthCircleHint> hint) {
        this.hint = hint;
    }

}
