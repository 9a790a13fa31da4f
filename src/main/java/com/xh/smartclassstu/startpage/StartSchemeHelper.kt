package com.xh.smartclassstu.startpage

/**
 * Whether an earlier launch already reached the teacher home. A later launch (e.g. from a link)
 * then only forwards its data instead of starting over.
 */
object StartSchemeHelper {

    @Volatile
    private var complete = false

    fun setStartComplete(complete: Boolean) {
        this.complete = complete
    }

    fun getStartComplete(): Boolean = complete
}
