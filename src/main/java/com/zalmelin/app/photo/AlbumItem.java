package com.zalmelin.app.photo;

/**
 * A folder of photos: its path (or label), how many images it holds and the first one's path.
 */
public class AlbumItem {
    private String pathName;
    private int fileCount;
    private String firstImagePath;

    public AlbumItem(String pathName, int fileCount, String firstImagePath) {
        this.pathName = pathName;
        this.fileCount = fileCount;
        this.firstImagePath = firstImagePath;
    }

    public String getPathName() {
        return pathName;
    }

    public int getFileCount() {
        return fileCount;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }
}
