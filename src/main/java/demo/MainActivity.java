/*
 * Hosts the game. onCreate makes the window fullscreen, shows the splash dialog, loads config.ini
 * and runs the APK update check, and initEngine builds the engine view only when that check
 * reports 1. Alongside this, the SDK instance is fetched asynchronously and then initialised.
 * Script reaches this class through JSBridge (sdkStartLogon, sdkStartPay, reportRoleInfo), and SDK
 * results come back through the observer fields. The login observer verifies the session with the
 * game server before handing the user id to script and starting the certification check. mIGPApi
 * stays null until the SDK factory callback fires, and lifecycle events reach the engine only
 * after IsLoad is set.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPOpenCertWindowResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPQueryCertInfo;
import com.flamingo.sdk.access.GPQueryCertResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPOpenCertWindowObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPQueryCertInfoObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.InputStream;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;
import layaair.http.JsonCallback;

public class MainActivity extends Activity {
    /**
     * Request code for the network-settings screen. onActivityResult reruns the whole update check
     * when a result arrives with this code.
     */
    public static final int   AR_CHECK_UPDATE = 0x1;
    private static final String  TAG                = "MainActivity";
    /**
     * Sent to script as channel_id in both the login and logout payloads. It is public static so
     * JSBridge can read it.
     */
    public static String PROMOTE_ID = "40";
    public static String SDK_VERSION = "1";

    private IPlugin m_Plugin = null;
    private IPluginRuntimeProxy m_Proxy = null;
    /**
     * Set only at the very end of initEngine. The lifecycle methods check it so they never call
     * m_Plugin before the engine exists.
     */
    boolean IsLoad	= false;
    boolean isExit = false;

    /**
     * Static so that JSBridge can reach the splash without an activity reference. It is created in
     * onCreate before anything can post to it.
     */
    public static SplashDialog mSplashDialog;
    private static Activity mCurActivity;
    private IGPApi mIGPApi;
    private long exitTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurActivity = this;
        //隐藏屏幕上方的状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /*************引擎启动流程配置 - 设置JS和Java之间的通信桥梁-JSBridge ********/
        JSBridge.mMainActivity = this;
        //启动显示splash界面
        mSplashDialog = new SplashDialog(MainActivity.this);
        mSplashDialog.showSplash();
        // Can start the engine synchronously. When config.ini disables update handling, the
        // callback receives 1 at once and initEngine runs before onCreate returns.
        checkApkUpdate(this);

        //获取SDK实例并初始化
        GPApiFactory.getGPApiForMarshmellow(MainActivity.this, new Callback() {
            @Override
            public void onCallBack(IGPApi gpApi) {
                mIGPApi = gpApi;
                mIGPApi.setLogOpen(false);
                mIGPApi.onCreate(MainActivity.this);
                // On an SDK-side logout, script is told through a queued JSBridge callback, and
                // the login UI reopens with the same observer. A successful relogin therefore
                // flows through mUserObsv again.
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        JSBridge.loginOut();
                        mIGPApi.login(getApplication(), mUserObsv);
                    }

                    @Override
                    public void onSdkSwitchAccount() {
                    }
                });
                // The outcome goes to mInitObsv, which only logs it. Nothing waits on
                // initialisation before login can be requested.
                mIGPApi.initSdk(MainActivity.this, "YOUR_APP_ID", "YOUR_APP_KEY", mInitObsv);
            }
        });
    }

    private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
        @Override
        public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
            Log.i(TAG, "GPSDKInitResult mInitErrCode: " + gpsdkInitResult.mInitErrCode);
            String loginToken = mIGPApi.getLoginToken();
            Log.i(TAG, "loginToken" + loginToken);
            // Codes 0 to 3 are logged with their meaning, any other code is skipped silently, and
            // no branch retries.
            switch (gpsdkInitResult.mInitErrCode) {
                case 1:
                    Log.e(TAG, "初始化回调:初始化网络错误");
                    break;
                case 2:
                    Log.e(TAG, "初始化回调:初始化配置错误");
                    break;
                case 0:
                    Log.e(TAG, "初始化回调:初始化成功");
                    break;
                case 3:
                    Log.e(TAG, "初始化回调:游戏需要更新");
                    break;
            }

        }
    };

    private IGPUserObsv mUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult gpUserResult) {
            // Only 0 (success) triggers anything. For -1 and every other code script receives no
            // login callback.
            switch (gpUserResult.mErrCode) {
                case -1:
                    break;
                case 0:
                    // Verifies the SDK session with the game server, posting the SDK uin and login
                    // token as parameters, before the login is reported to script.
                    OkGo.<String>post("https://api.game.example/api/game/qdlogin/check_login_guopan")
                            .tag(this)
                            .params("game_uin", mIGPApi.getLoginUin())
                            .params("token", mIGPApi.getLoginToken())
                            .execute(new JsonCallback<String>() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    String body = response.body();
                                    // Reaching onSuccess is enough to report the login. The same
                                    // SDK uin is passed as both user_id and sdk_account.
                                    JSBridge.loginCall(mIGPApi.getLoginUin(),mIGPApi.getLoginUin());
                                    // Certification is checked only after the server check
                                    // succeeds, so it never runs for a failed login.
                                    cpInvokeCertExample();
                                }
                                @Override
                                public void onError(Response<String> response) {
                                    // Failures are only logged, and only when an exception is
                                    // attached. Script is not told.
                                    if (response.getException()!=null){
                                        Log.e("失败", String.valueOf(response.message()));
                                    }


                                }
                            });


                    break;
            }

        }
    };


    private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {

        @Override
        public void onUploadFinish(GPUploadPlayerInfoResult result) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {

                }
            });
        }
    };

    private IGPExitObsv mExitObsv = new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult result) {
            // Code 1 means the player confirmed leaving. The game task is sent to the home screen
            // with a HOME intent, and then System.exit ends the process. Any other code keeps the
            // game running.
            if (result.mResultCode == 1) {
                Toast.makeText(MainActivity.this, "GPSDKExitResultCodeExitGame", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.this.startActivity(intent);
                System.exit(0);
            }
        }
    };

    // 充值回调
    private IGPPayObsv mPayObsv = new IGPPayObsv() {
        @Override
        public void onPayFinish(GPPayResult gpPayResult) {
            // A null result is dropped without logging.
            if (gpPayResult == null) {
                return;
            }
            showPayResult(gpPayResult);
        }
    };



    /**
     * Order matters here. The runtime proxy and options must be set before game_plugin_init, then
     * the engine's view replaces the activity content, and IsLoad flips last so lifecycle
     * forwarding starts only with a fully initialised plugin.
     */
    public void initEngine(){
        m_Proxy = new RuntimeProxy(this);
        m_Plugin = new GameEngine(this);
        m_Plugin.game_plugin_set_runtime_proxy(m_Proxy);

        /*************引擎启动流程配置基础参数 - setOption请调用结束前使用 ********/
        //是否从本地assets启动
        m_Plugin.game_plugin_set_option("localize", "false");
        //引擎启动的js url
        m_Plugin.game_plugin_set_option("gameUrl", "https://admin.game.example/new_game/android_0424/index.js");
        //引擎初始化,注意顺序，需要最后调用
        m_Plugin.game_plugin_init(3);
        setContentView(m_Plugin.game_plugin_get_view());
        IsLoad	= true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only a first, non-repeated Back press is consumed, and only once the SDK exists. The
        // SDK's exit flow then decides through mExitObsv. Before the SDK callback fires, Back
        // falls through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0 && mIGPApi != null) {

            mIGPApi.exit(mExitObsv);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void cpInvokeCertExample() {
        GPApiFactory.getGPApi().queryCertInfo(new IGPQueryCertInfoObsv() {
            @Override
            public void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info) {

                // The certification window opens only when the query succeeded and the user is not
                // yet certified. A query error skips certification entirely.
                if(result.mErrCode == 0 && !info.mHasCertified) {
                    GPApiFactory.getGPApi().openCertWindow(new IGPOpenCertWindowObsv() {
                        @Override
                        public void onOpenCertWindowFinish(GPOpenCertWindowResult result) {
                            // Only result code 2 leads to a fresh status query. Every other code
                            // ends the certification flow.
                            switch (result.mErrCode) {
                                case 2:
                                    GPApiFactory.getGPApi().queryCertInfo(new IGPQueryCertInfoObsv() {
                                        @Override
                                        public void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info) {

                                            if(result.mErrCode == 0) {
                                                boolean hasCertified = info.mHasCertified;
                                            }
                                        }
                                    });
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }



    /**
     * 判断网络是否可用
     */
     public boolean isOpenNetwork(Context context) {
        // 只有配置为检查的时候才检查网络是否链接
        if (!config.GetInstance().m_bCheckNetwork) {
            // With checking turned off in config.ini, the network is assumed to be present.
            return true;
        }

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three conditions must hold: an active network exists, is available, and is
        // connected. No active network (null) yields false.
        if (connManager.getActiveNetworkInfo() != null
                && connManager.getActiveNetworkInfo().isAvailable()
                && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }

        return false;
    }

     /**
      * Shows a blocking Yes/No dialog. Yes opens the system network settings for a result tagged
      * with requestCode, and No finishes the activity.
      */
     public void settingNetwork(final Context context, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // 根据版本不同,直接定位到网络设置界面
                    Intent intent = null;
                    // Build.VERSION.SDK holds the API level as a string. Above 10 the generic
                    // wireless-settings action is used, and otherwise the settings app's
                    // WirelessSettings component is targeted explicitly.
                    if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(
                                android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName component = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    // If the settings screen cannot be started, the exception is only printed. No
                    // result comes back, so the update check is not repeated.
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining also finishes the activity, so initEngine is never reached.
                dialog.cancel();
                ((Activity) context).finish();
            }
        });

        AlertDialog dialog = builder.create();
        // Touches outside the dialog don't dismiss it, so the user must pick Yes or No.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
 /**
     * 说明：下载更新包
     *
     * @param context
     * @param callback
     */
    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
        // 如果网络无效的时候不再进行版本更新检测
        if (!isOpenNetwork(context)) {
            // With no network the callback is never invoked. The check restarts only when the
            // settings screen returns to onActivityResult with AR_CHECK_UPDATE.
            settingNetwork(context, AR_CHECK_UPDATE);
            return;
        }

        // A missing key reads as "0", which disables update handling.
        String strIsHandleUpdateApk = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
        // 如果是0的时候不做自动更新，默认是0
        if (!"0".equals(strIsHandleUpdateApk)) {
            Log.e("0", "==============Java流程 checkApkUpdate");
            // 创建自动更新组件
            AutoUpdateAPK apkHandler = new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                @Override
                public void onReceiveValue(final Integer value) {
                    Log.e("", ">>>>>>>>>>>>>>>>>>");
                    callback.onReceiveValue(value);
                }
            });
        } else {
            Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
            // 1 is the value the caller treats as "start the game", so with update handling off
            // the engine starts immediately.
            callback.onReceiveValue(1);
        }
    }

     public void checkApkUpdate(Context context) {
        // Loads config.ini from the APK as a class-path resource. This must run before the
        // overload, whose network and update checks read config values. The file is reloaded each
        // time the check is rerun.
        InputStream is = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(is);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            // 如果没有新版本直接执行js启动游戏
            @Override
            public void onReceiveValue(final Integer value) {
                // The Integer unboxes for the comparison. Any value other than 1 finishes the
                // activity instead of starting the engine.
                if (value == 1) {
                    initEngine();
                } else {
                    finish();
                }
            }
        });
    }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
         switch (requestCode) {
             case AR_CHECK_UPDATE:
                 // Reruns the full check whatever resultCode the settings screen returned. If the
                 // network is still down, the dialog appears again.
                 checkApkUpdate(this);
                 break;

             default:
         }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The IsLoad guard keeps pause, resume and destroy from reaching m_Plugin when the update
        // check or the network dialog stopped before initEngine.
        if(IsLoad){
            m_Plugin.game_plugin_onPause();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(IsLoad){
            m_Plugin.game_plugin_onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(IsLoad){
            m_Plugin.game_plugin_onDestory();
        }
    }

    void showPayResult(GPPayResult data) {
        int errorCode = data.mErrCode;
        String msg = "";
        // Maps the SDK pay code to a message and only logs it; nothing goes back to script. An
        // unlisted code replaces the message with "fail " plus the result's toString().
        switch (errorCode) {

            case 0:
                msg += "succ";

                break;
            case -1:
                msg += "无登陆";

                break;
            case -2:
                msg += "参数错误";

                break;
            case 1:
                msg += "用户被限制";

                break;
            case 2:
                msg += "余额不足";

                break;
            case 3:
                msg += "该订单已经完成";

                break;
            case 4:
                msg += "用户取消";

                break;
            case 5:
                msg += "服务器错误";

                break;
            case 6:
                msg += "后台正在轮循购买";

                break;
            case 7:
                msg += "后台购买成功";

                break;
            case 8:
                msg += "后台购买超时";

                break;
            case 9:
                msg += "登录态失效";

                break;
            case 1000:
                msg += "其他错误";

                break;
            default:
                msg = "fail " + data.toString();
        }

        Log.e(TAG,msg);
    }

    public void sdkStartLogon() {
        // mIGPApi must already be set by the SDK factory callback. The outcome arrives in
        // mUserObsv.
        mIGPApi.login(getApplication(), mUserObsv);
    }

    public void sdkStartPay(final String mItemName, final String mPaymentDes, final int mItemPrice, final String mServerName, final String mServerId, final String mPlayerNickName, final String mPlayerId, final String mSerialNumber) {
        //调用SDK的充值接口，单价为1，数量为金额(分)/100
        GPSDKGamePayment buyOrder = new GPSDKGamePayment();
        buyOrder.mItemName = mItemName;
        buyOrder.mPaymentDes = mPaymentDes;
        buyOrder.mItemPrice = 1;
        try {
            // Integer division by 100 gives the count at unit price 1. For example, totalFee 600
            // gives 6, 650 also gives 6 because the remainder is dropped, and 50 gives 0.
            buyOrder.mItemCount = mItemPrice / 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        buyOrder.mCurrentActivity = this;
        buyOrder.mSerialNumber = mSerialNumber;
        // The game's order string fills the serial number, the item id and the reserved field
        // alike.
        buyOrder.mItemId = mSerialNumber;
        buyOrder.mReserved = mSerialNumber;
        buyOrder.mPlayerId = mPlayerId;
        buyOrder.mPlayerNickName = mPlayerNickName;
        buyOrder.mServerId = mServerId;
        buyOrder.mServerName = mServerName;
        buyOrder.mRate = 1;
        Log.e(TAG, buyOrder.mReserved);
        // The result arrives in mPayObsv, which passes non-null results to showPayResult for
        // logging.
        mIGPApi.buy(buyOrder, mPayObsv);

    }

    public void reportRoleInfo(String mPlayerId, String mPlayerNickName,String reportType, String mPlayerLevel, String mServerId, String mServerName) {
        GPSDKPlayerInfo mSdkPlayerInfo = new GPSDKPlayerInfo();
        mSdkPlayerInfo.mType = 100;
        mSdkPlayerInfo.mGameLevel = mPlayerLevel;
        mSdkPlayerInfo.mPlayerId = mPlayerId;
        mSdkPlayerInfo.mPlayerNickName = mPlayerNickName;
        mSdkPlayerInfo.mServerId = mServerId;
        mSdkPlayerInfo.mServerName = mServerName;
        // Balance, VIP level and party name are fixed defaults here rather than values taken from
        // script.
        mSdkPlayerInfo.mBalance = 0.0f;
        mSdkPlayerInfo.mGameVipLevel="0";
        mSdkPlayerInfo.mPartyName="";
        // 创建角色时走创建接口，其余情况上传角色信息
        if(reportType.equals("createRole")){
            mIGPApi.createPlayerInfo(mSdkPlayerInfo, mGPUploadPlayerInfoObsv);
        }else {
            mIGPApi.uploadPlayerInfo(mSdkPlayerInfo, mGPUploadPlayerInfoObsv);
        }
    }
}
