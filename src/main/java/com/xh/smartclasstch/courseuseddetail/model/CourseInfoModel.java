/*
 * Declares an empty class with no fields or methods.
 */
package com.xh.smartclasstch.courseuseddetail.model;

public class CourseInfoModel {

}
