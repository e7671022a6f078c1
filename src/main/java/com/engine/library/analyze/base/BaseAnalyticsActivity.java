package com.engine.library.analyze.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Subclasses set up their content in initContentView, which onCreate calls.
 */
public class BaseAnalyticsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(savedInstanceState);
    }

    protected void initContentView(Bundle savedInstanceState) {
    }
}
