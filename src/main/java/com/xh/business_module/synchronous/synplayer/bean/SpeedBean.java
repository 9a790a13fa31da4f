package com.xh.business_module.synchronous.synplayer.bean;

/**
 * Play state of a synchronized courseware: speed, playing or paused, position (ms).
 */
public class SpeedBean {

    private float speed = 1f;
    private boolean play;
    private int progress;

    public SpeedBean() {
    }

    public SpeedBean(float speed, boolean play, int progress) {
        this.speed = speed;
        this.play = play;
        this.progress = progress;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isPlay() {
        return play;
    }

    public int getProgress() {
        return progress;
    }
}
