/*
 * Robolectric tests that build the two verification views on a live Activity and check two things.
 * First, that each view passes its button clicks to the listener it was given. Second, for the tip
 * view, that an empty or null text leaves the shown text unchanged. Each click records the clicked
 * view's id in one list, so the order of the performClick calls must match the order of ids in the
 * expected list.
 */
package com.xiaomi.gamecenter.sdk.verify;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyViewsTest {
    /**
     * Robolectric builds the activity and takes it through its start-up lifecycle, so the views
     * get a working Context and the app's resources. JUnit makes a new test object, and so a new
     * activity, for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Ids of clicked views in click order; it starts empty in every test because each test method
     * gets its own instance.
     */
    private final List<Integer> clicked = new ArrayList<>();
    private final View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            clicked.add(v.getId());
        }
    };

    @Test
    public void tipViewRoutesItsButtonsAndIgnoresEmptyTexts() {
        VerifyTipView view = new VerifyTipView(activity, listener);
        view.findViewById(view.getVerifyBtnId()).performClick();
        view.findViewById(view.getOkBtnId()).performClick();
        // Verify was clicked first, so its id must come first; both ids in the list show that both
        // buttons reach the same listener.
        assertEquals(List.of(view.getVerifyBtnId(), view.getOkBtnId()), clicked);

        TextView okBtn = view.findViewById(view.getOkBtnId());
        view.setOkBtnText("OK");
        // The empty label must be ignored, since the assertion below still expects "OK".
        view.setOkBtnText("");
        assertEquals("OK", okBtn.getText().toString());
        view.setTipText("Verify now");
        // Null must likewise leave the tip text as it was.
        view.setTipText(null);
        // The tip's text view is found by its resource name within the activity's package.
        TextView tip = view.findViewById(activity.getResources().getIdentifier(
                "mio_dialog_verify_tips_tipsTextView", "id", activity.getPackageName()));
        assertEquals("Verify now", tip.getText().toString());
    }

    @Test
    public void visitorViewRoutesItsButtons() {
        VisitorVerifyView view = new VisitorVerifyView(activity, listener);
        view.findViewById(view.getVerifyBtnId()).performClick();
        view.findViewById(view.getVisitorBtnId()).performClick();
        // The same routing check for the visitor view, with ids again expected in click order.
        assertEquals(List.of(view.getVerifyBtnId(), view.getVisitorBtnId()), clicked);
    }
}
