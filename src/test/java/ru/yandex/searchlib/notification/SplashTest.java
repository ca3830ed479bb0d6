/*
 * Robolectric tests for when the app launches SplashActivity, and for what the splash's buttons
 * and back key write to NotificationPreferences and Statistics, which services they start or stop,
 * and which home-screen shortcut they create. NotificationPreferences is reached through static
 * calls, so its values carry over between tests. setUp resets them, advances the main looper until
 * ClidManager is ready and drains the started-activity queue before each test. decide writes the
 * five inputs of the splash decision, calls YApplication.maybeShowSplash and reads the outcome
 * through splashLaunched, which consumes every queued launch. ago builds past timestamps for the
 * timeout cases.
 */
package ru.yandex.searchlib.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import ru.yandex.YApplication;
import ru.yandex.auto.MainActivity;
import ru.yandex.auto.StartApp;
import ru.yandex.auto.TestSupport;
import unnamed.AppStrings;
import unnamed.ClidManager;
import unnamed.NotificationPreferences;
import unnamed.Statistics;
import unnamed.ViewIds;

/** The splash decision, the splash dialog's buttons and the home-screen shortcut. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Robolectric's application for the current test, fetched again in every setUp; splashLaunched
     * reads its started-activity queue.
     */
    private Application app;

    /**
     * Runs once for the class, before the first setUp of any test.
     */
    @BeforeClass
    public static void startStubFirst() throws Exception {
        StartApp.startStubFirst();
    }

    @Before
    public void setUp() {
        // The reset below is needed because earlier tests change these static preferences.
        app = RuntimeEnvironment.getApplication();
        TestSupport.startStub();
        NotificationPreferences.setSplashScreenOn();
        // Later cases pass this same time to decide with status 0 and expect a launch, so this
        // reset leaves the splash eligible.
        NotificationPreferences.setSplashScreenTime(Long.MAX_VALUE);
        NotificationPreferences.setNotificationEnabled(false);
        NotificationPreferences.setNotificationStatusCode(0);
        // 100 ms after the start the bar's start gets the clids ready (ClidService).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // withoutManifestCountDecisionWaitsForClidsThenRetries shows that the decision waits for
        // the clids, so the tests below need them ready.
        TestSupport.await(ClidManager::isReady);
        // The result is discarded: this empties the queue of launches made during startup, so a
        // later splashLaunched sees only what the test itself caused.
        splashLaunched();
    }

    /** Whether SplashActivity was started since the last call. */
    private boolean splashLaunched() {
        // The loop drains the whole queue rather than stopping at the first match; an intent left
        // behind would show up in the next call.
        boolean launched = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // The flags are OR-ed, so any SplashActivity intent among several queued ones yields
            // true.
            launched |= SplashActivity.class.getName().equals(intent.getComponent().getClassName());
        }
        return launched;
    }

    /**
     * The arguments map in order to the splash flag, the time it was last shown, the status code,
     * the status package and the notification flag. The result is whether maybeShowSplash led to a
     * launch.
     */
    private boolean decide(boolean on, long shownAt, int code, String pkg, boolean enabled) {
        if (on) {
            NotificationPreferences.setSplashScreenOn();
        } else {
            NotificationPreferences.setSplashScreenOff();
        }
        NotificationPreferences.setSplashScreenTime(shownAt);
        NotificationPreferences.setNotificationStatusCode(code);
        NotificationPreferences.setNotificationStatusPackage(pkg);
        NotificationPreferences.setNotificationEnabled(enabled);
        YApplication.maybeShowSplash();
        return splashLaunched();
    }

    /**
     * Calendar.add with a negative amount moves the time back by calendar units:
     * ago(Calendar.DATE, 2) is the current time minus two days, in milliseconds.
     * ago(Calendar.MONTH, 7) follows real month lengths, not a fixed count of days.
     */
    private static long ago(int field, int amount) {
        Calendar time = Calendar.getInstance();
        time.add(field, -amount);
        return time.getTimeInMillis();
    }

    @Test
    public void homeScreenShowsSplashOnItsThirdOpening() {
        for (int opening = 1; opening <= 3; opening++) {
            // Each opening builds a full MainActivity and then advances the looper by 500 ms. Only
            // the third opening is expected to launch the splash, and the message names the
            // opening that failed.
            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals("opening " + opening, opening == 3, splashLaunched());
        }
    }

    /** The application's meta-data, as the package manager hands it to the app. */
    private Bundle metaData() {
        // getInternalMutablePackageInfo returns the package info the app itself reads, so the
        // tests' remove and putInt calls change the meta-data the app sees.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void withoutManifestCountDecisionWaitsForClidsThenRetries() {
        // No count in the manifest and no integer resource: maxSplashCount -1, the first call decides.
        metaData().remove("ru.yandex.nbar.splash.count");
        // onCreate runs again after the count was removed; right after it the clids are not yet
        // ready.
        app.onCreate();
        assertFalse(ClidManager.isReady());
        NotificationPreferences.setSplashScreenCount(0);
        // A decision made before the clids are ready launches nothing.
        YApplication.maybeShowSplash();
        assertFalse(splashLaunched());
        // The wait binds ClidService, which gets the clids ready; the decision runs again.
        TestSupport.await(ClidManager::isReady);
        assertTrue(splashLaunched());
        // The launch leaves the stored count at 0.
        assertEquals(0, NotificationPreferences.getSplashScreenCount());
    }

    @Test
    public void withoutAnyMetaDataTheAppStartsAndTheSplashOffersThreeButtons() {
        // With no meta-data at all, onCreate must still run and the splash must fall back to three
        // buttons.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        app.onCreate();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(ViewIds.threeButtonBarId).getVisibility());
    }

    @Test
    public void splashComesBackOnlyAfterItsTimeout() {
        String own = app.getPackageName();
        // With the count at 3, each decide below depends only on its own five arguments.
        NotificationPreferences.setSplashScreenCount(3);
        assertTrue(decide(true, Long.MAX_VALUE, 0, own, false));
        // Status 4 and the own package: shown after two days, not after twelve hours.
        assertTrue(decide(true, ago(Calendar.DATE, 2), 4, own, false));
        assertFalse(decide(true, ago(Calendar.HOUR, 12), 4, own, false));
        // Status 3 and shown eight days ago: shown when another package is recorded, not when it
        // is this package. The same status after four months is shown.
        assertTrue(decide(true, ago(Calendar.DATE, 8), 3, "other.app", false));
        assertFalse(decide(true, ago(Calendar.DATE, 8), 3, own, false));
        assertTrue(decide(true, ago(Calendar.MONTH, 4), 3, own, false));
        // Status 2 with the splash flag off: shown after seven months, but not when the bar is
        // enabled, and not after only five months.
        assertTrue(decide(false, ago(Calendar.MONTH, 7), 2, own, false));
        assertFalse(decide(false, ago(Calendar.MONTH, 7), 2, own, true));
        assertFalse(decide(false, ago(Calendar.MONTH, 5), 2, own, false));
        // Showing it records the time and this package.
        assertTrue(decide(true, Long.MAX_VALUE, 0, "other.app", false));
        assertEquals(own, NotificationPreferences.getNotificationStatusPackage());
        // The recorded show time lies within a minute of now.
        assertTrue(System.currentTimeMillis() - NotificationPreferences.getSplashScreenTime() < 60000);
    }

    @Test
    public void yesTurnsTheBarOnAndAddsTheShortcut() throws Exception {
        // The shortcut marker is read from external storage below, so the storage state must
        // report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The default mode shows the three-button bar and hides the single-button one. The
        // shortcut row is visible because no shortcut has been made in this test yet.
        assertEquals(View.VISIBLE, splash.findViewById(ViewIds.threeButtonBarId).getVisibility());
        assertEquals(View.GONE, splash.findViewById(ViewIds.singleButtonBarId).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(ViewIds.shortcutRowId).getVisibility());
        splash.findViewById(ViewIds.yesButtonId).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(NotificationPreferences.isNotificationEnabled());
        // Yes turns the bar on and the splash flag off, then stores status code 2 and splash
        // statistic 3.
        assertFalse(NotificationPreferences.isSplashScreenOn());
        assertEquals(2, NotificationPreferences.getNotificationStatusCode());
        assertEquals(3, Statistics.getInstance(app).getSplashStatus());

        // The bar's service is started and posts the notification.
        Intent start;
        // Started services are consumed in order until the NotificationService intent is found;
        // any other service started on the way is skipped.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!NotificationService.class.getName().equals(start.getComponent().getClassName()));
        // Robolectric only records started services, so the service is created and given a start
        // command by hand.
        Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(19810816));

        // The shortcut: the marker line, then the launcher broadcast.
        String marker = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "yamobile/yshortcut").toPath()));
        // Only the end of the marker is checked; whatever comes before " ru.yandex.auto Auto" may
        // vary.
        assertTrue(marker, marker.endsWith(" ru.yandex.auto Auto\n"));
        Intent install = null;
        // If several broadcasts carry INSTALL_SHORTCUT, the last one is the one checked.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                install = sent;
            }
        }
        assertEquals(app.getString(AppStrings.shortcutNameId), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent view = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut opens the shortcut URL string resource formatted with "Auto".
        assertEquals(app.getString(AppStrings.shortcutUrlId, "Auto"), view.getDataString());
        // Once made, the next splash offers no shortcut.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A second splash in the same test hides the shortcut row.
        assertEquals(View.GONE, again.findViewById(ViewIds.shortcutRowId).getVisibility());
    }

    @Test
    public void singleButtonModeTurnsTheBarOnAndOkConfirms() {
        // Setting the buttons meta-data to 1 selects single-button mode for the SplashActivity
        // built next.
        metaData().putInt("ru.yandex.nbar.splash.buttons", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(ViewIds.threeButtonBarId).getVisibility());
        // Opening it already turns the bar on.
        assertTrue(NotificationPreferences.isNotificationEnabled());
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!NotificationService.class.getName().equals(start.getComponent().getClassName()));
        View ok = splash.findViewById(ViewIds.okButtonId);
        assertTrue(ok.isShown());
        ok.performClick();
        assertTrue(splash.isFinishing());
        assertTrue(NotificationPreferences.isNotificationEnabled());
        assertFalse(NotificationPreferences.isSplashScreenOn());
        // OK stores status code 1 and splash statistic 2, and the bar stays on.
        assertEquals(1, NotificationPreferences.getNotificationStatusCode());
        assertEquals(2, Statistics.getInstance(app).getSplashStatus());
        // Back in single-button mode always sets status 1.
        NotificationPreferences.setNotificationStatusCode(4);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, NotificationPreferences.getNotificationStatusCode());
    }

    @Test
    public void noAndBackSetTheirStatus() {
        // The bar is enabled first, so that No visibly turns it off.
        NotificationPreferences.setNotificationEnabled(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(ViewIds.noButtonId).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(NotificationPreferences.isNotificationEnabled());
        // Unlike Yes and OK, No leaves the splash flag on; it stores status 3 and statistic 4.
        assertTrue(NotificationPreferences.isSplashScreenOn());
        assertEquals(3, NotificationPreferences.getNotificationStatusCode());
        assertEquals(4, Statistics.getInstance(app).getSplashStatus());
        // The bar is stopped.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());


        // Back in three-button mode toggles the status code between 4 and 3.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // From status 3, back gives 4 and statistic 1. The next back, from 4, gives 3 again, so
        // the code toggles between the two.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(4, NotificationPreferences.getNotificationStatusCode());
        assertEquals(1, Statistics.getInstance(app).getSplashStatus());
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, NotificationPreferences.getNotificationStatusCode());
    }
}
