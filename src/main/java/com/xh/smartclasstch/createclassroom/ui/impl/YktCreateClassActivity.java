package com.xh.smartclasstch.createclassroom.ui.impl;

/**
 * The create/edit classroom page of the 云课堂 app: the base page as it is.
 */
public class YktCreateClassActivity extends BaseCreateClassActivity {
}
