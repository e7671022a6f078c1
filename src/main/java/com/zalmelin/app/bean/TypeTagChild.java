/*
 * Serializable pair of a tag id and a name; only the id has a setter.
 */
package com.zalmelin.app.bean;

import java.io.Serializable;

public class TypeTagChild implements Serializable {

    private String tid;
    private String name;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }
}
