package com.xh.common.util

import android.view.View

fun View.gone() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/** The parent of this view, as a View. */
fun View.parentView(): View = parent as View
