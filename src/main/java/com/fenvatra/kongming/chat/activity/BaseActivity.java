package com.fenvatra.kongming.chat.activity;

import android.app.Activity;

/**
 * The base of the chat screens.
 */
public class BaseActivity extends Activity {
}
