package com.xh.signtip.listener;

import com.xh.signtip.bean.TipSignBean;

/**
 * Listener of the sign tips of a classroom.
 */
public class OnSignTimeHelper {

    public interface OnSignTimeListener {

        /**
         * A sign task is due: type 1 = sign in at class start, 2 = sign out at class end.
         *
         * @return true when the screen handled it
         */
        boolean onSign(int type, TipSignBean signBean, String msg, boolean isShowMsgDialog);

        /**
         * The classroom is gone: the screen closes.
         */
        void doDestroy();
    }
}
