package com.xh.smartclasstch.createclassroom.ui.impl;

/**
 * The create/edit classroom page of the 联云课 app: the base page as it is.
 */
public class LykCreateClassActivity extends BaseCreateClassActivity {
}
