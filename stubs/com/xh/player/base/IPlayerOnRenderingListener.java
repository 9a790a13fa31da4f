// Stand-in for the courseware player module (recorded-lesson renderer): told when a frame is being drawn after a seek.
package com.xh.player.base;

public interface IPlayerOnRenderingListener {
    void onStartRending();

    void onStopRending();
}
