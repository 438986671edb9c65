/*
 * Shows one native ad in a plain AlertDialog for the unit it was created with. Each load builds a
 * new NativeAd, and a successful load builds the dialog and registers its window with the ad. The
 * first getInstance call fixes the unit, and later calls only replace the activity the dialog
 * opens on.
 */
package com.meltevia.module.platform.xiaomi.AdBase.display;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.miui.zeus.mimo.sdk.ADParams;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;

/**
 * Fallback of the native popup: loads one native ad for the same unit and shows its texts in a
 * plain dialog. getInstance keeps the first one made, with the latest activity, like NativeAdPopup.
 */
public class BackupAd {

    /**
     * Static and null until the first getInstance call, so the same object is reused across
     * callers.
     */
    public static BackupAd instance = null;
    private NativeAd nativeAd;
    private AlertDialog dialog;

    private Activity activity;
    private String unitId;

    public BackupAd(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    /**
     * The unitId passed here only matters on the first call; for example, a later call with a
     * different unit still loads the first unit.
     */
    public static BackupAd getInstance(Activity activity, String unitId) {
        if (instance == null) {
            instance = new BackupAd(activity, unitId);
        }
        instance.activity = activity;
        return instance;
    }

    private NativeAd.NativeAdLoadListener loadListener = new NativeAd.NativeAdLoadListener() {
        @Override
        public void onAdLoadSuccess(NativeAdData nativeAdData) {
            // The dialog uses the activity set most recently by getInstance. The positive button
            // has no listener, so tapping it only dismisses the dialog.
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(nativeAdData.getTitle())
                    .setMessage(nativeAdData.getDesc())
                    .setPositiveButton(nativeAdData.getButtonText(), null)
                    .show();
            // Registering the dialog's whole decor view means any part of the dialog window counts
            // as the ad view for clicks and impressions.
            nativeAd.registerAdView(dialog.getWindow().getDecorView(), interactionListener);
        }

        @Override
        public void onAdLoadFailed(int errorCode, String message) {
            // There is no further fallback.
            Log.d("MiBackupAd", "onAdLoadFailed===" + errorCode + "=======" + message);
        }
    };

    private NativeAd.NativeAdInteractionListener interactionListener = new NativeAd.NativeAdInteractionListener() {
        @Override
        public void onAdClick() {
            // A click closes the dialog and releases the ad, so a new one needs another loadAd
            // call.
            dialog.dismiss();
            nativeAd.destroy();
        }

        @Override
        public void onAdShow() {
            Log.d("MiBackupAd", "onAdShow");
        }

        @Override
        public void onRenderFail(int code, String msg) {
            Log.d("MiBackupAd", "onRenderFail: " + code + "===" + msg);
        }

        @Override
        public void onAdClosed() {

        }
    };

    /**
     * Destroys any earlier ad before creating a new one, so at most one NativeAd is held at a
     * time; the request uses the stored unitId.
     */
    public void loadAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd();
        ADParams.Builder builder = new ADParams.Builder();
        builder.setUpId(unitId);
        nativeAd.loadAd(builder.build(), loadListener);
    }
}
