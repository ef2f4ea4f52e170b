package com.sky.exchange.extras.crash_handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every activity of the app.
 */
public class BaseActivity extends AppCompatActivity {
}
