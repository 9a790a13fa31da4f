package com.xh.desktop.presenter;

import java.util.List;

/**
 * Presenter of the import page: pages through the teacher's other classrooms, by keyword or by
 * subject.
 */
public interface IImportSelectClassesPresenter {

    /** A new keyword search from the first page (empty keywords are ignored). */
    void updateSearchKeyWord(String searchKeyWord);

    /** A new subject filter, from the first page. */
    void updateSearchConditions(List<Integer> subjectIdList);

    /** Loads the next page. */
    void searchClasses();
}
