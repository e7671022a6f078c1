/*
 * Three loading stages, from ready through loading to loaded.
 */
package com.app.booklibrary.reader;

public enum RichState {
    ready,loading,loaded
}
