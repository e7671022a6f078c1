package com.engine.library.camera;

import java.util.ArrayList;

public class ImageBucket {

    public int count;
    public String name;
    public ArrayList<ImageItem> dataList;

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ImageItem> getDataList() {
        return dataList;
    }
}
