package com.engine.library.analyze.base;

import android.support.v7.app.AppCompatActivity;

public class BaseAnalyticsActivity extends AppCompatActivity {
}
