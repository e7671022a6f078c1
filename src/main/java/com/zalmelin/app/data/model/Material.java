package com.zalmelin.app.data.model;

import java.io.Serializable;
import java.util.List;

public class Material implements Serializable {
    private boolean expandable;
    private String name;
    private String img;
    private List<MaterialTag> tag_detail;

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public List<MaterialTag> getTag_detail() {
        return tag_detail;
    }
}
