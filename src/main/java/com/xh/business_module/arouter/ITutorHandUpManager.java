package com.xh.business_module.arouter;

/**
 * Hands-up tool of the tutor class.
 */
public interface ITutorHandUpManager {

    interface OnHandsUpStateListener {
        /**
         * @param state       1 running, 2 closed
         * @param stuProgress number of students who raised a hand
         * @param open_revoke students may take their hand down again
         */
        void handsUpState(int state, int stuProgress, boolean open_revoke);
    }
}
