// Stand-in for the red/green light module's teacher side (the module is not in this build): it only records whether it was set up.
package com.xh.red_green_light.tea.manager

/**
 * Teacher side of the red/green light tool (students show whether they follow). Holds whether the
 * tool is ready in this classroom.
 */
class TeaRedGreenLightManager private constructor() {

    var isInit = false
        private set

    fun init() {
        isInit = true
    }

    fun clear() {
        isInit = false
    }

    companion object {
        private val INSTANCE = TeaRedGreenLightManager()

        fun getInstance(): TeaRedGreenLightManager = INSTANCE
    }
}
