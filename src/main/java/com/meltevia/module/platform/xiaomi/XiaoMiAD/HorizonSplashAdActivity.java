/*
 * An activity that shows one splash ad. It reads the unit id from the "splashid" intent extra and
 * has the SDK load and show the ad inside the splash container. While the container is visible the
 * back key is swallowed. Dismissal, a render failure or a load failure all hide the container and
 * finish the activity. The download and install callbacks only log at error level through LogE,
 * and onDestroy releases the SDK object.
 */
package com.meltevia.module.platform.xiaomi.XiaoMiAD;

import sdk.module.platform.xiaomi.res.AdState;
import sdk.module.platform.xiaomi.res.Layouts;
import sdk.module.platform.xiaomi.res.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.SplashAd;

public class HorizonSplashAdActivity extends Activity {
    private static final String TAG = "HorizonSplashAdActivity";

    private SplashAd splashAd;
    private ViewGroup splashContainer;
    private String splashId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(Layouts.horizonSplashActivity);
        splashContainer = findViewById(ViewIds.splashContainer);
        splashAd = new SplashAd();

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing, and that null would be passed
        // straight to loadAndShow.
        splashId = intent.getStringExtra("splashid");
        Log.d(TAG, "onCreate: " + splashId);
        // Every download and install event is only logged; none of them closes the splash screen.
        splashAd.setSplashDownloadListener(new SplashAd.SplashDownloadListener() {
            @Override
            public void onDownloadCancel() {
                LogE("onDownloadCancel");
            }

            @Override
            public void onDownloadFailed(int errCode) {
                LogE("onDownloadFailed, errorCode = " + errCode);
            }

            @Override
            public void onDownloadFinished() {
                LogE("onDownloadFinished");
            }

            @Override
            public void onDownloadPaused() {
                LogE("onDownloadPaused");
            }

            @Override
            public void onDownloadProgressUpdated(int percent) {
                LogE("onDownloadProgressUpdated " + percent + "%");
            }

            @Override
            public void onDownloadStarted() {
                LogE("onDownloadStarted");
            }

            @Override
            public void onInstallFailed(int errCode) {
                LogE("onInstallFailed, errorCode = " + errCode);
            }

            @Override
            public void onInstallStart() {
                LogE("onInstallStart");
            }

            @Override
            public void onInstallSuccess() {
                LogE("onInstallSuccess");
            }
        });

        // Both listeners are in place before the request starts, so no early callback is lost.
        splashAd.loadAndShow(splashContainer, splashId, splashListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // 如果开屏不存在，或者按键不为返回键，照常执行。
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK || splashContainer.getVisibility() != View.VISIBLE) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // 开屏存在且点击了返回键，不执行任何动作。
        return true;
    }

    private SplashAd.SplashAdListener splashListener = new SplashAd.SplashAdListener() {
        @Override
        public void onAdShow() {
            // A shared flag that other code can read to learn that the splash ad was displayed; it
            // is never reset here.
            AdState.splashAdShown = true;
            Log.e(TAG, "onAdShow" );
        }

        // Dismissal, a render failure and a load failure are the only three paths that close this
        // activity.
        @Override
        public void onAdDismissed() {
            Log.e(TAG, "onAdDismissed");
            closeSplash();
        }

        @Override
        public void onAdClick() {
            Log.e(TAG, "onAdClick");
        }

        @Override
        public void onAdLoaded() {
            Log.e(TAG, "onAdLoaded");
        }

        @Override
        public void onAdRenderFailed() {
            Log.e(TAG, "onAdRenderFailed");
            closeSplash();
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMessage) {
            Log.e(TAG, "onAdLoadFailed errorCode=" + errorCode + ",errorMessage=" + errorMessage);
            closeSplash();
        }
    };

    private void closeSplash() {
        // The hide and finish are posted to the UI thread, so closeSplash works from whichever
        // thread calls the listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding the container first makes dispatchKeyEvent pass the back key through
                // again.
                splashContainer.setVisibility(View.GONE);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Any exception from super.onDestroy or from splashAd.destroy is logged and not rethrown,
        // so teardown never crashes the app.
        try {
            super.onDestroy();
            if (splashAd != null) {
                splashAd.destroy();
            }
        } catch (Exception e) {
            Log.e(TAG, "onDestroy Exception:" + e.getMessage());
        }
    }

    private void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
