package com.amazon.csapp.acos.dyk;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.csapp.CSActivity;
import com.amazon.csapp.Host;
import com.amazon.csapp.R;
import com.amazon.csapp.dyk.DYKContentProvider;
import com.amazon.dcp.settings.SettingsCache;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.kor.demo.lib.DemoManager;

import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.server.TipsServer;

/** What the DYK tests set up: the tips server, a signed-in account, DYK markets, the provider. */
public final class DYKTestHost {
    public static final String AUTHORITY = "com.amazon.csapp.dyk.provider";
    public static final String US = "ATVPDKIKX0DER";
    public static final String JP = "A1VC38T7YXB528";
    public static final String UK = "A1F83G8C2ARO7P";
    public static final String DE = "A1PA6795UKMFR9";
    private static final ArrayDeque<Runnable> TASKS = new ArrayDeque<>();

    private DYKTestHost() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the tips server with the account signed in; AsyncTasks wait for runTasks. */
    public static TipsServer setUp(String account, String pfm) throws Exception {
        Host.prepare();
        SettingsCache.setValue("DYKSupportedMarketplaceList", US + "," + JP + "," + UK);
        if (account != null) {
            MAPAccountManager.registerAccount(account, "US", pfm);
        }
        AndroidMetricsFactoryImpl.getInstance(app()).clearRecordedEvents();
        TASKS.clear();
        ShadowPausedAsyncTask.overrideExecutor(TASKS::add);
        return TipsServer.start();
    }

    /**
     * Creates the DYK provider as Android does at process start (Robolectric installs none). A new
     * process has no authentication factory cached yet.
     */
    public static DYKContentProvider startProvider() {
        DYKUtils.resetAuthFactory(app());
        return Robolectric.setupContentProvider(DYKContentProvider.class, AUTHORITY);
    }

    /** The landing page of a process whose provider has fetched the tips, once it shows them. */
    public static CSActivity landingWithTips() throws InterruptedException {
        startProvider();
        realThreads();
        final CSActivity activity = Host.start(Host.launcherIntent()).get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.dyk_viewer);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        return activity;
    }

    /** Runs the waiting AsyncTasks, and those they start, here. */
    public static void runTasks() {
        ShadowLooper.idleMainLooper();
        for (Runnable task = TASKS.poll(); task != null; task = TASKS.poll()) {
            task.run();
            ShadowLooper.idleMainLooper();
        }
    }

    /** From now on AsyncTasks run on their own threads, as on a device. */
    public static void realThreads() {
        runTasks();
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /** Waits up to 10 s (by count: the clock may be the test's) for the main thread to get there. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++, Thread.sleep(10)) {
            if (i > 1000) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
        }
    }

    public static void tearDown(TipsServer server) {
        if (server != null) {
            server.stop();
        }
        ShadowPausedAsyncTask.overrideExecutor(null);
        MAPAccountManager.deregisterAllAccounts();
        DYKUtils.resetAuthFactory(app());
        SettingsCache.clear();
        DemoManager.setDemoMode(false);
    }
}
