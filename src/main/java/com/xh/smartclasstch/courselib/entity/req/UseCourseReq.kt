/*
 * Bundles class and student id lists, optional folder and classroom names, and a teacher id and
 * start and end times that default to 0L.
 */
package com.xh.smartclasstch.courselib.entity.req

import java.util.ArrayList

data class UseCourseReq(var classIds : ArrayList<Long>,
                        var folderName : String ?= null,
                        var classroomName : String ?= null,
                        var stuIds : ArrayList<Long>,
                        var teacherId : Long = 0L,
                        var courseEndTIme : Long = 0L,
                        var courseStartTime : Long = 0L)
