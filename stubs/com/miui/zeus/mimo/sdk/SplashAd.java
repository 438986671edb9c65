// Stand-in for the MiMo ad SDK, which is not rebuilt here: an empty id fails, any other puts a
// plain splash view in the container that a tap dismisses.
package com.miui.zeus.mimo.sdk;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {
    public static final int ERROR_NO_UNIT = -100;

    private ViewGroup container;
    private View splashView;

    public interface SplashAdListener {
        void onAdShow();

        void onAdDismissed();

        void onAdClick();

        void onAdLoaded();

        void onAdRenderFailed();

        void onAdLoadFailed(int errorCode, String errorMessage);
    }

    public interface SplashDownloadListener {
        void onDownloadCancel();

        void onDownloadFailed(int errCode);

        void onDownloadFinished();

        void onDownloadPaused();

        void onDownloadProgressUpdated(int percent);

        void onDownloadStarted();

        void onInstallFailed(int errCode);

        void onInstallStart();

        void onInstallSuccess();
    }

    /**
     * This stub ignores the listener, while the real SDK reports download and install progress
     * through it for ads that offer an app.
     */
    public void setSplashDownloadListener(SplashDownloadListener listener) {
        // Splash ads here offer no download.
    }

    /**
     * No ad is fetched here: the view is built and shown before this returns, while the real SDK
     * loads over the network and calls back later.
     */
    public void loadAndShow(ViewGroup container, String upId, final SplashAdListener listener) {
        if (TextUtils.isEmpty(upId)) {
            listener.onAdLoadFailed(ERROR_NO_UNIT, "empty splash id");
            return;
        }
        listener.onAdLoaded();
        TextView view = new TextView(container.getContext());
        view.setText("Splash " + upId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x30, 0x3F, 0x9F));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
                listener.onAdDismissed();
            }
        });
        this.container = container;
        this.splashView = view;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
    }

    public void destroy() {
        if (container != null) {
            container.removeView(splashView);
            container = null;
        }
    }
}
