package com.xh.business_module.division_class;

import com.xh.commbean.ClassRoomShowBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The classroom's class tabs (ClassRoomShowBean: one per desktop, plus the "all students" one) and
 * whether the class is split into small classes, each on its own sub desktop. Set when the
 * classroom's desktops are loaded (setClassList), cleared on leaving.
 */
public class DivisionClassManager {

    private static final DivisionClassManager INSTANCE = new DivisionClassManager();

    public static DivisionClassManager getInstance() {
        return INSTANCE;
    }

    private volatile List<ClassRoomShowBean> classList = new ArrayList<>();
    private volatile boolean smallClass;

    private DivisionClassManager() {
    }

    public void setClassList(List<ClassRoomShowBean> list, boolean smallClass) {
        this.classList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        this.smallClass = smallClass;
    }

    public List<ClassRoomShowBean> getClassList() {
        return classList;
    }

    public boolean isSmallClass() {
        return smallClass;
    }

    /** The desktop ids of the small classes (every tab but "all students"). */
    public List<String> getAllSubDeskTopIds() {
        List<String> ids = new ArrayList<>();
        for (ClassRoomShowBean bean : classList) {
            if (!bean.isAllStudent()) {
                ids.add(bean.getDeskTopId());
            }
        }
        return ids;
    }

    public void clear() {
        classList = new ArrayList<>();
        smallClass = false;
    }
}
