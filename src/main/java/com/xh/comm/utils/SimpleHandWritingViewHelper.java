package com.xh.comm.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fits restored strokes to the image they were written on.
 */
public class SimpleHandWritingViewHelper {

    /**
     * Scale that maps strokes written on their board (the "width" of the strokes text) onto an
     * image shown imageWidth px wide; 1 when the board width is unknown.
     */
    public static float calculateScaleWidthSize(String strokesJson, int imageWidth, int imageHeight) {
        try {
            int boardWidth = new JSONObject(strokesJson).optInt("width");
            return boardWidth > 0 && imageWidth > 0 ? imageWidth * 1f / boardWidth : 1f;
        } catch (JSONException | RuntimeException e) {
            return 1f;
        }
    }
}
