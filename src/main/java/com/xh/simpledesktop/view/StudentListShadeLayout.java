package com.xh.simpledesktop.view;

/**
 * The student-list shade of the simple desktop: the same full-screen shade as the assistant
 * desktop's.
 */
public class StudentListShadeLayout extends com.xh.assistant.view.StudentListShadeLayout {
}
