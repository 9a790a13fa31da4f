// Stand-in for the image module hook-up of the modular build: no separate image module is present, so there is nothing to hook up.
package com.xh.moduleconfig.pdf;

public class ImageModuleManager {

    private static final ImageModuleManager INSTANCE = new ImageModuleManager();

    public static ImageModuleManager getInstance() {
        return INSTANCE;
    }

    private ImageModuleManager() {
    }

    public void managerImage() {
    }
}
