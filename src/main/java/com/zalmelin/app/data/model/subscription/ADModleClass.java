/*
 * Serializable holder of five values whose getters and setters store and return them unchanged,
 * with no checks or defaults beyond Java's zero and null.
 */
package com.zalmelin.app.data.model.subscription;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so changing any field
 * breaks reading copies serialized before the change.
 */
public class ADModleClass implements Serializable {
    private long end_time;
    private String pic;
    private int show_time;
    private String type;
    private String detail;

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getShow_time() {
        return show_time;
    }

    public void setShow_time(int show_time) {
        this.show_time = show_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
