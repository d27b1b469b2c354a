package com.pririrex.libs.commons.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the libraries' activities.
 */
public class BaseActivity extends AppCompatActivity {
}
