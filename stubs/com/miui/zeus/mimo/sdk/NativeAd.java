// Stand-in for the MiMo ad SDK, which is not rebuilt here: an empty unit id fails, any other loads
// an ad made from the request; a registered view reports its show and its clicks.
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;
import android.view.View;

public class NativeAd {
    public static final int ERROR_NO_UNIT = -100;

    private View adView;

    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData nativeAdData);

        void onAdLoadFailed(int errorCode, String message);
    }

    public interface NativeAdInteractionListener {
        void onAdClick();

        void onAdShow();

        void onRenderFail(int code, String msg);

        void onAdClosed();
    }

    public void loadAd(ADParams params, NativeAdLoadListener listener) {
        if (TextUtils.isEmpty(params.getUpId())) {
            listener.onAdLoadFailed(ERROR_NO_UNIT, "empty unit id");
            return;
        }
        listener.onAdLoadSuccess(new NativeAdData(params));
    }

    public void registerAdView(View view, final NativeAdInteractionListener listener) {
        adView = view;
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        listener.onAdShow();
    }

    public void destroy() {
        if (adView != null) {
            adView.setOnClickListener(null);
            adView = null;
        }
    }
}
