/*
 * Empty open base class that lets beans such as SchoolBean share one type.
 */
package com.xh.makecenter.bean

open class SelectBean() {
}
