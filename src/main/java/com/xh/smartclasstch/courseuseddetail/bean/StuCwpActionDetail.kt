/*
 * Mutable start and end times, status and pause flag of one action, with status starting at 1.
 */
package com.xh.smartclasstch.courseuseddetail.bean

class StuCwpActionDetail {
    var endTime :Int = 0
    var startTime :Int = 0
    var status:Int = 1
    var isPause:Boolean = false
}
