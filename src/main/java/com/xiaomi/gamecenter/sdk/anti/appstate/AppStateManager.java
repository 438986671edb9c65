/*
 * Keeps one process-wide manager that connects an app-state watcher to two state recorders and a
 * state dispatcher for anti checks. init stores the application context and app id. startWatching
 * then builds the ignore filter and the dispatcher, attaches watcherCallback to a
 * DefaultAppStateWatcher and starts it. The watcher reports a package leaving or an activity
 * arriving. The callback then pauses or resumes AntiSession, updates the recorders and posts
 * background or foreground dispatches to the main thread. onAppLaunched and markAppActive feed the
 * primary recorder only after isAllowed passes, and isAllowed relies on init having run and a
 * Checker being set.
 */
package com.xiaomi.gamecenter.sdk.anti.appstate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.anti.AntiSession;
import com.xiaomi.gamecenter.sdk.anti.AntiSettings;
import com.xiaomi.gamecenter.sdk.anti.DefaultStateDispatcher;
import com.xiaomi.gamecenter.sdk.anti.MiAntiState;
import com.xiaomi.gamecenter.sdk.anti.StateDispatcher;
import com.xiaomi.gamecenter.sdk.anti.appstate.state.AppStateRecorder;
import com.xiaomi.gamecenter.sdk.anti.appstate.state.PackageState;
import com.xiaomi.gamecenter.sdk.anti.appstate.state.PackageStateRecorder;
import com.xiaomi.gamecenter.sdk.anti.appstate.state.StateInfo;
import com.xiaomi.gamecenter.sdk.anti.appstate.state.StateRecorder;
import com.xiaomi.gamecenter.sdk.anti.provider.Checker;
import com.xiaomi.gamecenter.sdk.anti.provider.Detector;
import com.xiaomi.gamecenter.sdk.anti.provider.Reporter;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AppStateManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Eager singleton, so the private constructor runs once at class load. Looper.getMainLooper()
     * lets it build the main-thread Handler from whichever thread first touches the class.
     */
    private static final AppStateManager instance = new AppStateManager();
    private static boolean enabled = true;

    /**
     * Created lazily in startWatching. Activities it ignores get neither a primary record nor a
     * foreground dispatch.
     */
    private PackageFilter ignoreFilter;
    private StateDispatcher stateDispatcher;
    private AppStateWatcher appStateWatcher;

    /**
     * Held weakly so the manager does not keep an Activity reachable. It is read only as a
     * fallback in getCurrentActivity.
     */
    private WeakReference<Activity> activityRef;

    private Detector detector;
    private Reporter reporter;
    private Checker checker;

    private Handler mainHandler;

    /**
     * Optional preset state. When it is set and its extra count is above zero, an arriving
     * activity gets this state dispatched instead of being recorded in the primary recorder.
     */
    private StateInfo stateInfo;

    private Context context;
    private String appId;

    /**
     * Wrapped with Collections.synchronizedSet, so each single add, remove or contains call is
     * synchronized. Any package in the set makes isAllowed return false for it.
     */
    private Set<String> pendingPackages = Collections.synchronizedSet(new HashSet<String>());


    /**
     * The watcher passes a package that left, an activity that arrived, or both. Each non-empty
     * argument is handled independently within one call.
     */
    private AppStateCallback watcherCallback = new AppStateCallback() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onStateChanged(final String packageName, final String activityName) {
            if (PatchProxy.proxy(new Object[]{packageName, activityName}, this, changeQuickRedirect,
                    false, 424, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // A leaving package switches both recorders off and pauses the session at once. The
            // background dispatch is posted and runs later on the main thread.
            if (!TextUtils.isEmpty(packageName)) {
                getPrimaryState().setEnabled(false);
                getSecondaryState().setEnabled(false);
                AntiSession.getInstance().pause();
                mainHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 425,
                                new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        stateDispatcher.dispatch(packageName, MiAntiState.STATE_APP_BACKGROUND,
                                new PackageState(packageName));
                    }
                });
            }
            // Every arriving activity is recorded in the secondary recorder and resumes the
            // session, even one the filter ignores.
            if (!TextUtils.isEmpty(activityName)) {
                getSecondaryState().record(activityName);
                AntiSession.getInstance().resume();
                if (!ignoreFilter.isIgnored(activityName)) {
                    // A preset stateInfo with a positive extra count is dispatched synchronously
                    // on the callback's thread and takes the place of the primary record. A null
                    // stateInfo, or one with a count of 0, falls through to record(activityName).
                    if (stateInfo != null && stateInfo.getExtra().getCount() > 0) {
                        stateDispatcher.dispatch(activityName, MiAntiState.fromInt(stateInfo.getState()), stateInfo.getExtra());
                    } else {
                        getPrimaryState().record(activityName);
                    }
                    // Posted after the preset dispatch or the record, so the foreground state
                    // reaches the dispatcher later on the main thread.
                    mainHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                                    426, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            stateDispatcher.dispatch(activityName, MiAntiState.STATE_APP_FOREGROUND,
                                    new PackageState(activityName));
                        }
                    });
                }
            }

        }
    };

    /**
     * Both recorders are built lazily by their getters from the stored context, so init must have
     * set the context before first use.
     */
    private StateRecorder primaryState;
    private StateRecorder secondaryState;

    private AppStateManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Throws IllegalStateException while startWatching has not yet installed a watcher.
     */
    private void checkInitialized() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 417,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (appStateWatcher == null) {
            throw new IllegalStateException("should call " +
                    "MiAntiSDK.init first or use MiAntiSDK.setAppStateWatcher to use your owen !!!");
        }
    }

    /**
     * Builds an AppStateRecorder on the first call and reuses it afterwards. markAppActive only
     * acts when the recorder is of that type.
     */
    private StateRecorder getPrimaryState() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this,
                changeQuickRedirect, false, 420,
                new Class[0], StateRecorder.class);
        if (proxyResult.isSupported) {
            return (StateRecorder) proxyResult.result;
        }
        if (primaryState == null) {
            primaryState = new AppStateRecorder(context);
        }
        return primaryState;
    }

    /**
     * Builds a PackageStateRecorder on the first call and reuses it afterwards.
     */
    private StateRecorder getSecondaryState() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this,
                changeQuickRedirect, false, 421,
                new Class[0], StateRecorder.class);
        if (proxyResult.isSupported) {
            return (StateRecorder) proxyResult.result;
        }
        if (secondaryState == null) {
            secondaryState = new PackageStateRecorder(context);
        }
        return secondaryState;
    }

    public static AppStateManager getInstance() {
        return instance;
    }

    /**
     * Keeps any existing ignore filter, but replaces the watcher and dispatcher on each call. The
     * callback is attached before start(), and the result is whatever the watcher's start reports.
     */
    private boolean startWatching(Context context, DefaultStateDispatcher.Config config, AppStateWatcher watcher) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, config, watcher},
                this, changeQuickRedirect, false, 419,
                new Class[]{Context.class, DefaultStateDispatcher.Config.class, AppStateWatcher.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (ignoreFilter == null) {
            ignoreFilter = new DefaultPackageFilter(context);
        }
        this.appStateWatcher = watcher;
        this.appStateWatcher.setCallback(watcherCallback);
        this.stateDispatcher = new DefaultStateDispatcher(context, config);
        return this.appStateWatcher.start();
    }

    /**
     * true only for the current package that is not pending, while anti checks are on.
     */
    private boolean isAllowed(String appPackage) {
        // Order matters here. The package is recorded in the secondary recorder before any check,
        // so rejected packages are recorded too. The pending set, the global switch, the Checker
        // and the current package are then tested in turn, and only a package passing all four
        // reaches checkInitialized.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{appPackage}, this,
                changeQuickRedirect, false, 407,
                new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        getSecondaryState().record(appPackage);
        if (isPendingPackage(appPackage)) {
            return false;
        }
        if (!AntiSettings.antiEnabled) {
            return false;
        }
        if (!isCheckAvailable()) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so a null appPackage passes when the watcher
        // also reports null.
        if (!TextUtils.equals(appPackage, getCurrentPackage())) {
            return false;
        }
        checkInitialized();
        return true;
    }

    public Detector getDetector() {
        return detector;
    }

    public Reporter getReporter() {
        return this.reporter;
    }

    public String getAppId() {
        return appId;
    }

    public Checker getChecker() {
        return checker;
    }

    public void setActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect,
                false, 413,
                new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Replaces any earlier reference. For a null activity, get() on the new reference returns
        // null.
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }

    public void setDetector(Detector detector) {
        this.detector = detector;
    }

    public void setChecker(Checker checker) {
        this.checker = checker;
    }

    public void setStateInfo(StateInfo stateInfo) {
        this.stateInfo = stateInfo;
    }

    /**
     * mark the package as launched.
     *
     * @param appPackage the launched app package
     */
    public void onAppLaunched(String appPackage) {
        if (PatchProxy.proxy(new Object[]{appPackage}, this, changeQuickRedirect, false, 405,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Rejected packages return here, but isAllowed has already recorded them in the secondary
        // recorder.
        if (!isAllowed(appPackage)) {
            return;
        }
        getPrimaryState().record(appPackage);
    }

    /**
     * mark the application as active.
     *
     * @param appPackage the app package
     */
    public void markAppActive(String appPackage) {
        if (PatchProxy.proxy(new Object[]{appPackage}, this, changeQuickRedirect, false, 406,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!isAllowed(appPackage)) {
            return;
        }
        // Only an AppStateRecorder can be marked active. For any other recorder type, the package
        // passes isAllowed but nothing further changes.
        if (getPrimaryState() instanceof AppStateRecorder) {
            ((AppStateRecorder) getPrimaryState()).setActive(appPackage, true);
        }

    }

    /**
     * enable or disable all the anti state.
     */
    public void setEnabledState(boolean enable) {
        // The boolean is boxed as a Byte of 1 or 0 in the argument array, while the declared
        // parameter type stays Boolean.TYPE.
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 408,
                new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Throws before either recorder is touched if no watcher has been installed.
        checkInitialized();
        getPrimaryState().setEnabled(enable);
        getSecondaryState().setEnabled(enable);
    }

    /**
     * initiate the instance
     *
     * @param context the context whose application context is kept
     * @param appId   the app id
     * @param config  the dispatcher config
     * @return true if already initiated, else whether the watcher started
     */
    public boolean init(Context context, String appId, DefaultStateDispatcher.Config config) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, appId, config}, this, changeQuickRedirect, false, 404,
                new Class[]{Context.class, String.class, DefaultStateDispatcher.Config.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A non-null context marks an earlier init. Later calls, even with a different appId or
        // config, change nothing and report true.
        if (this.context != null) {
            Logger.log("MiAntiSDK", "inited, ignore!");
            return true;
        }
        // Only the application context is kept, never the passed-in one. The recorders built later
        // use this stored context.
        this.context = context.getApplicationContext();
        this.appId = appId;
        return startWatching(context, config, new DefaultAppStateWatcher(this.context));
    }

    /**
     * stop the internal state watcher
     */
    public void stopWatching() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 410, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Requires init to have run, since appStateWatcher is dereferenced directly. The context
        // stays set afterwards, so a later init returns true without starting the watcher again.
        appStateWatcher.stop();
    }

    public void addPendingPackage(String packageName) {
        if (PatchProxy.proxy(new Object[]{packageName}, this, changeQuickRedirect, false, 414, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Set semantics apply: adding the same package twice keeps one entry, and a single
        // removePendingPackage clears it.
        pendingPackages.add(packageName);
    }

    public void removePendingPackage(String packageName) {
        if (PatchProxy.proxy(new Object[]{packageName}, this, changeQuickRedirect, false, 415, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        pendingPackages.remove(packageName);
    }

    public boolean isPendingPackage(String packageName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packageName}, this, changeQuickRedirect, false, 416, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return pendingPackages.contains(packageName);
    }

    /**
     * get the current package of the app
     *
     * @return the package name
     */
    public String getCurrentPackage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 411, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Delegates to the watcher. isAllowed compares its argument against this value.
        return appStateWatcher.getCurrentPackage();
    }

    public Activity getCurrentActivity() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 412, new Class[0], Activity.class);
        if (proxyResult.isSupported) {
            return (Activity) proxyResult.result;
        }
        // The watcher's activity takes precedence. The activity from setActivity is only a
        // fallback and may itself be null once collected.
        Activity activity = appStateWatcher.getCurrentActivity();
        if (activity == null && activityRef != null) {
            activity = activityRef.get();
        }
        return activity;
    }

    public boolean isCheckAvailable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 418, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Reads the checker through the singleton, which is this same instance. Checks are
        // available when a checker exists and either needs no verification or is verified. For
        // example, required but unverified gives false, and no checker at all also gives false.
        Checker checker = AppStateManager.getInstance().getChecker();
        return checker != null && (!checker.isVerificationRequired() || checker.isVerified());
    }

    public StateDispatcher getDispatcher() {
        return stateDispatcher;
    }
}
