/*
 * A slim id-and-name copy of a Role; a null role throws at construction.
 */
package com.zalmelin.app.write.moudle.write.bean;

import com.zalmelin.app.data.model.Role;

public class WRole {

    private String id;
    private String name;

    public WRole(Role role) {
        this.id = role.getId();
        this.name = role.getName();
    }
}
