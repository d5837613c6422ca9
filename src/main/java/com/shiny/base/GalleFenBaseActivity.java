package com.shiny.base;

import android.app.Activity;

/**
 * Base of the SDK's own activities.
 */
public class GalleFenBaseActivity extends Activity {
}
