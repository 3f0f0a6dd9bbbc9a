// Stand-in for the LayaAir game engine (a whole engine is not rebuilt here): see README.
// It runs no game: its view is a text naming the game it was asked to start.
package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";
    private final Context mContext;
    private final Map<String, String> mOptions = new LinkedHashMap<>();
    private IPluginRuntimeProxy mProxy;
    private View mView;

    public GameEngine(Context context) {
        mContext = context;
    }

    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        mProxy = proxy;
    }

    public void game_plugin_set_option(String key, String value) {
        mOptions.put(key, value);
    }

    /**
     * threadMode is only logged here, unlike LayaAir, which uses it to set up the engine's
     * threads.
     */
    public void game_plugin_init(int threadMode) {
        Log.i(TAG, "game_plugin_init " + threadMode + " " + mOptions + " proxy " + mProxy);
        TextView view = new TextView(mContext);
        view.setText(mOptions.get("gameUrl"));
        mView = view;
    }

    public View game_plugin_get_view() {
        return mView;
    }

    /**
     * Only logs here, where LayaAir pauses the running game.
     */
    public void game_plugin_onPause() {
        Log.i(TAG, "game_plugin_onPause");
    }

    public void game_plugin_onResume() {
        Log.i(TAG, "game_plugin_onResume");
    }

    public void game_plugin_onDestory() {
        Log.i(TAG, "game_plugin_onDestory");
    }
}
