package com.xh.business_module.arouter;

/**
 * Status of the classroom student list (roster panel).
 */
public interface IStudentListListener {

    /**
     * @param isStartCommunicate the teacher started talking with a student from the list
     */
    void onCommunicateStatusChange(boolean isStartCommunicate);

    void onOpenOrCloseStatusChange(boolean isOpen);
}
