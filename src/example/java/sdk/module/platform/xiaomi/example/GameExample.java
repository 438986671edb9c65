/*
 * Runs the module end to end the way a game would, on Robolectric's simulated Android, and prints
 * what each step got back, so the printed output is the whole result. It replaces the script
 * bridge with one that prints, then shows the splash, the native popup and its fallback, a
 * rewarded video and the demo screen, and finally drives the app-state tracking and the real-name
 * check. The steps share one game activity, the static bridge and the ad singletons. They must run
 * in this order, because some steps depend on state set just before them, such as the popup
 * instance cleared before the failing unit or the uid marked verified before each check.
 */
package sdk.module.platform.xiaomi.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meltevia.layagame.modulebase.Utils.GameUtils;
import com.meltevia.layagame.modulebase.Utils.JsBridge;
import com.meltevia.module.platform.xiaomi.AdBase.display.BackupAd;
import com.meltevia.module.platform.xiaomi.AdBase.display.NativeAdPopup;
import com.meltevia.module.platform.xiaomi.AdBase.display.RewardVideoManager;
import com.meltevia.module.platform.xiaomi.XiaoMiAD.HorizonSplashAdActivity;
import com.meltevia.module.platform.xiaomi.XiaoMiAD.RewardVideoDemoActivity;
import com.xiaomi.gamecenter.sdk.GameCenterSdk;
import com.xiaomi.gamecenter.sdk.VerifyCallback;
import com.xiaomi.gamecenter.sdk.anti.AntiSession;
import com.xiaomi.gamecenter.sdk.anti.DefaultStateDispatcher;
import com.xiaomi.gamecenter.sdk.anti.MiAntiState;
import com.xiaomi.gamecenter.sdk.anti.StateDispatcher;
import com.xiaomi.gamecenter.sdk.anti.appstate.AppStateManager;
import com.xiaomi.gamecenter.sdk.anti.appstate.state.AppStateRecorder;
import com.xiaomi.gamecenter.sdk.anti.appstate.state.PackageState;
import com.xiaomi.gamecenter.sdk.anti.provider.Checker;
import com.xiaomi.gamecenter.sdk.entry.AppInfo;
import com.xiaomi.gamecenter.sdk.entry.LoginAccount;
import com.xiaomi.gamecenter.sdk.protocol.VerifyRequest;
import com.xiaomi.gamecenter.sdk.stub.VerifyServer;
import com.xiaomi.gamecenter.sdk.ui.MiVerifyActivity;
import com.xiaomi.gamecenter.sdk.verify.RealNameVerifier;
import com.xiaomi.gamecenter.sdk.verify.VerifyTipView;
import com.xiaomi.gamecenter.sdk.verify.VisitorVerifyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import sdk.module.platform.xiaomi.res.AdState;
import sdk.module.platform.xiaomi.res.ViewIds;

/**
 * The game's part, run under Robolectric by the README's start command: it calls the module as a
 * game does and prints what each step got back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        // Everything the module sends to the game's script side goes through this static field, so
        // each message here just prints its method and data.
        GameUtils.jsBridge = new JsBridge() {
            @Override
            public void sendMessage(String method, String data) {
                System.out.println("jsBridge: " + method + " " + data);
            }
        };
        // A plain activity taken through create, start and resume plays the game's screen, and the
        // ads and dialogs below are opened on it.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // Splash screen
        Intent intent = new Intent(game, HorizonSplashAdActivity.class).putExtra("splashid", "example-splash");
        // The unit id travels in the "splashid" extra, and setup takes the splash through create,
        // start and resume, so its start-up work has already run by the next line.
        HorizonSplashAdActivity splash = Robolectric.buildActivity(HorizonSplashAdActivity.class, intent).setup().get();
        ViewGroup container = splash.findViewById(ViewIds.splashContainer);
        // The cast expects the container's first child to be a TextView; the print pairs the
        // shared splash flag with that child's text.
        System.out.println("splash: shown=" + AdState.splashAdShown + ", showing \""
                + ((TextView) container.getChildAt(0)).getText() + "\"");
        // After tapping that child, isFinishing shows whether the splash closed itself in
        // response.
        container.getChildAt(0).performClick();
        System.out.println("splash: tapped, finishing=" + splash.isFinishing());

        // Native ad popup, then a failing unit that falls back to the backup ad
        NativeAdPopup popup = NativeAdPopup.getInstance(game, "example-native");
        // The prints below read the title and description views straight from the popup's content
        // view right after this load.
        popup.loadAd();
        System.out.println("native popup: showing=" + popup.isShowing() + ", title \""
                + ((TextView) popup.getContentView().findViewById(ViewIds.adTitleText)).getText() + "\", desc \""
                + ((TextView) popup.getContentView().findViewById(ViewIds.adDescText)).getText() + "\"");
        // Clicks the close view inside the popup's layout; the next print shows whether that took
        // the popup off screen.
        popup.getContentView().findViewById(ViewIds.adClose).performClick();
        System.out.println("native popup: closed, showing=" + popup.isShowing());
        // Clears the static field before asking for a popup on another unit, so that request is
        // not tied to the popup above.
        NativeAdPopup.instance = null;
        NativeAdPopup failing = NativeAdPopup.getInstance(game, "");
        // The empty unit id is expected to fail the load, and the print then checks
        // BackupAd.instance, which BackupAd.getInstance sets on its first call.
        failing.loadAd();
        System.out.println("native popup on an empty unit: showing=" + failing.isShowing()
                + ", backup ad requested=" + (BackupAd.instance != null));

        // Rewarded video, shown on load; the reward reaches the game a second later
        RewardVideoManager.getInstance(game, "example-reward", null).loadAd();
        // Prints the shared time the rewarded video recorded for being shown.
        System.out.println("rewarded video: shown at " + AdState.rewardAdShownTime);
        // Sleeps 1.5 s on this thread, longer than the one-second delay, so the reward's bridge
        // message prints before the demo screen starts.
        Thread.sleep(1500);

        // Demo screen
        RewardVideoDemoActivity demo = Robolectric.buildActivity(RewardVideoDemoActivity.class).setup().get();
        // The show button is held before the clicks so its enabled flag can be read once after
        // loading and again after showing.
        Button showFirst = demo.findViewById(ViewIds.showFirstButton);
        demo.findViewById(ViewIds.loadFirstButton).performClick();
        System.out.println("demo screen: loaded, show enabled=" + showFirst.isEnabled());
        showFirst.performClick();
        System.out.println("demo screen: shown and dismissed, show enabled=" + showFirst.isEnabled());

        // The anti-addiction and real-name parts come last and use the same game activity.
        appState(game);
        realName(game);
    }

    /**
     * Initialises app-state tracking with a listener that prints every dispatched state, and hands
     * in a checker that says verification is neither required nor done. It then starts and stops a
     * second activity so the tracking sees activity lifecycle changes, and prints the recorded
     * launch time and the time played.
     */
    private void appState(Activity game) {
        DefaultStateDispatcher.Config config = new DefaultStateDispatcher.Config();
        config.listener = new StateDispatcher() {
            @Override
            public void dispatch(String packageName, MiAntiState state, PackageState extra) {
                System.out.println("app state: " + state + " " + packageName);
            }
        };
        // Whatever init returns is printed as it is.
        System.out.println("app state: init=" + AppStateManager.getInstance().init(game, "example-app", config));
        AppStateManager.getInstance().setChecker(new Checker() {
            @Override
            public boolean isVerificationRequired() {
                return false;
            }

            @Override
            public boolean isVerified() {
                return false;
            }
        });
        // Setup takes a second activity through create, start and resume after init, so lifecycle
        // callbacks registered by init can see it.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Robolectric holds main-looper work until it is idled, so this runs anything posted
        // during that setup before the launch is recorded.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String packageName = game.getPackageName();
        AppStateManager.getInstance().onAppLaunched(packageName);
        // Reads from the same preferences file that AppStateRecorder writes to. getLong falls back
        // to 0, so a printed 0 means no time was stored under the package name.
        System.out.println("app state: launch of " + packageName + " recorded at " + game.getSharedPreferences(
                AppStateRecorder.PREFS_NAME, Context.MODE_PRIVATE).getLong(packageName, 0));
        // Pauses and then stops the second activity. The idle below runs what that posted before
        // the played time is read.
        controller.pause().stop();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // getPlayedMillis includes any stretch still running since the last resume, so the value
        // printed is not necessarily a closed total.
        System.out.println("app state: played " + AntiSession.getInstance().getPlayedMillis() + " ms");
    }

    /**
     * Initialises the game-centre SDK with a signed-in account and points verify requests at a
     * local server. It then runs the real-name check twice: once for a uid the server already
     * knows as verified, and once for one it does not know, which opens the verify screen.
     */
    private void realName(Activity game) throws Exception {
        AppInfo appInfo = new AppInfo("example-app");
        appInfo.setLoginAccount(new LoginAccount("example-open-id", "example-session"));
        GameCenterSdk.getInstance().init(game, appInfo);
        VerifyServer server = new VerifyServer();
        // The URL is a static field, so every verify request made after this line goes to this
        // server until the field is changed.
        VerifyRequest.serverUrl = server.getUrl();
        // The uid is marked before the first check so that check finds it verified.
        server.markVerified("verified-uid");
        System.out.println("real-name: verify server at " + server.getUrl());

        new RealNameVerifier(game, "example-app", "login", "verified-uid", "example-session", "example-open-id")
                .verify(printing("verified uid"));
        // Each check finishes work off the main thread and posts back, so settle gives it about a
        // second before the next check starts.
        settle();
        new RealNameVerifier(game, "example-app", "login", "unknown-uid", "example-session", "example-open-id")
                .verify(printing("unknown uid"));
        settle();
        // Takes the next activity start recorded on the application, which is expected to be the
        // verify screen opened by the second check. Its URL is carried in the "_bundle_info"
        // bundle under "_url".
        Intent intent = Shadows.shadowOf(game.getApplication()).getNextStartedActivity();
        System.out.println("real-name: verify screen opened with " + intent.getBundleExtra("_bundle_info").getString("_url"));
        MiVerifyActivity screen = Robolectric.buildActivity(MiVerifyActivity.class, intent).setup().get();
        // The server learns of this uid only now: after the screen has opened, and before the back
        // press that leaves it.
        server.markVerified("unknown-uid");
        screen.onBackPressed();
        settle();
        System.out.println("real-name: verify screen left, finishing=" + screen.isFinishing());
        // The server is stopped only after both checks and the verify screen are done with it.
        server.stop();

        // One listener serves both dialog views and prints the text of whatever was clicked, so
        // every clicked view must be a TextView.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("dialog view: clicked \"" + ((TextView) v).getText() + "\"");
            }
        };
        // The tip view gets its text and is shown in a dialog. Its verify and OK buttons are then
        // clicked, each found by the id the view itself reports.
        VerifyTipView tipView = new VerifyTipView(game, listener);
        tipView.setTipText("Please verify your real name before playing on.");
        show(game, tipView);
        tipView.findViewById(tipView.getVerifyBtnId()).performClick();
        tipView.findViewById(tipView.getOkBtnId()).performClick();
        // The visitor view follows the same pattern, clicking its verify button and then its
        // visitor button.
        VisitorVerifyView visitorView = new VisitorVerifyView(game, listener);
        show(game, visitorView);
        visitorView.findViewById(visitorView.getVerifyBtnId()).performClick();
        visitorView.findViewById(visitorView.getVisitorBtnId()).performClick();
    }

    /**
     * Wraps a view in a plain dialog on the game activity and prints whether the dialog reports
     * that it is showing.
     */
    private static void show(Activity game, View view) {
        Dialog dialog = new Dialog(game);
        dialog.setContentView(view);
        dialog.show();
        System.out.println("dialog view: " + view.getClass().getSimpleName() + " showing=" + dialog.isShowing());
    }

    /**
     * Builds a callback that prints each of its three events with a label, so the results of the
     * two checks can be told apart in the output.
     */
    private static VerifyCallback printing(final String what) {
        return new VerifyCallback() {
            @Override
            public void onSuccess() {
                System.out.println("real-name (" + what + "): onSuccess");
            }

            @Override
            public void onFailure() {
                System.out.println("real-name (" + what + "): onFailure");
            }

            @Override
            public void onFinish() {
                System.out.println("real-name (" + what + "): onFinish");
            }
        };
    }

    /**
     * Lets work off the main thread finish and runs what it posted back.
     */
    private static void settle() throws InterruptedException {
        // 100 rounds of a 10 ms sleep followed by an idle give background work at least one second
        // in all. Posted results run after each round rather than only at the end.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
