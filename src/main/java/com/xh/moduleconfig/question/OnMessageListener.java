package com.xh.moduleconfig.question;

/**
 * Hears how many new student questions (notes) are waiting.
 */
public interface OnMessageListener {
    void onMessage(int size);
}
