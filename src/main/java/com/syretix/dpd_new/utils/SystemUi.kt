/*
 * Extension that hides or shows every system bar of an activity's window through its insets
 * controller.
 */
package com.syretix.dpd_new.utils

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat.Type.systemBars

fun Activity.hideSystemUi(hide: Boolean) = WindowCompat.getInsetsController(window, window.decorView).run {
    if (hide) hide(systemBars()) else show(systemBars())
}
