package com.xh.stu.observer;

/**
 * Result of saving a screenshot of a view as an image file.
 */
public interface IScreenshotAndParseWebpResultObserver {
    void onSuccessResult(String imageLocalPath);

    void onFailedResult(String errMsg);
}
