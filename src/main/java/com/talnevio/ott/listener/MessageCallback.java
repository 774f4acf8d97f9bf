/*
 * Callback delivering a message text with a boolean flag.
 */
package com.talnevio.ott.listener;

public interface MessageCallback {
    void onMessage(CharSequence message, boolean flag);
}
