/*
 * Shows the bundle's URL in a WebView. Pressing Back queries the verify server on the shared
 * executor. It then switches to the main thread, settles every callback in RealNameVerifier's
 * pending list and finishes. The network call stays off the main thread and the callbacks run on
 * it.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.xiaomi.gamecenter.sdk.GameCenterSdk;
import com.xiaomi.gamecenter.sdk.VerifyCallback;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.protocol.VerifyRequest;
import com.xiaomi.gamecenter.sdk.utils.ThreadUtils;
import com.xiaomi.gamecenter.sdk.verify.RealNameVerifier;
import com.xiaomi.gamecenter.sdk.verify.VerifyResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the real-name page. When the user leaves it, the verify server is asked again and each
 * pending callback is told the outcome.
 */
public class MiVerifyActivity extends Activity {
    /**
     * Set in onCreate from the intent's "_bundle_info" extra; isVerified later reads the request
     * fields from it.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry this bundle with a "_url" string, or the lines below throw.
        bundle = getIntent().getBundleExtra("_bundle_info");
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(bundle.getString("_url"));
    }

    /**
     * super.onBackPressed is not called, so the screen stays open until finish runs after the
     * answer arrives.
     */
    @Override
    public void onBackPressed() {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final boolean verified = isVerified();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is copied before it is cleared, so each pending callback is
                        // told once. Null entries are skipped.
                        List<VerifyCallback> callbacks = new ArrayList<>(RealNameVerifier.getPendingCallbacks());
                        RealNameVerifier.clearPendingCallbacks();
                        for (VerifyCallback callback : callbacks) {
                            if (callback == null) {
                                continue;
                            }
                            if (verified) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                        finish();
                    }
                });
            }
        });
    }

    private boolean isVerified() {
        try {
            String result = new VerifyRequest(this, bundle.getString("_actionType"),
                    GameCenterSdk.getInstance().getAppInfo().getAppId(), bundle.getString("_uId"),
                    bundle.getString("_session"), bundle.getString("_openId")).request();
            // A null or empty body counts as not verified; a body without errCode throws in
            // VerifyResponse.
            return !TextUtils.isEmpty(result) && new VerifyResponse(new JSONObject(result)).isVerified();
        } catch (Exception e) {
            Logger.warn("MiVerifyActivity_verify_Exception:" + Logger.stackTraceOf(e));
            return false;
        }
    }
}
