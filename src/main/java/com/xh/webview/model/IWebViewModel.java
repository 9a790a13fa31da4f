/*
 * Model contract with a single request to start an image task for a URL.
 */
package com.xh.webview.model;

public interface IWebViewModel<T> {

    void createImageTask(String url);
}
