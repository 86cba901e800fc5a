/*
 * Empty activity that adds nothing to the platform Activity.
 */
package com.torratra.activity;

import android.app.Activity;

public class YinActivity extends Activity {
}
