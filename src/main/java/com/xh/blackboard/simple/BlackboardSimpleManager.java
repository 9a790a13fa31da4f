package com.xh.blackboard.simple;

import com.xh.blackboard.tea.BlackboardTeaManager;

/**
 * Blackboard of the simple app and the assistant: the same board as the teacher's, with its own state.
 */
public class BlackboardSimpleManager extends BlackboardTeaManager {

    private static final BlackboardSimpleManager INSTANCE = new BlackboardSimpleManager();

    public static BlackboardSimpleManager getInstance() {
        return INSTANCE;
    }

    private BlackboardSimpleManager() {
    }
}
