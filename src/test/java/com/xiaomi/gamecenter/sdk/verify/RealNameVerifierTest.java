/*
 * Tests RealNameVerifier against a local VerifyServer stub that setUp points
 * VerifyRequest.serverUrl at. Callbacks and the reports sent to a Reporter all go into calls, so
 * each test checks their order as one string. The tests cover a verified login, an unknown uid
 * that opens the verify screen, and how error codes and unreadable answers decide the outcome.
 * They also cover what the verify screen needs and how MiVerifyActivity settles pending callbacks
 * when it is left.
 */
package com.xiaomi.gamecenter.sdk.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.xiaomi.gamecenter.sdk.GameCenterSdk;
import com.xiaomi.gamecenter.sdk.VerifyCallback;
import com.xiaomi.gamecenter.sdk.anti.appstate.AppStateManager;
import com.xiaomi.gamecenter.sdk.anti.model.LoginEvent;
import com.xiaomi.gamecenter.sdk.anti.model.VerifyInfo;
import com.xiaomi.gamecenter.sdk.anti.provider.Reporter;
import com.xiaomi.gamecenter.sdk.auth.AuthToken;
import com.xiaomi.gamecenter.sdk.entry.AppInfo;
import com.xiaomi.gamecenter.sdk.entry.LoginAccount;
import com.xiaomi.gamecenter.sdk.protocol.AccountRecord;
import com.xiaomi.gamecenter.sdk.protocol.VerifyRequest;
import com.xiaomi.gamecenter.sdk.stub.VerifyServer;
import com.xiaomi.gamecenter.sdk.ui.MiVerifyActivity;
import com.xiaomi.gamecenter.sdk.utils.GameServiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameVerifierTest {
    private final List<String> calls = new ArrayList<>();
    private final VerifyCallback callback = new VerifyCallback() {
        public void onSuccess() {
            calls.add("onSuccess");
        }

        public void onFailure() {
            calls.add("onFailure");
        }

        public void onFinish() {
            calls.add("onFinish");
        }
    };
    private VerifyServer server;
    private Activity activity;
    private AppInfo appInfo;

    @Before
    public void setUp() throws Exception {
        server = new VerifyServer();
        // serverUrl is static, so every VerifyRequest in these tests reaches the stub; "uid-ok"
        // starts out verified.
        VerifyRequest.serverUrl = server.getUrl();
        server.markVerified("uid-ok");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        appInfo = new AppInfo("app-1");
        GameCenterSdk.getInstance().init(activity, appInfo);
        AppStateManager.getInstance().setReporter(new Reporter() {
            public void reportLogin(LoginEvent event) {
                calls.add(event.toString());
            }

            public void reportVerify(VerifyInfo info) {
                calls.add("verified=" + info.isVerified());
            }
        });
        // The pending callbacks are static in RealNameVerifier; clearing them keeps an earlier
        // test's callback from being settled here.
        RealNameVerifier.clearPendingCallbacks();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 times, 10 ms apart, about five seconds in all. Each round runs main-looper
     * work, until calls holds at least size entries. On timeout it returns quietly and the
     * assertions fail.
     */
    private void waitUntil(int size) throws InterruptedException {
        for (int i = 0; i < 500 && calls.size() < size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Takes the next activity the app was asked to start, checks that it is MiVerifyActivity and
     * returns the bundle it carries.
     */
    private Bundle startedBundle() {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MiVerifyActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("_bundle_info");
    }

    @Test
    public void verifiedLoginIsReportedAndSucceeds() throws Exception {
        // Marks the app's package pending; a verified login must clear the mark.
        AppStateManager.getInstance().addPendingPackage(activity.getPackageName());
        new RealNameVerifier(activity, "app-1", "login", "uid-ok", "session-1", "open-1").verify(callback);
        waitUntil(4);

        // The expected order is onFinish, then the login report, then the verification report,
        // then onSuccess.
        assertEquals("[onFinish, LoginEvent{appId=app-1, packageName=" + activity.getPackageName()
                + ", notFound=false, visitorMode=false}, verified=true, onSuccess]", calls.toString());
        assertFalse(AppStateManager.getInstance().isPendingPackage(activity.getPackageName()));
    }

    @Test
    public void unknownUidOpensTheVerifyScreenWithTheSavedToken() throws Exception {
        // A token saved for app-1 must appear in the verify screen's URL.
        new AuthToken("token-1").save("app-1");
        new RealNameVerifier(activity, "app-1", "pay", "uid-new", "session-1", "open-1").verify(callback);
        waitUntil(1);

        String url = startedBundle().getString("_url");
        // The unknown uid gives a URL with fuid, token and status=404; the URL doubles as the
        // failure message.
        assertTrue(url, url.contains("fuid=uid-new&") && url.contains("token=token-1&") && url.contains("status=404&"));
        // The logged URL masks the token.
        assertTrue(ShadowLog.getLogsForTag("MiGameSDK").toString().contains("token=***&"));
        // Only onFinish runs; success or failure waits for the screen.
        assertEquals("[onFinish]", calls.toString());
    }

    @Test
    public void answersDecideTheOutcome() throws Exception {
        RealNameVerifier verifier = new RealNameVerifier(activity, "app-1", "login", "uid-ok", "session-1", "open-1");
        verifier.verify(callback);
        waitUntil(4);
        // After one real round, calls is cleared and handleResult is fed answers directly, without
        // the server.
        calls.clear();

        verifier.new VerifyIdTask("uid-ok", "session-1", "login").handleResult("{\"errCode\":407}");
        // For a login, errCode 407 reports verified=false and still ends in onSuccess; the first
        // two entries are not checked.
        assertEquals("verified=false", calls.get(2));
        assertEquals("onSuccess", calls.get(3));
        calls.clear();
        verifier.new VerifyIdTask("uid-ok", "session-1", "pay").handleResult("{\"errCode\":406}");
        // For pay, errCode 406 gives onFinish and then onSuccess, with no reports.
        assertEquals("[onFinish, onSuccess]", calls.toString());
        calls.clear();
        // No answer, or one that cannot be read, lets the player through.
        verifier.new VerifyIdTask("uid-ok", "session-1", "pay").handleResult("not json");
        verifier.new VerifyIdTask("uid-ok", "session-1", "pay").handleResult("");
        assertEquals("[onFinish, onSuccess, onFinish, onSuccess]", calls.toString());
    }

    @Test
    public void verifyScreenNeedsALoginAndAUid() {
        // Without a login account, verification fails at once.
        RealNameVerifier.startVerifyIfLoggedIn(activity, "login", 1, callback);
        appInfo.setLoginAccount(new LoginAccount("open-1", "session-1"));
        GameServiceUtils.setFuid("");
        // With a login but an empty fuid, it fails again and shows a toast with the expected text.
        RealNameVerifier.startVerifyIfLoggedIn(activity, "login", 1, callback);
        assertEquals("[onFailure, onFailure]", calls.toString());
        assertEquals("游戏服务版本过低", ShadowToast.getTextOfLatestToast());

        // A non-empty fuid opens the screen with that fuid in the URL.
        GameServiceUtils.setFuid("fuid-1");
        RealNameVerifier.startVerifyIfLoggedIn(activity, "login", 1, callback);
        assertTrue(startedBundle().getString("_url").contains("fuid=fuid-1&"));
        // A saved AccountRecord for app-1 takes precedence over the fuid and the login; its uid,
        // session and openId go into the URL and bundle.
        new AccountRecord("uid-record", "open-2", "session-2").save("app-1");
        RealNameVerifier.startVerifyIfLoggedIn(activity, "login", 1, callback);
        Bundle bundle = startedBundle();
        assertTrue(bundle.getString("_url").contains("fuid=uid-record&"));
        assertTrue(bundle.getString("_url").contains("sid=session-2&"));
        assertEquals("open-2", bundle.getString("_openId"));
    }

    @Test
    public void verifyScreenShowsThePageAndSettlesPendingCallbacksWhenLeft() throws Exception {
        // Opens the screen directly, leaving the callback pending.
        RealNameVerifier.showVerifyActivity(activity, "http://page.example/verify", "login", 404, "uid-later",
                "session-1", "open-1", callback);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        MiVerifyActivity screen = Robolectric.buildActivity(MiVerifyActivity.class, intent).setup().get();
        // The content view holds the WebView as its only child, and that view must have loaded the
        // given URL.
        WebView webView = (WebView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://page.example/verify", shadowOf(webView).getLastLoadedUrl());

        // The uid becomes verified only after the screen is up, so the Back answer comes from a
        // fresh request.
        server.markVerified("uid-later");
        screen.onBackPressed();
        // Back runs the request on the executor; waitUntil then runs the main looper so the
        // callback fires.
        waitUntil(1);

        assertEquals("[onSuccess]", calls.toString());
        // Settling empties the pending list, and the screen finishes after the callbacks.
        assertTrue(RealNameVerifier.getPendingCallbacks().isEmpty());
        assertTrue(screen.isFinishing());
    }
}
