package com.xh.smartclasstch.courseuseddetail.model

import androidx.lifecycle.ViewModel

/**
 *@describe: 教师预习视图数据模型
 */
class TeaPreviewCourseModel:ViewModel() {

}
