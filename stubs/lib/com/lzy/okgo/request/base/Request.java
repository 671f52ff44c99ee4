// Stand-in for OkGo's request builder: a small working replacement written from this app's calls.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

/** Collects url, params, headers and tag, then sends through OkGo's shared OkHttpClient. */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private final String url;
    private final HttpParams params = new HttpParams();
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value == null ? "" : value);
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public HttpParams getParams() {
        return params;
    }

    /** A builder with the method and body set; url, headers and tag are added by execute. */
    protected abstract okhttp3.Request.Builder newBuilder();

    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this); // may add headers, so it runs before the request is built
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = newBuilder().url(url).tag(tag);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            request = builder.build();
        } catch (RuntimeException e) { // e.g. a malformed url
            deliver(callback, Response.<T>error(e));
            return;
        }
        OkGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure is delivered at once, while OkGo first retries a timed-out call up
                // to its retry count.
                deliver(callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    // Any status outside 200–299 becomes an error here, while OkGo sends only 404
                    // and 5xx responses to onError and passes other codes, such as 401, to
                    // convertResponse.
                    if (!raw.isSuccessful()) {
                        String status = raw.message();
                        throw new IOException(status == null || status.isEmpty() ? "HTTP " + raw.code() : status);
                    }
                    result = Response.success(callback.convertResponse(raw), raw.message());
                } catch (Throwable t) {
                    result = Response.error(t);
                } finally {
                    raw.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.getException() == null) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
