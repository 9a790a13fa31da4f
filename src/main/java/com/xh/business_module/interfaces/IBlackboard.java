package com.xh.business_module.interfaces;

import android.view.ViewGroup;

/**
 * A screen that can hold the classroom blackboard over its own content.
 */
public interface IBlackboard {
    ViewGroup getBlackboardContainer();
}
