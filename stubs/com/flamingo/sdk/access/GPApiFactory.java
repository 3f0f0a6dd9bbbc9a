// Stand-in for the channel SDK (sign-in, billing, real-name check, exit): see README.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPApiFactory {
    private static GPApi sApi;

    /** Each start of the app gets a fresh SDK object. */
    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        sApi = new GPApi();
        callback.onCallBack(sApi);
    }

    public static IGPApi getGPApi() {
        return sApi;
    }
}
