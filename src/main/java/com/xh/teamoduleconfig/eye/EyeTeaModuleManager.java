/*
 * A lazily created singleton, built with double-checked locking on a volatile field. Its init,
 * clearAll, showEyeDialog and closeEyeDialog methods all have empty bodies, so calling them
 * changes nothing.
 */
package com.xh.teamoduleconfig.eye;

public class EyeTeaModuleManager {


    private static volatile EyeTeaModuleManager instance;

    public static EyeTeaModuleManager getInstance() {
        if (EyeTeaModuleManager.instance == null) {
            synchronized (EyeTeaModuleManager.class) {
                if (EyeTeaModuleManager.instance == null) {
                    EyeTeaModuleManager.instance = new EyeTeaModuleManager();
                }
            }
        }
        return EyeTeaModuleManager.instance;
    }

    private EyeTeaModuleManager() {
    }


    public void init() {
    }

    public void clearAll() {
    }


    public void showEyeDialog() {

    }

    public void closeEyeDialog() {

    }

}
