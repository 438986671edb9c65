/*
 * Checks the native ad popup and its fallback under Robolectric. A load shows the popup, filled
 * from the ad, sized from the screen and closable in two ways. The popup follows a recreated
 * activity, and a failed load hands over to BackupAd, which shows its texts in a dialog.
 */
package com.meltevia.module.platform.xiaomi.AdBase.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import sdk.module.platform.xiaomi.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class NativeAdPopupTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Both classes keep a static instance; clearing them keeps one test's popup or backup ad
        // out of the next.
        NativeAdPopup.instance = null;
        BackupAd.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadedAdIsFilledShownAndClosedByTheCloseIconOrAClick() {
        NativeAdPopup popup = NativeAdPopup.getInstance(activity, "unit-1");
        // loadAd alone shows the popup once the ad is in; there is no separate show call.
        popup.loadAd();

        assertTrue(popup.isShowing());
        TextView title = popup.getContentView().findViewById(ViewIds.adTitleText);
        TextView desc = popup.getContentView().findViewById(ViewIds.adDescText);
        assertEquals("Ad unit-1", title.getText().toString());
        // Portrait: the request is 80% x 50% of the screen, the popup 80% of its width.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The casts truncate; for example, a 1079 x 2000 screen gives "863x1000" in the
        // description and a popup 863 pixels wide.
        assertTrue(desc.getText().toString().contains((int) (width * 0.8) + "x" + (int) (height * 0.5)));
        assertEquals((int) (width * 0.8), popup.getWidth());
        // The info text must contain the given marker string for the ad's image kind.
        assertTrue(((TextView) popup.getContentView().findViewById(ViewIds.adInfoText)).getText().toString().contains("大图"));

        popup.getContentView().findViewById(ViewIds.adClose).performClick();
        assertFalse(popup.isShowing());

        // A second load on the same instance shows it again, so closing does not use up the popup.
        popup.loadAd();
        assertTrue(popup.isShowing());
        // A click anywhere on the content view also closes it.
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void popupShowsAnAdWithoutMainImageOverTheLatestActivity() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // This instance is bound to the first activity, which is then destroyed; getInstance with
        // the live activity must rebind it.
        NativeAdPopup.getInstance(first.get(), "unit-small");
        // The activity is recreated, as on rotation.
        first.pause().stop().destroy();
        NativeAd.setUnitStyle("unit-small", 212);
        NativeAdPopup popup = NativeAdPopup.getInstance(activity, "unit-small");
        popup.loadAd();

        assertTrue(popup.isShowing());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        // The popup window's token must be the live activity's window token, so it is not attached
        // to the destroyed one.
        assertEquals(activity.getWindow().getDecorView().getWindowToken(), params.token);
    }

    @Test
    public void loadFailureRequestsTheBackupAdAndClosesThePopup() {
        // The empty unit id makes the load fail; the popup stays hidden and BackupAd.instance gets
        // set.
        NativeAdPopup popup = NativeAdPopup.getInstance(activity, "");
        popup.loadAd();

        assertFalse(popup.isShowing());
        assertNotNull(BackupAd.instance);
        // The first log entry under the "MiBackupAd" tag must report the load failure.
        assertTrue(ShadowLog.getLogsForTag("MiBackupAd").get(0).msg.startsWith("onAdLoadFailed"));
    }

    @Test
    public void backupAdShowsItsTextsInADialog() {
        // The backup ad loads straight into an AlertDialog titled "Ad " plus the unit id, with
        // "Open" as its positive button.
        BackupAd.getInstance(activity, "unit-2").loadAd();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Ad unit-2", shadowOf(dialog).getTitle().toString());
        assertEquals("Open", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
