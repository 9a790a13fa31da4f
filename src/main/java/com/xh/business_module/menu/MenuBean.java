package com.xh.business_module.menu;

/**
 * One row of an XhExtendMenu: the text shown and a tag the caller matches on.
 */
public class MenuBean {

    private String menuName;
    private String tag;
    /** 1: the row shows the new-item dot. */
    private int hasNew;
    private int mentIcon;
    private int textColor;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getHasNew() {
        return hasNew;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }

    public int getMentIcon() {
        return mentIcon;
    }

    /** @param mentIcon drawable of the row's icon */
    public void setMentIcon(int mentIcon) {
        this.mentIcon = mentIcon;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
