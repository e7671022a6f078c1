/*
 * Plain holder for two app configuration values, thumb_name and read_interval, with a getter and
 * setter for each.
 */
package com.zalmelin.app.bean;

public class AppConfigBean {
    private String thumb_name;
    /**
     * This stays 0 until it is set.
     */
    private int read_interval;


    public String getThumb_name() {
        return thumb_name;
    }

    public void setThumb_name(String thumb_name) {
        this.thumb_name = thumb_name;
    }

    public int getRead_interval() {
        return read_interval;
    }

    public void setRead_interval(int read_interval) {
        this.read_interval = read_interval;
    }
}
