/*
 * Runs the real-name identity check for one user and opens the verification page when the server
 * asks for it. An instance holds one user's identity (uid, session, openId) plus the app ID and
 * action type. verify runs VerifyIdTask on a background executor, and its result handler reports
 * login and verify events to AntiManager. The handler then either ends in the callback's onSuccess
 * or opens MiVerifyActivity with a URL from buildVerifyUrl. The static entry points skip the
 * server check and open the page directly, filling in missing identity from the stored account
 * record or the login account. Every method first asks PatchProxy whether a replacement body is
 * installed, and if so returns that result instead.
 */
package com.xiaomi.gamecenter.sdk.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.DeviceInfo;
import com.xiaomi.gamecenter.sdk.GameCenterSdk;
import com.xiaomi.gamecenter.sdk.VerifyCallback;
import com.xiaomi.gamecenter.sdk.anti.AntiManager;
import com.xiaomi.gamecenter.sdk.anti.model.LoginEvent;
import com.xiaomi.gamecenter.sdk.anti.model.VerifyInfo;
import com.xiaomi.gamecenter.sdk.auth.AuthToken;
import com.xiaomi.gamecenter.sdk.entry.LoginAccount;
import com.xiaomi.gamecenter.sdk.log.DebugConfig;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.protocol.AccountRecord;
import com.xiaomi.gamecenter.sdk.protocol.VerifyRequest;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.ui.MiVerifyActivity;
import com.xiaomi.gamecenter.sdk.utils.GameServiceUtils;
import com.xiaomi.gamecenter.sdk.utils.ThreadUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证验证器
 */
public class RealNameVerifier {
    /**
     * Shared hook passed to every PatchProxy.proxy call in this class; when a call reports
     * isSupported, the method returns at once with the proxied result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity activity;
    /**
     * Set by verify and invoked from handleResult without a null check, so verify needs a non-null
     * callback.
     */
    private VerifyCallback callback;
    private String appId;
    private String actionType;
    /**
     * configId and bgUrl stay 0 and null until handleResult copies them from a server response;
     * buildVerifyUrl then sends both back in the page URL.
     */
    private int configId;
    private String sessionId;
    private String uid;
    private String openId;
    private String bgUrl;
    // 待处理的回调列表
    private static List<VerifyCallback> pendingCallbacks = new ArrayList<>();

    /**
     * 构造函数
     * @param activity 当前Activity
     * @param appId 应用ID
     * @param actionType 动作类型
     * @param uid 用户ID
     * @param sessionId 会话ID
     * @param openId 登录ID
     */
    public RealNameVerifier(Activity activity, String appId, String actionType, String uid, String sessionId, String openId) {
        this.activity = activity;
        this.appId = appId;
        this.actionType = actionType;
        this.uid = uid;
        this.sessionId = sessionId;
        this.openId = openId;
    }

    /**
     * Returns the live shared list rather than a copy; showVerifyActivity appends to it on every
     * call and only clearPendingCallbacks empties it.
     */
    public static List<VerifyCallback> getPendingCallbacks() {
        return pendingCallbacks;
    }

    /**
     * 如果已登录则启动实名验证
     * @param context 上下文
     * @param actionType 动作类型
     * @param status 状态
     * @param callback 回调
     */
    public static void startVerifyIfLoggedIn(Context context, String actionType, int status, VerifyCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, actionType, status, callback}, null, changeQuickRedirect, true, 2085, new Class[]{Context.class, String.class, Integer.TYPE, VerifyCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // With no login account this fails at once through onFailure and never queues the callback
        // or opens the page.
        LoginAccount loginInfo = GameCenterSdk.getInstance().getAppInfo().getLoginAccount();
        if (loginInfo == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // Null uid and openId force showVerifyActivity to look up the identity itself, and the
        // null URL makes it build the default page URL.
        showVerifyActivity(context, null, actionType, status, null, null, null, callback);
    }

    /**
     * 启动实名验证Activity
     * @param context 上下文
     * @param bgUrl 认证页面URL，为空时自动拼接
     * @param actionType 动作类型
     * @param status 状态
     * @param uid 用户ID
     * @param sessionId 会话ID
     * @param openId 登录ID
     * @param callback 回调
     */
    public static void showVerifyActivity(Context context, String bgUrl, String actionType, int status, String uid, String sessionId, String openId, VerifyCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, bgUrl, actionType, status, uid, sessionId, openId, callback}, null, changeQuickRedirect, true, 2086, new Class[]{Context.class, String.class, String.class, Integer.TYPE, String.class, String.class, String.class, VerifyCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The callback is queued before any check, so it stays in the list even when this method
        // returns early after onFailure; a null callback is queued too.
        pendingCallbacks.add(callback);
        // If either uid or openId is missing, all three identity values are replaced together:
        // first from the AccountRecord stored for the current app ID, otherwise from the login
        // account, with the uid taken from GameServiceUtils.getFuid.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(openId)) {
            AccountRecord record = AccountRecord.find(GameCenterSdk.getInstance().getAppInfo().getAppId());
            if (record != null) {
                uid = record.getUid();
                openId = String.valueOf(record.getOpenId());
                sessionId = record.getSession();
            } else {
                LoginAccount loginInfo = GameCenterSdk.getInstance().getAppInfo().getLoginAccount();
                if (loginInfo != null) {
                    uid = GameServiceUtils.getFuid();
                    openId = loginInfo.getOpenId();
                    sessionId = loginInfo.getSession();
                    // An empty fuid on the login-account path ends with a toast and onFailure
                    // instead of opening the page.
                    if (TextUtils.isEmpty(uid)) {
                        if (GameCenterSdk.getContext() != null) {
                            Toast.makeText(GameCenterSdk.getContext(), "游戏服务版本过低", Toast.LENGTH_SHORT).show();
                        }
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                } else {
                    // Neither a stored record nor a login account exists, so the user is asked by
                    // toast to log in again and the call fails.
                    if (GameCenterSdk.getContext() != null) {
                        Toast.makeText(GameCenterSdk.getContext(), "登录状态异常，请重新登录", Toast.LENGTH_SHORT).show();
                    }
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
            }
        }
        String url;
        // Without a caller-supplied URL a default one is built; unlike buildVerifyUrl, it always
        // sends configId=0 and never adds a token or bgUrl.
        if (TextUtils.isEmpty(bgUrl)) {
            StringBuffer sb = new StringBuffer();
            // DebugConfig.isStaging selects the test host over the production host; buildVerifyUrl
            // makes the same choice.
            sb.append(DebugConfig.isStaging() ? "http://test.realname.example/sdk-fe/realname/index.html?" : "https://cdn.realname.example/pages/realname/index.html?");
            sb.append("fuid=" + uid + "&");
            sb.append("cid=" + DeviceInfo.getCid(context) + "&");
            sb.append("sid=" + sessionId + "&");
            sb.append("configId=0&");
            sb.append("appid=" + GameCenterSdk.getInstance().getAppInfo().getAppId() + "&");
            sb.append("ua=" + DeviceInfo.ua + "&");
            sb.append("status=" + status + "&");
            sb.append("ver=SDK_MI_SP_3.4.5&");
            sb.append("actionType=" + actionType + "&");
            sb.append("pid=7010");
            url = sb.toString();
        } else {
            url = bgUrl;
        }
        // Everything MiVerifyActivity receives travels in this one Bundle under the _bundle_info
        // extra; _visitorMode is always false on this path.
        Bundle bundle = new Bundle();
        bundle.putString("_url", url);
        bundle.putInt("_code", status);
        bundle.putBoolean("_visitorMode", false);
        bundle.putString("_actionType", actionType);
        bundle.putString("_uId", uid);
        bundle.putString("_session", sessionId);
        bundle.putString("_openId", openId);
        // The context AntiManager reports as current is preferred over the caller's, so the page
        // opens on top of that context when one exists.
        Context startContext = AntiManager.getCurrentContext();
        if (startContext == null) {
            startContext = context;
        }
        Logger.info("MiAntiSDK", "showVerify: " + startContext);
        Intent intent = new Intent(startContext, MiVerifyActivity.class);
        intent.putExtra("_bundle_info", bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context; REORDER_TO_FRONT then brings an existing MiVerifyActivity forward instead of
        // stacking a second one.
        if (!(startContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startContext.startActivity(intent);
    }

    /**
     * 清空待处理的回调列表
     */
    public static void clearPendingCallbacks() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2084, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        pendingCallbacks.clear();
    }

    /**
     * 构建实名认证URL
     * @param status 状态
     * @return 认证URL
     */
    public String buildVerifyUrl(int status) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 2083, new Class[]{Integer.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Builds the URL from this instance's state in a fixed order: fuid, cid, sid, an optional
        // token, appid, status, ua, ver, actionType, configId, an optional bgUrl, then pid. Only
        // bgUrl is URL-encoded.
        StringBuffer url = new StringBuffer();
        url.append(DebugConfig.isStaging() ? "http://test.realname.example/sdk-fe/realname/index.html?" : "https://cdn.realname.example/pages/realname/index.html?");
        // The token parameter is added only when AuthToken.load finds a stored token for this
        // appId.
        AuthToken account = AuthToken.load(this.appId);
        url.append("fuid=" + this.uid + "&");
        url.append("cid=" + DeviceInfo.getCid(this.activity) + "&");
        url.append("sid=" + this.sessionId + "&");
        if (account != null) {
            url.append("token=" + account.getToken() + "&");
        }
        url.append("appid=" + this.appId + "&");
        url.append("status=" + status + "&");
        url.append("ua=" + DeviceInfo.ua + "&");
        url.append("ver=SDK_MI_SP_3.4.5&");
        url.append("actionType=" + this.actionType + "&");
        url.append("configId=" + this.configId + "&");
        // bgUrl is encoded because it is itself a URL nested inside the query string; if UTF-8
        // encoding were unavailable, the parameter would simply be left out.
        if (!TextUtils.isEmpty(this.bgUrl)) {
            try {
                url.append("bgUrl=" + URLEncoder.encode(this.bgUrl, "UTF-8") + "&");
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        url.append("pid=7010");
        // token 与 sid 属于凭据，日志中隐去
        Logger.debug("VerifyNameUrl:" + url.toString().replaceAll("(token|sid)=[^&]*", "$1=***"));
        return url.toString();
    }

    /**
     * 验证实名认证
     * @param callback 回调
     */
    public void verify(VerifyCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 2082, new Class[]{VerifyCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        this.callback = callback;
        // uid, session and action type are copied into the task when it starts, so later changes
        // to this object do not reach a request already running. requestVerify ignores the empty
        // Integer array.
        new VerifyIdTask(this.uid, this.sessionId, this.actionType).executeOnExecutor(ThreadUtils.getExecutor(), new Integer[0]);
    }

    /**
     * 验证ID任务
     */
    public class VerifyIdTask extends AsyncTask {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * These copies shadow the outer fields of the same names; appId, openId and activity are
         * still read from the enclosing verifier.
         */
        private String actionType;
        private String sessionId;
        private String uid;

        public VerifyIdTask(String uid, String sessionId, String actionType) {
            this.uid = uid;
            this.sessionId = sessionId;
            this.actionType = actionType;
        }

        /**
         * Runs on the executor thread. Any exception from VerifyRequest is swallowed and yields
         * the empty string, which handleResult treats as errCode -1.
         */
        public String requestVerify(Integer... params) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 2087, new Class[]{Integer[].class}, String.class);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            String result = "";
            try {
                result = new VerifyRequest(RealNameVerifier.this.activity, this.actionType, RealNameVerifier.this.appId, this.uid, this.sessionId, RealNameVerifier.this.openId).request();
                Logger.verbose("verify result=====", result);
                return result;
            } catch (Exception ignored) {
                return result;
            }
        }

        /**
         * Runs on the main thread through onPostExecute. errCode starts at -1 for an empty
         * response and becomes -2 once a body exists, so a JSON parse failure leaves -2; a parsed
         * VerifyResponse replaces it with the server's code.
         */
        public void handleResult(String result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 2088, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onPostExecute(result);
            boolean verified = false;
            int errCode = -1;
            String extra;
            if (TextUtils.isEmpty(result)) {
                extra = "";
            } else {
                errCode = -2;
                try {
                    JSONObject json = new JSONObject(result);
                    VerifyResponse response = new VerifyResponse(json);
                    errCode = response.getErrCode();
                    verified = response.isVerified();
                    // bgUrl and configId are saved on the outer verifier before any branch below,
                    // because the last branch calls buildVerifyUrl, which reads them.
                    RealNameVerifier.this.bgUrl = response.getBgUrl();
                    RealNameVerifier.this.configId = response.getConfigId();
                    extra = response.getExtra();
                    Logger.warn("VerifyIDTask_verify_errcode=" + errCode);
                } catch (JSONException ex) {
                    extra = "";
                    Logger.warn("VerifyIDTask_onPostExecute_Exception:" + Logger.stackTraceOf(ex));
                }
            }
            // onFinish always fires first, before onSuccess or the page opening.
            RealNameVerifier.this.callback.onFinish();
            boolean isLogin = "login".equals(this.actionType);
            if (isLogin) {
                // Only login actions report a LoginEvent, and its third argument is true exactly
                // when errCode is 404.
                AntiManager.reportLogin(new LoginEvent(RealNameVerifier.this.appId, RealNameVerifier.this.activity.getPackageName(), errCode == 404, false));
            }
            VerifyInfo verifyInfo = new VerifyInfo(String.valueOf(this.uid), String.valueOf(RealNameVerifier.this.openId), this.sessionId);
            verifyInfo.setExtra(extra);
            // verified wins over any errCode. A verified result or code 407 ends in onSuccess, and
            // for login also reports VerifyInfo with verified true or false and notifies
            // AntiManager. Codes -1, -2 and 406 end in onSuccess with no report. Any other code
            // opens the verification page, and the callback is handed on to pendingCallbacks.
            if (verified) {
                if (isLogin) {
                    verifyInfo.setVerified(true);
                    AntiManager.reportVerify(verifyInfo);
                    AntiManager.onVerifyFinished(RealNameVerifier.this.activity.getPackageName());
                }
                RealNameVerifier.this.callback.onSuccess();
            } else if (errCode == 407) {
                if (isLogin) {
                    verifyInfo.setVerified(false);
                    AntiManager.reportVerify(verifyInfo);
                    AntiManager.onVerifyFinished(RealNameVerifier.this.activity.getPackageName());
                }
                RealNameVerifier.this.callback.onSuccess();
            } else if (errCode == -2 || errCode == -1 || errCode == 406) {
                RealNameVerifier.this.callback.onSuccess();
            } else {
                // With errCode 404, this opens buildVerifyUrl(404), which carries status=404 plus
                // the saved configId and bgUrl; because that URL is non-empty, showVerifyActivity
                // does not build its own.
                showVerifyActivity(RealNameVerifier.this.activity, RealNameVerifier.this.buildVerifyUrl(errCode), this.actionType, errCode, this.uid, this.sessionId, RealNameVerifier.this.openId, RealNameVerifier.this.callback);
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 2090, new Class[]{Object[].class}, Object.class);
            if (proxy.isSupported) {
                return proxy.result;
            }
            // The raw AsyncTask params are cast to Integer[], matching the Integer array that
            // verify passes in.
            return requestVerify((Integer[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 2089, new Class[]{Object.class}, Void.TYPE).isSupported) {
                return;
            }
            // Hands the String produced by requestVerify to handleResult on the main thread.
            handleResult((String) result);
        }
    }
}
