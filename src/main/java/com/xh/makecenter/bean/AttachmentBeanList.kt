/*
 * Wraps a nullable, mutable list of AttachmentBean items in one data object.
 */
package com.xh.makecenter.bean

import com.xh.yktwebview.ui.impl.AttachmentBean

data class AttachmentBeanList(var attachmentBeanList:MutableList<AttachmentBean>?)
