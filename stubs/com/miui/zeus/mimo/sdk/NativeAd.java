// Stand-in for the MiMo ad SDK, which is not rebuilt here: an empty unit id fails, any other loads
// an ad made from the request, in the style set for its unit; a registered view reports its show and
// its clicks.
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class NativeAd {
    public static final int ERROR_NO_UNIT = -100;
    // The ad style that each unit serves, as set on the ad platform; a big image (211) if none is set.
    private static final Map<String, Integer> UNIT_STYLES = new HashMap<>();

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
        Integer style = UNIT_STYLES.get(params.getUpId());
        listener.onAdLoadSuccess(new NativeAdData(params, style == null ? 211 : style));
    }

    public static void setUnitStyle(String upId, int style) {
        UNIT_STYLES.put(upId, style);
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
