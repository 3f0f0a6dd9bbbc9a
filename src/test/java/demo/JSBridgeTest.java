package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashCallsChangeTheDialog() throws Exception {
        SplashDialog splash = MainActivity.mSplashDialog;
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) root.getChildAt(0);

        JSBridge.setFontColor("#112233");
        JSBridge.bgColor("#445566");
        JSBridge.setTips(new JSONArray("[\"tip one\",\"tip two\"]"));
        JSBridge.loading(42.7);
        JSBridge.showTextInfo(false);
        idle();
        assertEquals(Color.parseColor("#112233"), text.getCurrentTextColor());
        assertEquals(Color.parseColor("#445566"), ((ColorDrawable) root.getBackground()).getColor());
        assertEquals("tip one 42%", text.getText().toString());
        assertEquals(View.INVISIBLE, text.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("tip two 42%", text.getText().toString());

        JSBridge.hideSplash();
        idle();
        assertFalse(splash.isShowing());
    }
}
