// Stand-in for the courseware player module (recorded-lesson renderer): playback progress callbacks (ms).
package com.xh.player.base;

public interface IPlayerProgressChangeListener {
    void onProgressChange(int progress);

    void onPlayComplete();
}
