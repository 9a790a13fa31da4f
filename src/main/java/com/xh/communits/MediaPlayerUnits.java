package com.xh.communits;

/**
 * Hook of the student-side voice-message player, which is not part of this program: the class
 * desktops play no voice messages of their own.
 */
public class MediaPlayerUnits {

    private static final MediaPlayerUnits INSTANCE = new MediaPlayerUnits();

    public static MediaPlayerUnits getInstance() {
        return INSTANCE;
    }

    private MediaPlayerUnits() {
    }

    /**
     * The desktop closes: no voice message is playing, nothing to stop.
     */
    public void destroyVoice() {
    }
}
