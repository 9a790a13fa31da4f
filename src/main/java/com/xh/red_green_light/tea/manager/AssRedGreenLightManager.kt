// Stand-in for the red/green light module's assistant side (the module is not in this build): it only records whether it was set up.
package com.xh.red_green_light.tea.manager

/**
 * Assistant side of the red/green light tool. Holds whether the tool is ready in this classroom.
 */
class AssRedGreenLightManager private constructor() {

    var isInit = false
        private set

    fun init() {
        isInit = true
    }

    fun clear() {
        isInit = false
    }

    companion object {
        private val INSTANCE = AssRedGreenLightManager()

        fun getInstance(): AssRedGreenLightManager = INSTANCE
    }
}
