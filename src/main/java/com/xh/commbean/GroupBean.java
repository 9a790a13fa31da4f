package com.xh.commbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the class / group list of the student groups screen: a section title or a class or
 * group. groupType is the row kind (0 class title, 1 group title, 2 class, 3 self-built group,
 * 4 / 6 school class / grade titles, 5 / 7 school classes / grades).
 */
public class GroupBean implements MultiItemEntity {

    private String classbuildName;
    private long groupId;
    private int classType;
    private int groupType;
    private int classbuildStuCount;
    private int adapterPosition;

    @Override
    public int getItemType() {
        return groupType;
    }

    public String getClassbuildName() {
        return classbuildName;
    }

    public void setClassbuildName(String classbuildName) {
        this.classbuildName = classbuildName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getClassbuildStuCount() {
        return classbuildStuCount;
    }

    public void setClassbuildStuCount(int classbuildStuCount) {
        this.classbuildStuCount = classbuildStuCount;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
