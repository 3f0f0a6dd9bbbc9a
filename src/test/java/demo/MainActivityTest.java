/*
 * Builds MainActivity under Robolectric and checks its start-up and its later behaviour. Start-up
 * covers window flags, the splash dialog, the engine view and SDK initialisation. The later checks
 * cover lifecycle calls forwarded to the engine, the no-network dialog and its settings round
 * trip, the APK update check, and the back key with the SDK's exit confirmation. Offline cases are
 * simulated by clearing the shadow ConnectivityManager's active network. Results are read from
 * ShadowLog, shadow dialogs, toasts and started intents. The package-visible logs helper is also
 * used by JSBridgeTest.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.flamingo.sdk.access.GPApi;
import com.flamingo.sdk.access.GPApiFactory;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import layaair.game.config.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Joins every message logged under the tag, each followed by '\n', so tests can compare exact
     * text or use endsWith; the result is "" when nothing was logged.
     */
    static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    private static TextView engineView(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Null means the engine has not put its view into the content area, that is, it has not
        // started.
        return content.getChildCount() == 0 ? null : (TextView) content.getChildAt(0);
    }

    private static ConnectivityManager connectivity() {
        // The shadow of this service lets a test remove or restore the active network before the
        // activity starts.
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void startShowsSplashStartsEngineAndSdkAndPassesLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(MainActivity.mSplashDialog, ShadowDialog.getLatestDialog());
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertEquals("https://admin.game.example/new_game/android_0424/index.js", engineView(activity).getText().toString());
        // Only the start of the logged init line is checked, because the full game URL follows it.
        assertTrue(logs("GameEngine").contains("game_plugin_init 3 {localize=false, gameUrl="));
        assertTrue(logs("GPApi").contains("initSdk [YOUR_APP_ID, YOUR_APP_KEY]"));
        assertTrue(logs("MainActivity").contains("GPSDKInitResult mInitErrCode: 0"));
        assertTrue(logs("MainActivity").contains("初始化回调:初始化成功"));

        // Each lifecycle step is forwarded to the engine in the same order it happens.
        controller.pause().resume().destroy();
        assertTrue(logs("GameEngine").endsWith("game_plugin_onPause\ngame_plugin_onResume\ngame_plugin_onDestory\n"));
    }

    @Test
    public void lifecycleBeforeTheEngineLoadsDoesNotReachIt() {
        // With no network the engine never starts, so the lifecycle calls reach nothing and the
        // GameEngine log stays empty.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume().destroy();
        assertEquals("", logs("GameEngine"));
    }

    @Test
    public void noNetworkAsksForTheSettingsAndChecksAgainOnReturn() {
        ConnectivityManager cm = connectivity();
        // The real network is kept so it can be restored later in the test.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("连接失败，请检查网络或与开发商联系", shadowOf(dialog).getTitle().toString());
        assertEquals("是否对网络进行设置?", shadowOf(dialog).getMessage().toString());
        assertEquals(null, engineView(activity));
        // The positive button opens the wireless settings for a result, so the activity can check
        // the network again when the user comes back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());

        // back with no network yet: asked again; then with a network, the engine starts
        shadowOf(activity).receiveResult(settings, 0, null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals(null, engineView(activity));
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(activity).receiveResult(settings, 0, null);
        assertTrue(engineView(activity).getText().toString().endsWith("index.js"));
    }

    @Test
    public void noNetworkAnsweredNoFinishes() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selfHandledUpdateAsksAutoUpdateApk() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The config is loaded after setup, so only this direct call sees IsHandleUpdateAPK=1.
        config.GetInstance().init(new ByteArrayInputStream("IsHandleUpdateAPK=1\n".getBytes()));
        final List<Integer> answers = new ArrayList<>();
        // answers::add collects each value passed to the callback; AutoUpdateAPK answers 1 at
        // once, so the list is [1].
        activity.checkApkUpdate(activity, answers::add);
        assertEquals("[1]", answers.toString());
        assertEquals("no newer APK\n", logs("AutoUpdateAPK"));
    }

    @Test
    public void backKeyExitsOnTheSdksConfirmationOnly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        ((GPApi) GPApiFactory.getGPApi()).exitAnswer = 0;
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        ((GPApi) GPApiFactory.getGPApi()).exitAnswer = 1;
        // System.exit would end the test JVM, so this manager turns it into a SecurityException
        // that carries the status. checkPermission is left empty so that every other check,
        // including putting the old manager back, still passes. The finally block restores the old
        // manager.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        String exit = null;
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", exit);
        // The toast and the home intent were recorded before System.exit threw, so the activity
        // does both before it exits.
        assertEquals("GPSDKExitResultCodeExitGame", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The app leaves through the home screen and exit, not through finish().
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyBeforeTheSdkHasComeIsLeftToAndroid() {
        // Only create() runs, so the SDK handoff GPApiFactory posts to the main looper has not
        // been delivered yet. getGPApi already returns the object, though, because the factory
        // sets it before posting.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        ((GPApi) GPApiFactory.getGPApi()).exitAnswer = 0;
        // The first press is consumed without an exit call, even after the looper delivers the
        // SDK; only the second press reaches exit.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(logs("GPApi").contains("exit"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(logs("GPApi").endsWith("exit []\n"));
    }
}
