// Stand-in for OkGo's AbsCallback: a small working replacement written from this app's calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Request.execute calls, in order: onStart (calling thread, before sending), convertResponse
 * (OkHttp's thread), then onSuccess or onError, then onFinish (main thread).
 */
public abstract class AbsCallback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    /** Turns the HTTP response into T; anything it throws ends in onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
