package com.bellazo.mrs.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen. An AppCompatActivity, so a screen can set a Toolbar as its action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
