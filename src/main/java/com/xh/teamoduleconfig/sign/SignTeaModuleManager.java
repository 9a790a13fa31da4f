/*
 * Implements the ISignManager contract with fixed answers. Every Class getter returns
 * SignTeaModuleManager.class, and the name getter returns the constant "TeaSignActivity". Each
 * page-start method has an empty body, and syncTimeOut reports false.
 */
package com.xh.teamoduleconfig.sign;

import android.content.Context;
import android.content.Intent;

import com.xh.business_module.arouter.ISignManager;
import com.xh.common.base.BaseActivity;

public class SignTeaModuleManager implements ISignManager {
    /**
     * Not a singleton: every call builds a new object. The object holds no state, so separate
     * instances behave the same.
     */
    public static SignTeaModuleManager getInstance() {
        return new SignTeaModuleManager();
    }

    @Override
    public Class getTeaSignActivity() {
        return SignTeaModuleManager.class;
    }

    @Override
    public Class getStuTakeCameraActivity() {
        return SignTeaModuleManager.class;
    }

    @Override
    public Class getStuUnFinishSignActivity() {
        return SignTeaModuleManager.class;
    }

    @Override
    public Class getStuFinishSignActivity() {
        return SignTeaModuleManager.class;
    }

    @Override
    public String getTeaSignActivityName() {
        return "TeaSignActivity";
    }

    @Override
    public void starStuFinishSignPage(Context mContext, Intent intent) {

    }

    @Override
    public void startFeedBackPage(Context mContext, Intent intent) {

    }

    @Override
    public void startStuUnFinishSignPage(Context mContext, Intent intent) {

    }

    @Override
    public void startTeaSignPage(Context mContext, Intent intent) {

    }

    @Override
    public void startTeaSignPreViewPage(Context mContext, Intent intent) {

    }

    @Override
    public boolean syncTimeOut(BaseActivity mContext) {
        // Returns false for any activity passed in, and does not read the argument.
        return false;
    }
}
