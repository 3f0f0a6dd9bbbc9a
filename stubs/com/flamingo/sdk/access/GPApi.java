// Stand-in for the channel SDK (sign-in, billing, real-name check, exit): see README.
// It shows no UI and reaches no server: every call logs what it was handed under the tag
// "GPApi" and answers at once.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public class GPApi implements IGPApi {
    private static final String TAG = "GPApi";
    /** The answer of buy() once signed in: 4, cancelled (unpaid). Only a test sets another. */
    public int payAnswer = 4;
    /** The answer of exit(): 1, the player confirms. */
    public int exitAnswer = 1;
    private IGPSDKInnerEventObserver mObserver;
    private String mUin;
    private String mToken;
    private boolean mCertified;

    private void log(String call, Object... handed) {
        Log.i(TAG, call + " " + Arrays.toString(handed));
    }

    public void setLogOpen(boolean open) {
    }

    public void onCreate(Activity activity) {
    }

    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        mObserver = observer;
    }

    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
        log("initSdk", appId, appKey);
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = 0;
        obsv.onInitFinish(result);
    }

    public String getLoginUin() {
        return mUin;
    }

    public String getLoginToken() {
        return mToken;
    }

    public void login(Context context, IGPUserObsv obsv) {
        log("login");
        mUin = "10001";
        mToken = UUID.randomUUID().toString();
        GPUserResult result = new GPUserResult();
        result.mErrCode = 0;
        obsv.onFinish(result);
    }

    /** The player logs out from the SDK's own menu. */
    public void logout() {
        log("logout", mUin);
        mUin = null;
        mToken = null;
        if (mObserver != null) {
            mObserver.onSdkLogout();
        }
    }

    public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
        log("queryCertInfo", mCertified);
        GPQueryCertResult result = new GPQueryCertResult();
        GPQueryCertInfo info = new GPQueryCertInfo();
        info.mHasCertified = mCertified;
        obsv.onQueryCertInfoFinish(result, info);
    }

    public void openCertWindow(IGPOpenCertWindowObsv obsv) {
        log("openCertWindow");
        mCertified = true;
        GPOpenCertWindowResult result = new GPOpenCertWindowResult();
        result.mErrCode = 2;
        obsv.onOpenCertWindowFinish(result);
    }

    public void buy(GPSDKGamePayment p, IGPPayObsv obsv) {
        log("buy", p.mItemName, p.mPaymentDes, p.mItemPrice, p.mItemCount, p.mSerialNumber, p.mItemId,
                p.mReserved, p.mPlayerId, p.mPlayerNickName, p.mServerId, p.mServerName);
        GPPayResult result = new GPPayResult();
        result.mErrCode = mUin == null ? -1 : payAnswer;
        obsv.onPayFinish(result);
    }

    public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        logPlayer("createPlayerInfo", info);
        obsv.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        logPlayer("uploadPlayerInfo", info);
        obsv.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    private void logPlayer(String call, GPSDKPlayerInfo i) {
        log(call, i.mType, i.mGameLevel, i.mPlayerId, i.mPlayerNickName, i.mServerId, i.mServerName);
    }

    public void exit(IGPExitObsv obsv) {
        log("exit");
        GPExitResult result = new GPExitResult();
        result.mResultCode = exitAnswer;
        obsv.onExitFinish(result);
    }
}
