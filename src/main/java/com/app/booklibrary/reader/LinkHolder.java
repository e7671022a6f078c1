package com.app.booklibrary.reader;

/**
 * A link found in the text, handed to LinkFixCallback.
 */
public class LinkHolder {
}
