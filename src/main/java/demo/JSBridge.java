/*
 * Gives the script engine static entry points into Java, and every one of them posts its work onto
 * the main thread through the shared m_Handler. The splash methods forward to
 * MainActivity.mSplashDialog. The login, pay and role methods parse the JSON string from script
 * and call instance methods on mMainActivity, which MainActivity.onCreate must assign before any
 * posted Runnable runs. loginCall and loginOut send data the other way: they build a JSON payload
 * and return it to script through ExportJavaFunction.CallBackToJS under the names sdkLogin and
 * sdkLoginOut.
 */
package demo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    /**
     * Assigned in MainActivity.onCreate. Every SDK-facing method here dereferences it inside a
     * posted Runnable, so it must be set before those Runnables execute.
     */
    public static MainActivity mMainActivity;
    private static String TAG = "JSBridge";
    /**
     * Bound to the main looper, so each post() below queues its Runnable for the UI thread
     * whatever thread the script engine calls from, and the Runnables run in the order they were
     * posted.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    /*===============隐藏SplashDialog - 开始===================*/
    /*===============引擎启动流程配置 - 隐藏SplashDialog - 开始===================*/
    public static void hideSplash() {
        // The dialog is a view object, so it is touched only from the UI thread, never directly
        // from the calling thread.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    public static void setFontColor(final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException otherwise. Parsing happens inside the Runnable, so that
                // exception surfaces on the main thread, not in the script call.
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });
    }

    public static void setTips(final JSONArray tips) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies the JSON array into a plain String[]. setTips is reached only after
                    // the whole loop succeeds, so a JSONException partway through leaves the
                    // dialog's tips unchanged.
                    String[] resultTips = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        resultTips[i] = tips.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(resultTips);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public static void bgColor(final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });

    }

    public static void loading(final double percent) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast truncates toward zero, so a script value of 45.9 shows as 45.
                MainActivity.mSplashDialog.setPercent((int) percent);
            }
        });
    }

    public static void showTextInfo(final boolean infoShow) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(infoShow);
            }
        });
    }

    /*===============引擎启动流程配置 - 隐藏SplashDialog - 结束 ===================*/
    /*===============隐藏SplashDialog - 结束===================*/

    public static void getsdkLogin(String name) {
        // Opens the SDK login flow. The result comes back asynchronously through MainActivity's
        // user observer, which ends in loginCall once the server check passes.
        Log.i(TAG, "调用了登录方法");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.sdkStartLogon();
            }
        });

    }

    public static void loginCall(final String userid, final String account) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Payload for the script-side sdkLogin callback. If a put throws, the exception is
                // only printed and the keys added before it are still sent.
                JSONObject json = new JSONObject();
                try {
                    // user_id：账号id
                    // sdk_account：渠道账号id
                    json.put("user_id", userid);
                    json.put("sdk_account", account);
                    json.put("channel_id", MainActivity.PROMOTE_ID);
                    json.put("sdk_version", MainActivity.SDK_VERSION);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ExportJavaFunction.CallBackToJS(JSBridge.class, "sdkLogin", json.toString());
            }
        });
    }

    /**
     * Called from the SDK logout observer. The payload is built and sent from a queued Runnable,
     * so script is notified only when the main thread gets to it, not at the moment of the call.
     */
    public static void loginOut() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("channel_id", MainActivity.PROMOTE_ID);
                    json.put("sdk_version", MainActivity.SDK_VERSION);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ExportJavaFunction.CallBackToJS(JSBridge.class, "sdkLoginOut", json.toString());
            }
        });
    }

    public static void getsdkPay(String jsonOrder) {
        Log.i(TAG, "调用了支付方法,传来的参数：" + jsonOrder);
        // Captured as a final local so the anonymous Runnable can read it.
        final String data = jsonOrder;
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty string is ignored, and no payment starts.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Order fields sit under a nested object, e.g.
                        // {"jsondata":{"totalFee":600,...}}. getJSONObject throws if "jsondata" is
                        // missing, which lands in the catch and aborts the payment. The opt reads
                        // below instead default to "" or 0 for missing keys.
                        JSONObject jd = jsonObject.getJSONObject("jsondata");

                        String propsName = jd.optString("propsName");
                        String propsDesc = jd.optString("propsDesc");
                        // Passed on as an amount in fen. sdkStartPay turns it into an item count
                        // by dividing by 100.
                        int totalFee = jd.optInt("totalFee");
                        String qName = jd.optString("qName");
                        String qId = jd.optString("qId");
                        String roleName = jd.optString("rolename");
                        String openUserId = jd.optString("openUserid");
                        String order = jd.optString("order");

                        //支付参数
                        mMainActivity.sdkStartPay(propsName, propsDesc, totalFee, qName, qId, roleName, openUserId, order);
                    } catch (JSONException e) {
                        Log.e(TAG, "解析订单数据异常:" + e.toString());
                    }
                }

            }
        });
    }

    public static void User(String jsonOrder) {
        Log.i(TAG, "调用了上传角色,传来的参数：" + jsonOrder);
        final String data = jsonOrder;
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Unlike getsdkPay, the keys are read from the top level of the object. A
                        // missing key becomes an empty string.
                        String rId = jsonObject.optString("id");
                        String rlv = jsonObject.optString("lv");
                        String rname = jsonObject.optString("name");
                        String rqid = jsonObject.optString("qid");
                        String rqname = jsonObject.optString("qname");
                        // The "type" value picks the SDK call in reportRoleInfo: "createRole"
                        // creates the player record, and any other value, including "" from a
                        // missing key, uploads an update.
                        mMainActivity.reportRoleInfo(rId, rname, jsonObject.optString("type"), rlv, rqid, rqname);
                    } catch (JSONException e) {
                        Log.e(TAG, "解析订单数据异常:" + e.toString());
                    }
                }

            }
        });
    }

    public static void User360(String jsonOrder) {
        Log.e(TAG, "222调用了上传角色,传来的参数：" + jsonOrder);
        final String data = jsonOrder;
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // Expects the same flat key layout as User and ends in the same
                        // reportRoleInfo call.
                        JSONObject jsonObject = new JSONObject(data);
                        String id = jsonObject.optString("id");
                        String lv = jsonObject.optString("lv");
                        String name = jsonObject.optString("name");
                        String qid = jsonObject.optString("qid");
                        String qname = jsonObject.optString("qname");
                        String shenshi = jsonObject.optString("shenshi");
                        String type = jsonObject.optString("type");
                        String gender = jsonObject.optString("gender");
                        //上传角色信息方法
                        mMainActivity.reportRoleInfo(id, name,type, lv, qid, qname);
                    } catch (JSONException e) {
                        Log.e(TAG, "解析订单数据异常:" + e.toString());
                    }
                }

            }
        });
    }
}
