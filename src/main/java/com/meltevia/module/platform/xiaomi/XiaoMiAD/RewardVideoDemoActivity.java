/*
 * A test activity with four buttons that load and show rewarded video ads for two unit ids. Both
 * load paths share one RewardVideoAd object. Each load disables its own show button and re-enables
 * it on load success. Both show buttons make the same showAd call with the shared
 * interactionListener. When an ad is dismissed, both show buttons are disabled, so another load is
 * needed before the next show. onDestroy recycles the ad object.
 */
package com.meltevia.module.platform.xiaomi.XiaoMiAD;

import sdk.module.platform.xiaomi.res.Layouts;
import sdk.module.platform.xiaomi.res.ViewIds;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.miui.zeus.mimo.sdk.RewardVideoAd;

public class RewardVideoDemoActivity extends Activity implements View.OnClickListener {

    /**
     * One object serves both unit ids; there is no separate ad per button.
     */
    private RewardVideoAd rewardVideoAd;
    Button loadFirstButton;
    Button showFirstButton;
    Button loadSecondButton;
    Button showSecondButton;

    private void loadFirstAd() {
        // The show button stays disabled until this request reports success; a failure leaves it
        // disabled.
        showFirstButton.setEnabled(false);
        // On the first unit's listener only load success does anything; request success and
        // failure are ignored without logging.
        this.rewardVideoAd.loadAd("YOUR_REWARD_AD_UNIT_ID_1", new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdRequestSuccess() {

            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onAdLoadSuccess() {
                showFirstButton.setEnabled(true);
            }
        });
    }

    private void loadSecondAd() {
        showSecondButton.setEnabled(false);
        // Unlike the first unit, this listener logs every outcome, including the failure code and
        // message.
        this.rewardVideoAd.loadAd("YOUR_REWARD_AD_UNIT_ID_2", new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                Log.e("RewardVideoDemoActivity", "onAdLoadFailed errorCode=" + errorCode + ",errorMsg=" + errorMsg);
            }

            @Override
            public void onAdLoadSuccess() {
                Log.i("RewardVideoDemoActivity", "onAdLoadSuccess");
                showSecondButton.setEnabled(true);
            }

            @Override
            public void onAdRequestSuccess() {
                Log.i("RewardVideoDemoActivity", "onAdRequestSuccess");
            }

        });
    }

    @Override
    public void onClick(View v) {

        // Dispatch is by view id; a click from any other view does nothing.
        if (v.getId() == ViewIds.loadSecondButton) {
            loadSecondAd();
        } else if (v.getId() == ViewIds.showSecondButton) {
            // The two show branches are identical and differ only in which button was pressed.
            rewardVideoAd.showAd(this, interactionListener);
        } else if (v.getId() == ViewIds.loadFirstButton) {
            loadFirstAd();
        } else if (v.getId() == ViewIds.showFirstButton) {
            rewardVideoAd.showAd(this, interactionListener);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(Layouts.rewardVideoDemoActivity);

        loadFirstButton = findViewById(ViewIds.loadFirstButton);
        showFirstButton = findViewById(ViewIds.showFirstButton);
        loadSecondButton = findViewById(ViewIds.loadSecondButton);
        showSecondButton = findViewById(ViewIds.showSecondButton);

        // All four buttons send clicks to this activity's onClick, which tells them apart by id.
        loadSecondButton.setOnClickListener(this);
        showSecondButton.setOnClickListener(this);

        loadFirstButton.setOnClickListener(this);
        showFirstButton.setOnClickListener(this);

        // Created last in onCreate and released in onDestroy, so its life matches the activity's.
        this.rewardVideoAd = new RewardVideoAd();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.rewardVideoAd != null) {
            this.rewardVideoAd.recycle();
        }
    }

    /**
     * Every callback logs at info level; only onAdDismissed also changes the UI.
     */
    private RewardVideoAd.RewardVideoInteractionListener interactionListener = new RewardVideoAd.RewardVideoInteractionListener() {
        @Override
        public void onAdPresent() {
            Log.i("RewardVideoDemoActivity", "onAdPresent");
        }

        @Override
        public void onVideoStart() {
            Log.i("RewardVideoDemoActivity", "onVideoStart");
        }

        @Override
        public void onVideoPause() {
            Log.i("RewardVideoDemoActivity", "onVideoPause");
        }

        @Override
        public void onVideoComplete() {
            Log.i("RewardVideoDemoActivity", "onVideoComplete");
        }

        @Override
        public void onPicAdEnd() {
            Log.i("RewardVideoDemoActivity", "onPicAdEnd");
        }

        @Override
        public void onVideoSkip() {
            Log.i("RewardVideoDemoActivity", "onVideoSkip");
        }

        @Override
        public void onReward() {
            Log.i("RewardVideoDemoActivity", "onReward");
        }

        @Override
        public void onAdDismissed() {
            Log.i("RewardVideoDemoActivity", "onAdDismissed");
            // Both buttons are disabled no matter which ad was dismissed, so either unit must be
            // loaded again before it can be shown.
            showFirstButton.setEnabled(false);
            showSecondButton.setEnabled(false);
        }

        @Override
        public void onAdClick() {
            Log.i("RewardVideoDemoActivity", "onAdClick");
        }

        // The error message is received but not included in the log line.
        @Override
        public void onAdFailed(String errorMsg) {
            Log.i("RewardVideoDemoActivity", "onAdFailed");
        }
    };
}
