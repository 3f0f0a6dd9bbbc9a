/*
 * Reads the whole HTTP body as text and returns it unparsed as T; if T is anything but String, the
 * cast fails only where the caller uses it.
 */
package layaair.http;

import com.lzy.okgo.callback.Callback;

import okhttp3.Response;

/**
 * 网络请求回调: the answer's body becomes T (a String here, the JSON text as it came);
 * onSuccess and onError are left to the caller.
 */
public abstract class JsonCallback<T> implements Callback<T> {
    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(Response response) throws Throwable {
        return (T) response.body().string();
    }
}
