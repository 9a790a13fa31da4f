/*
 * Holds one lazily created seating-plan manager and the listener to be told about seat status
 * changes. Only the setter does anything: showSeatingPlan, init and clear have empty bodies, and
 * nothing in this class calls onStatusChange.
 */
package com.xh.teamoduleconfig.seatingplan;

public class TeaSeatingPlanModuleManager {

    private static TeaSeatingPlanModuleManager instance;

    /**
     * Package-private and replaced on each set. Passing null drops the previous listener.
     */
    OnSeatingPlanListener onSeatingPlanListener;

    private TeaSeatingPlanModuleManager(){

    }

    public static TeaSeatingPlanModuleManager getInstance(){
        if (instance == null){
            synchronized (TeaSeatingPlanModuleManager.class){
                if (instance == null){
                    instance = new TeaSeatingPlanModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置座位状态改变后的处理
     */
    public void setOnSeatingPlanListener(OnSeatingPlanListener onSeatingPlanListener) {
        this.onSeatingPlanListener = onSeatingPlanListener;
    }

    /**
     * 是否展示座位表，目前为空实现
     */
    public void showSeatingPlan(boolean isShow) {
    }

    public void init() {
    }

    public void clear() {
    }

    public interface OnSeatingPlanListener{
        /**
         * 座位状态改变
         */
        void onStatusChange(int status);
    }
}
