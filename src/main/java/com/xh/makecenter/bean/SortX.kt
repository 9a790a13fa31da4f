/*
 * Holds three boolean flags describing a sort state: empty, sorted and unsorted.
 */
package com.xh.makecenter.bean

data class SortX(
    val empty: Boolean,
    val sorted: Boolean,
    val unsorted: Boolean
)
