// Stand-in for the PPT/PDF page-button hook-up of the modular build: the PPT and PDF display module is not in this build, so no buttons are registered.
package com.xh.business_module.desktophelper;

public class PptPdfBtnHelper {

    private static final PptPdfBtnHelper INSTANCE = new PptPdfBtnHelper();

    public static PptPdfBtnHelper getInstance() {
        return INSTANCE;
    }

    private PptPdfBtnHelper() {
    }

    public void clearAll() {
    }
}
