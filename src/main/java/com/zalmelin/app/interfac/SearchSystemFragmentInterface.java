package com.zalmelin.app.interfac;

public interface SearchSystemFragmentInterface {
    /**
     * Called with the search key to run.
     */
    public void onClickSearch(String key);
}
