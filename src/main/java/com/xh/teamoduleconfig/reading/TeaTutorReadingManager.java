// Stand-in for the teacher tutor-reading module hook-up of the modular build: no separate reading module is present, so there is nothing to hook up.
package com.xh.teamoduleconfig.reading;

public class TeaTutorReadingManager {

    private static final TeaTutorReadingManager INSTANCE = new TeaTutorReadingManager();

    public static TeaTutorReadingManager getInstance() {
        return INSTANCE;
    }

    private TeaTutorReadingManager() {
    }

    public void managerTeaTuturReading() {
    }
}
