package com.xh.xhcore.common.http;

/**
 * Callbacks of the HTTP layer.
 */
public class XHRequestCallBack {

    public abstract static class HttpCallBack<T> {

        /** Description of the failed request whose failure is being delivered on this thread. */
        private static final ThreadLocal<String> DELIVERING_HTTP_MSG = new ThreadLocal<>();

        public HttpCallBack() {
            this(false);
        }

        /**
         * The callers show nothing about this flag's meaning; nothing depends on it.
         */
        public HttpCallBack(boolean flag) {
        }

        public abstract void success(T data);

        public abstract void failed(int code, String msg);

        /**
         * The request line and server answer of the failure being delivered; read it inside
         * failed()/failedCallBack(). Null outside a failure delivery.
         */
        public String getHttpMsg() {
            return DELIVERING_HTTP_MSG.get();
        }

        /**
         * Calls callBack.failed with httpMsg readable through getHttpMsg() for the duration of the
         * call, also by the callbacks it hands the failure on to.
         */
        public static void deliverFailed(HttpCallBack<?> callBack, int code, String msg, String httpMsg) {
            String previous = DELIVERING_HTTP_MSG.get();
            DELIVERING_HTTP_MSG.set(httpMsg);
            try {
                callBack.failed(code, msg);
            } finally {
                DELIVERING_HTTP_MSG.set(previous);
            }
        }
    }
}
