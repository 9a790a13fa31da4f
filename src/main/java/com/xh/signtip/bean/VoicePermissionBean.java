package com.xh.signtip.bean;

/**
 * Whether the students of one class desktop may talk in the class voice.
 */
public class VoicePermissionBean {

    private final String desktopId;
    private final String desktopName;
    private boolean open;

    public VoicePermissionBean(String desktopId, String desktopName, boolean open) {
        this.desktopId = desktopId;
        this.desktopName = desktopName;
        this.open = open;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getDesktopName() {
        return desktopName;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
