// Stand-in for the device file check module (checks the platform's file store and offers clean-up): this machine has no platform file store, so there is nothing to check.
package com.xh.filecheck;

public class FileCheckManager {

    private static final FileCheckManager INSTANCE = new FileCheckManager();

    public static FileCheckManager getInstance() {
        return INSTANCE;
    }

    private FileCheckManager() {
    }

    public void init(String basePath) {
    }

    public void clearAll() {
    }
}
