/*
 * A school, with its id, name and stage, usable wherever a SelectBean is expected.
 */
package com.xh.makecenter.bean

data class SchoolBean(
        val id: Int,
        val name: String,
        val stage: String
) : SelectBean() {
}
