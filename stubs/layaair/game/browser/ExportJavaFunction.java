// Stand-in for the LayaAir game engine (a whole engine is not rebuilt here): see README.
// The game's JavaScript is not run here: a call back to it is logged.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("ExportJavaFunction", cls.getName() + "." + method + " " + value);
    }
}
