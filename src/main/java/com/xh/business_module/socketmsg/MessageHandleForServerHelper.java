package com.xh.business_module.socketmsg;

import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages the IM server itself sends. Called on the IM reader thread.
 */
public class MessageHandleForServerHelper {

    private static final MessageHandleForServerHelper INSTANCE = new MessageHandleForServerHelper();

    public static MessageHandleForServerHelper getInstance() {
        return INSTANCE;
    }

    public interface OnMessageHandlerListener {
        /** True when the listener handled the message. */
        boolean onMessageHandler(SocketMessage message);
    }

    private final List<OnMessageHandlerListener> listeners = new CopyOnWriteArrayList<>();

    private MessageHandleForServerHelper() {
    }

    public void addOnMessageHandlerListener(OnMessageHandlerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnMessageHandlerListener(OnMessageHandlerListener listener) {
        listeners.remove(listener);
    }

    /** Offers the message to every listener; true when at least one handled it. */
    boolean doMessageHandler(SocketMessage message) {
        boolean handled = false;
        for (OnMessageHandlerListener listener : listeners) {
            handled |= listener.onMessageHandler(message);
        }
        return handled;
    }
}
