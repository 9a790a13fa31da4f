package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;

/**
 * Answer of a task study setting change (code and message).
 */
public class StudyStartRes extends BaseResBean {
}
