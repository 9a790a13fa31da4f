// Stand-in for the courseware video overlay of the modular build: the courseware player is not in this build, so there is no overlay to remove.
package com.xh.comm.manager.cwp;

public class VideoManager {

    public void remove() {
    }
}
