/*
 * Sends one HTTP request through OkHttp and reports its outcome to a string callback at most once.
 * The setters fill the fields, then request() resolves the server base through XHMicroServer,
 * builds the OkHttp request with buildRequest, and either enqueues it or runs it on the calling
 * thread. Both paths end in handleResponse or fail. succeed, fail and cancel share the finished
 * flag, so whichever of answer, error or cancel comes first is the one delivered. deliver then
 * runs the callback directly or posts it to the main thread.
 */
package com.xh.xhcore.common.http.strategy.xh.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP request over OkHttp: relative urls go to the server XHMicroServer resolves, the body is
 * sent as JSON (GET turns it into query parameters), the raw answer goes to the callback.
 */
public class XHRequestOkHttpProxy {

    /** Failure message of a cancelled request; callers compare against it. */
    public static final String CANCEL_MSG = "用户取消网络请求完成";
    /**
     * Network and read failures report -1; an HTTP error answer reports its own status code
     * instead; a cancel reports -2.
     */
    public static final int CODE_NETWORK_ERROR = -1;
    public static final int CODE_CANCELED = -2;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all requests; a request with a timeout derives its own client from this one with
     * newBuilder.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Ids start at 1 and each new proxy takes the next one, also across threads.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static Handler mainHandler;

    private final int id = NEXT_ID.getAndIncrement();
    /**
     * succeed and fail each try to flip this from false to true, and only the one that flips it
     * reaches the callback.
     */
    private final AtomicBoolean finished = new AtomicBoolean();
    /**
     * Zero or less keeps the shared client's timeouts.
     */
    private long timeout;
    /**
     * -1 means no class, so request() resolves the plain server instead of a class server.
     */
    private int classId = -1;
    private String serverType = "";
    private String method = "GET";
    private String url;
    private Object bodyData;
    private boolean exchangeToMainThread = true;
    private boolean isAsync = true;
    private Map<String, Object> headers;
    private String requestJsonParams;
    private XHRequestCallBack.HttpCallBack<String> callback;
    /**
     * Written by request() and read by cancel(), which may run on another thread.
     */
    private volatile Call call;
    private volatile boolean canceled;
    /**
     * Kept so isPlatformServer can compare an absolute url's host and port against it.
     */
    private String serverBase;

    /**
     * XHRequestProxy.createOkHttp creates the instances.
     */
    XHRequestOkHttpProxy() {
    }

    /** Whole-call timeout in milliseconds. */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /** The class whose server the request goes to (school mode). */
    public void setClassId(int classId) {
        this.classId = classId;
    }

    public XHRequestOkHttpProxy setServerType(String serverType) {
        this.serverType = serverType;
        return this;
    }

    public XHRequestOkHttpProxy setMethod(String method) {
        this.method = method;
        return this;
    }

    public XHRequestOkHttpProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    public XHRequestOkHttpProxy setBodyData(Object bodyData) {
        this.bodyData = bodyData;
        return this;
    }

    public XHRequestOkHttpProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
        return this;
    }

    public XHRequestOkHttpProxy setIsAsync(boolean isAsync) {
        this.isAsync = isAsync;
        return this;
    }

    public XHRequestOkHttpProxy setHeaders(Map<String, Object> headers) {
        this.headers = headers;
        return this;
    }

    /** A JSON text sent as the body instead of the body data. */
    public XHRequestOkHttpProxy setRequestJsonParams(String requestJsonParams) {
        this.requestJsonParams = requestJsonParams;
        return this;
    }

    public XHRequestOkHttpProxy setCallback(XHRequestCallBack.HttpCallBack<String> callback) {
        this.callback = callback;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    /**
     * Sends the request: in the background when async, else on the calling thread.
     */
    public XHRequestOkHttpProxy request() {
        // A request cancelled before sending is not sent; cancel() has already delivered its
        // failure.
        if (canceled) {
            return this;
        }
        // With a class id, the class's school-mode server is used when it has one, else the
        // platform server.
        String base = classId != -1 ? XHMicroServer.getInstance().getActualIp(serverType, classId)
                : XHMicroServer.getInstance().getActualIp(serverType);
        serverBase = base;
        // An absolute url needs no base, so a missing server only fails relative urls.
        if (base == null && !isAbsolute(url)) {
            fail(CODE_NETWORK_ERROR, "未配置服务器地址", method + " " + url + " -> no server");
            return this;
        }
        Request httpRequest = buildRequest(isAbsolute(url) ? url : join(base, url));
        // Example: a timeout of 5000 limits the whole call, connect to last byte, to 5 seconds.
        OkHttpClient client = timeout > 0
                ? CLIENT.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build() : CLIENT;
        call = client.newCall(httpRequest);
        final String line = method + " " + httpRequest.url();
        // OkHttp runs these callbacks on its own worker threads, which is why deliver may post to
        // the main thread.
        if (isAsync) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    fail(CODE_NETWORK_ERROR, "网络请求失败: " + e.getMessage(), line + " -> " + e);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    handleResponse(response, line);
                }
            });
        } else {
            // Blocks the calling thread until the whole answer has been read.
            try {
                handleResponse(call.execute(), line);
            } catch (IOException e) {
                fail(CODE_NETWORK_ERROR, "网络请求失败: " + e.getMessage(), line + " -> " + e);
            }
        }
        return this;
    }

    /**
     * Stops the request; the callback gets failed(CODE_CANCELED, CANCEL_MSG) unless it already
     * had its answer.
     */
    public void cancel() {
        // Set first so a request() that has not started yet stops at its first check.
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
        // If an answer was already delivered this does nothing; otherwise the cancelled call's own
        // later onFailure is the one dropped.
        fail(CODE_CANCELED, CANCEL_MSG, method + " " + url + " -> canceled");
    }

    private Request buildRequest(String fullUrl) {
        String json = bodyJson();
        Request.Builder builder = new Request.Builder();
        // GET sends no body: each top-level field of a JSON object becomes a query parameter,
        // primitives as their text, arrays and objects as JSON text, nulls skipped;
        // {"a":1,"b":[2]} gives a=1 and b=[2], and a non-object body adds nothing.
        if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(fullUrl).newBuilder();
            if (json != null) {
                JsonElement tree = JsonParser.parseString(json);
                if (tree.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        if (!v.isJsonNull()) {
                            urlBuilder.addQueryParameter(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    }
                }
            }
            builder.url(urlBuilder.build()).get();
        } else if ("DELETE".equals(method) && json == null) {
            builder.url(fullUrl).delete();
        } else {
            // With no body data, an empty JSON-typed body is still sent.
            builder.url(fullUrl).method(method, RequestBody.create(JSON, json == null ? "" : json));
        }
        // The backend knows the caller by the platform's token, as the web pages send it.
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        // The token goes only to the platform server, so an absolute url on another host does not
        // carry it.
        if (user != null && user.getAccessToken() != null && !user.getAccessToken().isEmpty()
                && isPlatformServer(fullUrl)) {
            builder.header("Authorization", "Bearer " + user.getAccessToken());
        }
        // addHeader adds values next to the Authorization header instead of replacing it.
        if (headers != null) {
            for (Map.Entry<String, Object> h : headers.entrySet()) {
                builder.addHeader(h.getKey(), String.valueOf(h.getValue()));
            }
        }
        return builder.build();
    }

    private String bodyJson() {
        // requestJsonParams wins when both are set.
        Object body = requestJsonParams != null ? requestJsonParams : bodyData;
        if (body == null) {
            return null;
        }
        // These already hold JSON text; anything else is serialised by GsonUtil.
        if (body instanceof String || body instanceof JSONObject || body instanceof JSONArray) {
            return body.toString();
        }
        return GsonUtil.toJsonStr(body);
    }

    private void handleResponse(Response response, String line) {
        String text;
        // The try closes the body; a read failure counts as a network error.
        try (ResponseBody body = response.body()) {
            text = body == null ? "" : body.string();
        } catch (IOException e) {
            fail(CODE_NETWORK_ERROR, "网络请求失败: " + e.getMessage(), line + " -> " + e);
            return;
        }
        // Only 2xx succeeds; example: 404 with {"msg":"x"} delivers failed(404, "x").
        if (response.isSuccessful()) {
            succeed(text);
        } else {
            fail(response.code(), errorMessage(response, text), line + " -> " + response.code() + " " + text);
        }
    }

    /** The "msg" of a JSON error answer, else the HTTP status. */
    private static String errorMessage(Response response, String text) {
        try {
            JsonElement tree = JsonParser.parseString(text);
            if (tree.isJsonObject()) {
                JsonObject o = tree.getAsJsonObject();
                if (o.has("msg") && o.get("msg").isJsonPrimitive()) {
                    return o.get("msg").getAsString();
                }
            }
        } catch (JsonParseException ignored) {
            // not JSON: fall back to the status line
        }
        // Example: a 500 with an HTML page gives "HTTP 500 " plus the status reason.
        return "HTTP " + response.code() + " " + response.message();
    }

    private void succeed(final String text) {
        // Only the first of succeed and fail gets past this check.
        if (finished.compareAndSet(false, true)) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    callback.success(text);
                }
            });
        }
    }

    private void fail(final int code, final String msg, final String httpMsg) {
        if (finished.compareAndSet(false, true)) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    // Through deliverFailed so the callback can read httpMsg via getHttpMsg while
                    // failed() runs.
                    XHRequestCallBack.HttpCallBack.deliverFailed(callback, code, msg, httpMsg);
                }
            });
        }
    }

    private void deliver(Runnable r) {
        // Runs inline when already on the main thread or when switching is off, so the callback
        // runs on whichever thread finished the request.
        if (exchangeToMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler().post(r);
        } else {
            r.run();
        }
    }

    /**
     * Created lazily; synchronized so concurrent first callers share one handler.
     */
    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private boolean isPlatformServer(String fullUrl) {
        // A relative url was joined to the resolved server, so it always counts.
        if (!isAbsolute(url)) {
            return true;
        }
        HttpUrl server = serverBase == null ? null : HttpUrl.parse(serverBase);
        HttpUrl target = HttpUrl.parse(fullUrl);
        return server != null && target != null
                && server.host().equalsIgnoreCase(target.host()) && server.port() == target.port();
    }

    private static boolean isAbsolute(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Leaves exactly one slash where one side has it: "a/" plus "/b" and "a" plus "b" both give
     * "a/b".
     */
    private static String join(String base, String path) {
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }
}
