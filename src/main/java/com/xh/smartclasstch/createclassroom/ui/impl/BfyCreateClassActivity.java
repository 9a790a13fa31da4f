package com.xh.smartclasstch.createclassroom.ui.impl;

/**
 * The create/edit classroom page of the 百分云 app: the base page as it is.
 */
public class BfyCreateClassActivity extends BaseCreateClassActivity {
}
