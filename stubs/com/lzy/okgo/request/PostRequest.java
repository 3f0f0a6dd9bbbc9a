// Stand-in for OkGo (no registry here serves it): a small replacement on OkHttp, see README.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/** A form POST, sent asynchronously; its callback runs on the main thread. */
public class PostRequest<T> {
    private final Request.Builder mRequest;
    private final FormBody.Builder mForm = new FormBody.Builder();

    public PostRequest(String url) {
        mRequest = new Request.Builder().url(url);
    }

    public PostRequest<T> tag(Object tag) {
        mRequest.tag(tag);
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        mForm.add(key, value);
        return this;
    }

    /**
     * OkGo also calls onStart before sending and onFinish after the result; this stub calls only
     * onSuccess or onError.
     */
    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = mRequest.post(mForm.build()).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(new Response<T>(null, e, null), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    // Every non-2xx status fails here; OkGo fails only 404 and codes from 500 up,
                    // and converts the rest.
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    }
                    post(new Response<T>(callback.convertResponse(raw), null, raw), true);
                } catch (Throwable e) {
                    post(new Response<T>(null, e, raw), false);
                } finally {
                    raw.close();
                }
            }

            private void post(final Response<T> response, final boolean success) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        });
    }
}
