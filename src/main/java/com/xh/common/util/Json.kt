package com.xh.common.util

import org.json.JSONObject

/**
 * A JSON object built in a block: Json { to("key", value) }; toString() gives its text.
 */
class Json(build: Json.() -> Unit) {

    private val obj = JSONObject()

    init {
        build()
    }

    fun to(key: String, value: Any?) {
        obj.put(key, value)
    }

    override fun toString(): String = obj.toString()
}
