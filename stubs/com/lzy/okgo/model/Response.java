// Stand-in for OkGo (no registry here serves it): a small replacement on OkHttp, see README.
package com.lzy.okgo.model;

public class Response<T> {
    private final T mBody;
    private final Throwable mException;
    private final okhttp3.Response mRawResponse;

    public Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        mBody = body;
        mException = exception;
        mRawResponse = rawResponse;
    }

    public T body() {
        return mBody;
    }

    public Throwable getException() {
        return mException;
    }

    /** The HTTP status message, or the failure's when no answer came. */
    public String message() {
        return mRawResponse != null ? mRawResponse.message() : String.valueOf(mException);
    }
}
