/*
 * Drives the static JSBridge entry points against a fully set-up MainActivity. Their effects are
 * checked three ways: through the splash dialog's views, through a local MockWebServer that
 * receives the game's login-host requests, and through the messages that the SDK, the activity and
 * the bridge write to the log. Posted work runs when the test idles Robolectric's main looper.
 * HTTP answers come back on OkHttp's own threads, so awaitLog polls until the expected log line
 * appears.
 */
package demo;

import static demo.MainActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flamingo.sdk.access.GPApi;
import com.flamingo.sdk.access.GPApiFactory;
import com.lzy.okgo.OkGo;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    /**
     * Log tag under which calls back into the game are recorded, as "demo.JSBridge.sdkLoginOut
     * {...}".
     */
    private static final String CALLBACK = "ExportJavaFunction";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // the game's login server: its fixed URL is routed to the local MockWebServer
        final HttpUrl local = server.url("/");
        // Installed before the activity is built, so every request the app sends later passes
        // through this interceptor.
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (url.host().equals("api.game.example")) {
                url = url.newBuilder().scheme("http").host(local.host()).port(local.port()).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
        // Runs the activity through create, start and resume, so each test starts with the splash
        // dialog and the SDK object in place.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Runs every task already due on the main looper, such as HTTP callbacks or SDK answers posted
     * there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the log under tag holds text. */
    private static String awaitLog(String tag, String text) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s; the log is returned either way, so a timeout
        // shows up as the caller's failed assertion.
        for (int i = 0; i < 100 && !logs(tag).contains(text); i++) {
            Thread.sleep(50);
            idle();
        }
        return logs(tag);
    }

    @Test
    public void splashCallsChangeTheDialog() throws Exception {
        SplashDialog splash = MainActivity.mSplashDialog;
        // The content view's first child is the FrameLayout root that SplashDialog set, and that
        // root's first child is its TextView.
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
        // The first tip is shown because setTips resets the index to 0; the value 42.7 appears as
        // 42.
        assertEquals("tip one 42%", text.getText().toString());
        assertEquals(View.INVISIBLE, text.getVisibility());
        // Advancing the clock by 3 s reaches TIP_TIME, so the tip loop fires once and moves to
        // index 1.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("tip two 42%", text.getText().toString());

        JSBridge.hideSplash();
        idle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void loginChecksTheTokenCallsTheGameAndRunsTheRealNameCheck() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        JSBridge.getsdkLogin("player");
        idle();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The uin and a random token come from the SDK sign-in, so the test reads them back
        // instead of fixing the token.
        GPApi sdk = (GPApi) GPApiFactory.getGPApi();
        assertEquals("/api/game/qdlogin/check_login_guopan", request.getPath());
        assertEquals("game_uin=" + sdk.getLoginUin() + "&token=" + sdk.getLoginToken(), request.getBody().readUtf8());

        String callback = awaitLog(CALLBACK, "sdkLogin");
        // The logged message carries a prefix before the JSON, so it is cut at the first '{'.
        JSONObject json = new JSONObject(callback.substring(callback.indexOf('{')));
        assertEquals(sdk.getLoginUin(), json.getString("user_id"));
        assertEquals(sdk.getLoginUin(), json.getString("sdk_account"));
        assertEquals("40", json.getString("channel_id"));
        assertEquals("1", json.getString("sdk_version"));
        // Real-name check order: the query finds the player uncertified, the window opens and
        // certifies the player, and a second query finds them certified.
        assertTrue(logs("GPApi").endsWith("queryCertInfo [false]\nopenCertWindow []\nqueryCertInfo [true]\n"));
    }

    @Test
    public void loginServerErrorIsLoggedAndTheGameGetsNoCallback() throws Exception {
        // Any non-2xx status makes PostRequest call onError, whose message holds MockWebServer's
        // reason phrase "Server Error".
        server.enqueue(new MockResponse().setResponseCode(500));
        JSBridge.getsdkLogin("player");
        idle();
        assertTrue(awaitLog("失败", "Server Error").contains("Server Error"));
        // An empty log under CALLBACK shows the game received no login callback.
        assertEquals("", logs(CALLBACK));
        assertFalse(logs("GPApi").contains("queryCertInfo"));
    }

    @Test
    public void logoutFromTheSdkMenuTellsTheGameAndOpensTheLoginAgain() throws Exception {
        ((GPApi) GPApiFactory.getGPApi()).logout();
        idle();
        assertEquals("demo.JSBridge.sdkLoginOut {\"channel_id\":\"40\",\"sdk_version\":\"1\"}\n", logs(CALLBACK));
        assertTrue(logs("GPApi").endsWith("login []\n"));
    }

    @Test
    public void payBuysWithTheOrderAndLogsTheResult() {
        JSBridge.getsdkPay("{\"jsondata\":{\"propsName\":\"Gem\",\"propsDesc\":\"60 gems\",\"totalFee\":600,"
                + "\"qName\":\"S1\",\"qId\":\"1\",\"rolename\":\"Ann\",\"openUserid\":\"u1\",\"order\":\"o-1\"}}");
        idle();
        // The order id o-1 fills the serial number, item id and reserved fields alike; 1.0 and 6
        // are the price and count handed to buy.
        assertTrue(logs("GPApi").contains("buy [Gem, 60 gems, 1.0, 6, o-1, o-1, o-1, u1, Ann, 1, S1]"));
        assertTrue(logs("MainActivity").endsWith("o-1\n无登陆\n"));
    }

    @Test
    public void payIgnoresAnEmptyOrderAndLogsBadJson() {
        // An empty order is dropped without a log line; only the unparsable one is logged.
        JSBridge.getsdkPay("");
        JSBridge.getsdkPay("not json");
        idle();
        assertFalse(logs("GPApi").contains("buy"));
        assertTrue(logs("JSBridge").contains("解析订单数据异常"));
    }

    @Test
    public void roleReportCreatesOrUploadsThePlayer() {
        JSBridge.User360("{\"id\":\"r1\",\"lv\":\"3\",\"name\":\"Ann\",\"qid\":\"1\",\"qname\":\"S1\",\"type\":\"createRole\"}");
        JSBridge.User360("{\"id\":\"r1\",\"lv\":\"4\",\"name\":\"Ann\",\"qid\":\"1\",\"qname\":\"S1\",\"type\":\"levelUp\"}");
        JSBridge.User("{\"id\":\"r2\",\"lv\":\"5\",\"name\":\"Bob\",\"qid\":\"2\",\"qname\":\"S2\",\"type\":\"enterServer\"}");
        idle();
        // createRole goes to createPlayerInfo and every other type goes to uploadPlayerInfo, all
        // with type 100; User360 and User reach the same calls.
        assertTrue(logs("GPApi").endsWith("createPlayerInfo [100, 3, r1, Ann, 1, S1]\n"
                + "uploadPlayerInfo [100, 4, r1, Ann, 1, S1]\nuploadPlayerInfo [100, 5, r2, Bob, 2, S2]\n"));
    }
}
