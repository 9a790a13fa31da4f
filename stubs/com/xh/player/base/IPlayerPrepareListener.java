// Stand-in for the courseware player module (recorded-lesson renderer): preparation callbacks.
package com.xh.player.base;

public interface IPlayerPrepareListener {
    void onPrepareStart();

    void onPrepareComplete();
}
