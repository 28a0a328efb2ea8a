package com.Galvavia.Dwear.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's secondary screens. It adds nothing to AppCompatActivity; MainTabActivity
 * extends AppCompatActivity directly, so every screen shares the same support base and theme.
 */
public class BaseActivity extends AppCompatActivity {
}
