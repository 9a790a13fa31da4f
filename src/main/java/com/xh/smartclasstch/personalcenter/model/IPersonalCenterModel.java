package com.xh.smartclasstch.personalcenter.model;

public interface IPersonalCenterModel {

    /** Saves the teacher's display name; the outcome goes to the presenter. */
    void updateNickName(String nickName);
}
