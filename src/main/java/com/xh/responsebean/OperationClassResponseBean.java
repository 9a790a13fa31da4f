package com.xh.responsebean;

import java.util.ArrayList;

/**
 * Result of a batch operation on classrooms and folders (delete, archive, restore, clean): the ids
 * the server could not process. Empty lists mean everything went through.
 */
public class OperationClassResponseBean {
    private ArrayList<String> classroomIds;
    private ArrayList<String> folderIds;

    public ArrayList<String> getClassroomIds() {
        return classroomIds;
    }

    public ArrayList<String> getFolderIds() {
        return folderIds;
    }
}
