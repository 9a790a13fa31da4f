// Stand-in for the handwriting SDK's text helper (private library): splits a separated string.
package com.zhitongyunle.xh_handwriting.inner;

public class StrokeTools {

    public interface SplitCallback {
        void onSplit(int index, String part);
    }

    /** Calls back once per part of text split at separator, empty parts included. */
    public static void splitString(String text, String separator, SplitCallback callback) {
        if (text == null) {
            return;
        }
        int index = 0;
        int start = 0;
        while (true) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                callback.onSplit(index, text.substring(start));
                return;
            }
            callback.onSplit(index++, text.substring(start, end));
            start = end + separator.length();
        }
    }
}
