// Stand-in for the channel SDK (sign-in, billing, real-name check, exit): see README.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GPApiFactory {
    private static GPApi sApi;

    /** Each start of the app gets a fresh SDK object, handed over later on the main thread. */
    public static void getGPApiForMarshmellow(Activity activity, final Callback callback) {
        sApi = new GPApi();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallBack(sApi);
            }
        });
    }

    public static IGPApi getGPApi() {
        return sApi;
    }
}
