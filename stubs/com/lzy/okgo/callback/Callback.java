// Stand-in for OkGo (no registry here serves it): a small replacement on OkHttp, see README.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {
    /** Turns the HTTP answer into T; called off the main thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    /**
     * OkGo's own Callback also declares onStart, onFinish and progress methods; this stub has
     * none, so only these three are ever called.
     */
    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
