/*
 * Shows a native ad inside a popup window centred over the game activity, with one shared popup
 * kept in the static instance field. loadAd destroys any earlier NativeAd, asks the SDK for a new
 * one sized to the screen, and hands the result to loadListener. On success the listener copies
 * the title, description, images and button text into the inflated views, writes a debug summary
 * into the info text, registers the content view with the SDK and shows the popup. On failure it
 * starts loading BackupAd for the same unit id and closes. Both the close icon and a click on the
 * ad call closeAd, which destroys the current ad and dismisses the popup.
 */
package com.meltevia.module.platform.xiaomi.AdBase.display;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltevia.layagame.modulebase.Utils.GameUtils;
import com.miui.zeus.mimo.sdk.ADParams;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import sdk.module.platform.xiaomi.res.Layouts;
import sdk.module.platform.xiaomi.res.ViewIds;

public class NativeAdPopup extends PopupWindow {

    /**
     * Set by the first getInstance call and never cleared, so every later call reuses this popup
     * and its inflated views.
     */
    public static NativeAdPopup instance = null;
    /**
     * Replaced on every loadAd; closeAd and registerAdView always act on the most recently created
     * ad.
     */
    private NativeAd nativeAd;


    private View contentView;

    private Button actionButton;
    private TextView infoView;
    private TextView titleView;
    private TextView descView;
    private ImageView imageView;
    private ImageView iconView;
    private ImageView closeView;

    /**
     * Copies of the fields of the last successfully loaded ad; they are overwritten on each
     * success and never cleared.
     */
    private String title;
    private String description;
    private String imageUrl;
    private String iconUrl;
    private String buttonText;

    private Activity activity;
    private String unitId;


    public NativeAdPopup(Activity activity, String unitId) {
        // The popup is built from the application context, but showAd anchors it to the activity's
        // decor view, so the activity field must stay current.
        super(activity.getApplicationContext());
        this.activity = activity;
        this.unitId = unitId;
        this.contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(Layouts.nativeAdPopup, null);
        // The image loader is process-wide and is set up here only if no earlier caller has done
        // it; loadImage depends on it being configured.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }

        DisplayMetrics displayMetrics = GameUtils.getDisplayMetrics(this.activity);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Only the width is set. For example, a 2400x1080 landscape screen gives a 1200 px wide
        // popup, and a 1080x2400 portrait screen gives 864 px.
        if (width > height) {
            this.setWidth((int) (width * 0.5));
        } else {
            this.setWidth((int) (width * 0.8));
        }

        this.setContentView(this.contentView);

        // Runs after contentView is inflated, because each lookup searches that view.
        bindViews();

    }

    /**
     * Always returns the first popup ever made. The unitId of later calls is ignored, so the ad
     * unit is fixed by the first call; the popup shows over the activity of the latest call.
     */
    public static NativeAdPopup getInstance(Activity activity, String unitId) {
        if (instance == null) {
            instance = new NativeAdPopup(activity, unitId);
        }
        instance.activity = activity;
        return instance;
    }

    private void bindViews() {
        this.infoView = this.contentView.findViewById(ViewIds.adInfoText);
        this.titleView = this.contentView.findViewById(ViewIds.adTitleText);
        this.descView = this.contentView.findViewById(ViewIds.adDescText);
        this.imageView = this.contentView.findViewById(ViewIds.adImage);
        this.iconView = this.contentView.findViewById(ViewIds.adIcon);
        this.closeView = this.contentView.findViewById(ViewIds.adClose);
        this.actionButton = this.contentView.findViewById(ViewIds.adActionButton);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
    }

    private NativeAd.NativeAdLoadListener loadListener = new NativeAd.NativeAdLoadListener() {
        @Override
        public void onAdLoadSuccess(NativeAdData nativeAdData) {
            Log.d("MiNativeAd", "onAdLoadSuccess");
            // A null result ends the handling here: nothing is filled in, the popup is not shown,
            // and the backup ad is not tried.
            if (nativeAdData == null) {
                Log.e("MiNativeAd", "onAdLoadSuccess nativeAdData is null");
                return;
            }

            title = nativeAdData.getTitle();
            description = nativeAdData.getDesc();
            iconUrl = nativeAdData.getIconUrl();
            // An empty image list gives a null url, which is still passed to loadImage for the
            // main image view.
            imageUrl = nativeAdData.getImageList().isEmpty() ? null : nativeAdData.getImageList().get(0);
            buttonText = nativeAdData.getButtonText();

            titleView.setText(title);
            descView.setText(description);
            loadImage(imageUrl, imageView);
            loadImage(iconUrl, iconView);
            actionButton.setText(buttonText);

            // Each line pairs a label with a raw SDK value. The style and type codes are followed
            // directly by the label from getAdStyleName or getAdTypeName, so a style of 212 reads
            // as "212小图".
            String adInfoDescription = "广告标题:" + nativeAdData.getTitle() + "\n" +
                    "广告描述:" + nativeAdData.getDesc() + "\n" +
                    "广告主图:" + nativeAdData.getImageList() + "\n" +
                    "广告标识:" + nativeAdData.getAdMark() + "\n" +
                    "操作按钮文案:" + nativeAdData.getButtonText() + "\n" +
                    "广告图标:" + nativeAdData.getIconUrl() + "\n" +
                    "视频地址:" + nativeAdData.getVideoUrl() + "\n" +
                    "广告类别:" + nativeAdData.getAdStyle() + getAdStyleName(nativeAdData.getAdStyle()) + "\n" +
                    "广告类型:" + nativeAdData.getAdType() + getAdTypeName(nativeAdData.getAdType()) + "\n";

            infoView.setText(adInfoDescription);
            Log.d("MiNativeAd", adInfoDescription);

            // This hands the whole popup view and interactionListener to the SDK before the popup
            // is shown, so clicks on any part of it reach onAdClick below.
            nativeAd.registerAdView(contentView, interactionListener);
            showAd();
        }

        @Override
        public void onAdLoadFailed(int errorCode, String message) {
            Log.d("MiNativeAd", "onAdLoadFailed===" + errorCode + "=======" + message);
            // The backup ad reuses this popup's activity and unit id; the popup itself is then
            // closed.
            BackupAd.getInstance(activity, unitId).loadAd();
            closeAd();
        }
    };

    /**
     * Only a click changes state, and it closes the popup. The other callbacks only log or do
     * nothing, so closing is left to onAdClick and the close icon.
     */
    private NativeAd.NativeAdInteractionListener interactionListener = new NativeAd.NativeAdInteractionListener() {
        @Override
        public void onAdClick() {
            closeAd();
        }

        @Override
        public void onAdShow() {
            Log.d("MiNativeAd", "onAdShow");
        }

        @Override
        public void onRenderFail(int code, String msg) {
            Log.d("MiNativeAd", "onRenderFail: " + code + "===" + msg);
        }

        @Override
        public void onAdClosed() {

        }
    };

    private void loadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * The ad is destroyed before the window is dismissed. The next loadAd then creates a fresh
     * NativeAd anyway.
     */
    public void closeAd() {
        nativeAd.destroy();
        dismiss();
    }

    public void loadAd() {

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        // A new NativeAd is made for each load, so listener callbacks from this request act on
        // this object.
        nativeAd = new NativeAd();

        ADParams.Builder builder = new ADParams.Builder();
        builder.setUpId(unitId);

        DisplayMetrics displayMetrics = GameUtils.getDisplayMetrics(activity);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // The requested ad size is separate from the popup width. For example, 2400x1080 landscape
        // asks for 1440x864, and 1080x2400 portrait asks for 864x1200.
        if (width > height) {
            builder.setAdSize((int) (width * 0.6), (int) (height * 0.8));
        } else {
            builder.setAdSize((int) (width * 0.8), (int) (height * 0.5));
        }

        nativeAd.loadAd(builder.build(), loadListener);
    }

    /**
     * Centred on the decor view of the activity most recently passed to getInstance.
     */
    public void showAd() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Turns the style codes 211 to 215 into the labels used in the info summary; any other code
     * gets "未知".
     */
    private String getAdStyleName(int style) {
        if (style == 211) {
            return "大图";
        } else if (style == 212) {
            return "小图";
        } else if (style == 213) {
            return "组图";
        } else if (style == 214) {
            return "视频";
        } else if (style == 215) {
            return "图片和视频";
        } else {
            return "未知";
        }
    }

    /**
     * Only the codes 1 and 2 have labels; every other value maps to "未知".
     */
    private String getAdTypeName(int type) {
        if (type == 1) {
            return "外链";
        } else if (type == 2) {
            return "下载";
        } else {
            return "未知";
        }
    }
}
