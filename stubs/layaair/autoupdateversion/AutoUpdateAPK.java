// Stand-in for the LayaAir game engine (a whole engine is not rebuilt here): see README.
// It stands for the update server, which has no newer APK: it answers 1.
package layaair.autoupdateversion;

import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;

public class AutoUpdateAPK {
    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        Log.i("AutoUpdateAPK", "no newer APK");
        callback.onReceiveValue(1);
    }
}
