package com.app.booklibrary.reader.callback;

/**
 * RichTextView's binding adapter hands this to RichText's done step.
 */
public interface Callback {

    /**
     * callback when the task is finished
     *
     * @param imageLoad true if any resource is loaded
     */
    void done(boolean imageLoad);

    void loadDone(boolean reached);
}
