/*
 * Exercises the notification bar service, its boot receiver and the library startup against the
 * test server under Robolectric. setUp grants location and phone-state permissions, sets up a GSM
 * cell and waits for the startup uuid. startBarFromAppStart then enables the bar, runs
 * NotificationRunnable and builds NotificationService from the start intent the app requested.
 * Later starts are delivered to the same controller with withIntent(...).startCommand, using the
 * intent produced by the informer reply. Cache, preferences and StartupManager are process-wide,
 * so waits allow for leftovers from earlier tests.
 */
package ru.yandex.searchlib.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.StartApp;
import ru.yandex.auto.TestSupport;
import ru.yandex.common.cache.CacheProvider;
import ru.yandex.searchlib.MainActivity;
import stubs.StubServer;
import unnamed.ClidManager;
import unnamed.LayoutIds;
import unnamed.NotificationPreferences;
import unnamed.NotificationRunnable;
import unnamed.ResponseModel;
import unnamed.StartupManager;
import unnamed.ViewIds;
import unnamed.WeatherInfo;
import unnamed.WeatherRequest;

/** The notification bar, its informers refresh, the boot receiver and the library's startup. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private Application app;
    private StubServer stub;
    private NotificationManager notifications;
    /**
     * Written inside await lambdas, which cannot assign locals, so it is kept as a field.
     */
    private Intent started;

    @BeforeClass
    public static void startStubFirst() throws Exception {
        StartApp.startStubFirst();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stub = TestSupport.startStub();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // A cell of region 2 (stubs/data/informers.txt).
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator("25002");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(7801, 20001);
        shadowOf(telephony).setCellLocation(cell);
        // Tests rely on the startup having produced a uuid before they begin.
        TestSupport.await(() -> StartupManager.getInstance().getUuid() != null);
    }

    /** The next start of NotificationService the app asked for, or null. */
    private Intent nextServiceStart() {
        Intent intent;
        // Starts of other services are consumed and dropped; null once the queue is empty, so
        // callers keep polling through await.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (NotificationService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The app's own start: the runnable YApplication posts 100 ms after onCreate starts the bar once
     * the clids are ready. It is run here after the bar is switched on, since setUp may already have
     * let the posted one run while the bar was off.
     */
    private ServiceController<NotificationService> startBarFromAppStart() {
        NotificationPreferences.setNotificationEnabled(true);
        // Lets the app's own posted runnable run now if it has not already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        new NotificationRunnable().run();
        TestSupport.await(() -> (started = nextServiceStart()) != null);
        // Flags 0 and start id 1; later starts in the tests use ids 2 and 3 on the same
        // controller.
        return Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        // Hidden views give null, so one assertion checks both visibility and text.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void barShowsRegionInformersAndOpensSearchScreen() {
        ServiceController<NotificationService> service = startBarFromAppStart();
        // Every test looks the bar up by this same notification id.
        Notification bar = shadowOf(notifications).getNotification(19810816);
        assertEquals(LayoutIds.notificationLayoutId, bar.contentView.getLayoutId());
        // The bar must be ongoing, not a dismissible notification.
        assertTrue((bar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent tap = shadowOf(bar.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("searchPlugin://notification", tap.getDataString());
        assertTrue(tap.getBooleanExtra("notification", false));
        assertEquals(ClidManager.CLID_TYPE, tap.getStringExtra("clid_type"));

        // The informer request goes out; its reply restarts the service with the data (a start
        // without it may come first: the first run's ClidChangeListener).
        TestSupport.await(() -> (started = nextServiceStart()) != null && started.hasExtra("informers_data"));
        // The reply intent is delivered to the same service instance as its second start.
        service.withIntent(started).startCommand(0, 2);
        View shown = shadowOf(notifications).getNotification(19810816).contentView.apply(app, new FrameLayout(app));
        // The expected text uses the Unicode minus sign U+2212, not an ASCII hyphen.
        assertEquals("\u22123", text(shown, ViewIds.weatherTextId));
        assertEquals("4", text(shown, ViewIds.jamsTextId));
        assertEquals(View.VISIBLE, shown.findViewById(ViewIds.weatherIconId).getVisibility());
        // Level 4 comes with the stub's "yellow" icon: searchlib_ic_jams_yellow; the hint shows until a click.
        assertEquals(app.getResources().getIdentifier("searchlib_ic_jams_yellow", "drawable", app.getPackageName()),
                shadowOf(((ImageView) shown.findViewById(ViewIds.jamsIconId)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, shown.findViewById(ViewIds.preferencesHintId).getVisibility());

        // The next update is scheduled in 15 minutes and the service stops 10 s later.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // One minute of slack below the 15-minute schedule keeps the check independent of time
        // spent in the test.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 14 * 60000L);
        // Advancing the main looper 10 s lets the delayed self-stop run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // The reply is kept in the cache, also for the next process.
        CacheProvider.init(app, "ru.yandex.searchlib.cache_provider", "yamobile_cache");
        assertEquals("4", ((WeatherInfo) CacheProvider.get("ru.yandex.searchlib.notification")).getJamsLevel());
    }

    @Test
    public void turningNotificationsOffCancelsTheBar() {
        ServiceController<NotificationService> service = startBarFromAppStart();
        assertNotNull(shadowOf(notifications).getNotification(19810816));
        NotificationPreferences.setNotificationEnabled(false);
        // With the bar off, this cancels the notification and issues a stop for the service.
        NotificationService.restartOnSettingChanged(app);
        assertNull(shadowOf(notifications).getNotification(19810816));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The alarm starts the service directly: with the bar off it stops itself.
        service.startCommand(0, 3);
        assertNull(shadowOf(notifications).getNotification(19810816));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void cachedInformersAreRefreshedOnlyWhenOlderThanTenMinutes() throws Exception {
        ServiceController<NotificationService> service = startBarFromAppStart();
        // Fresh data in the cache (this start's reply, or one an earlier test's service still had coming).
        TestSupport.await(() -> CacheProvider.get("ru.yandex.searchlib.notification") != null);
        // The app's own uuid fetch, and the second fetch it starts on a first run, are over, so
        // only the service's requests run as AsyncTasks below.
        TestSupport.await(() -> AutoApplication.getLoadTask() == null);
        // Counts the requests the service sends (each runs as an AsyncTask).
        AtomicInteger requests = new AtomicInteger();
        // Each task is counted, then still run on the real pool, so requests complete as usual.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            requests.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        });
        // A click count of 1 hides the preferences hint, checked below as GONE.
        NotificationPreferences.setNotificationClickCount(1);
        Intent plain = new Intent(app, NotificationService.class);
        // A start without informers_data while the cache is fresh must send no request.
        service.withIntent(plain).startCommand(0, 2);
        assertEquals(0, requests.get());
        View shown = shadowOf(notifications).getNotification(19810816).contentView.apply(app, new FrameLayout(app));
        assertNotNull(text(shown, ViewIds.jamsTextId));
        assertEquals(View.GONE, shown.findViewById(ViewIds.preferencesHintId).getVisibility());

        // The stored reply aged by 11 minutes, as the next process reads it back.
        File file = new File(app.getCacheDir(), "yamobile_cache/ru.yandex.searchlib.notification");
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        // The cache file begins with a UTF string and then the stored time, read here to learn the
        // exact long to find.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.array()));
        in.readUTF();
        long storedAt = in.readLong();
        int at = 0;
        // The long's byte offset is found by scanning one byte at a time; ByteBuffer is big-endian
        // by default, matching the stream's encoding.
        while (bytes.getLong(at) != storedAt) {
            at++;
        }
        // Worked value: a time T becomes T − 660000 ms, 11 minutes old, past the 10-minute limit.
        bytes.putLong(at, storedAt - 11 * 60000L);
        Files.write(file.toPath(), bytes.array());
        // Re-init so the provider rereads the rewritten file instead of its in-memory copy.
        CacheProvider.init(app, "ru.yandex.searchlib.cache_provider", "yamobile_cache");
        service.withIntent(plain).startCommand(0, 3);
        // Exactly one request for the aged cache, and its reply again restarts the service with
        // data.
        assertEquals(1, requests.get());
        TestSupport.await(() -> (started = nextServiceStart()) != null && started.hasExtra("informers_data"));
    }

    @Test
    public void bootBroadcastStartsTheBar() {
        // No start from the app (its 100 ms start never ran): the clids are not ready yet.
        NotificationPreferences.setNotificationEnabled(true);
        assertNull(nextServiceStart());
        assertFalse(ClidManager.isReady());
        ComponentName receiver = new ComponentName(app, NotificationBroadcastReceiver.class);
        // The explicit component delivers the broadcast to this receiver only.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(receiver));
        TestSupport.await(() -> (started = nextServiceStart()) != null);
        // Handling the boot broadcast also makes the clids ready before the service start.
        assertTrue(ClidManager.isReady());
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        assertNotNull(shadowOf(notifications).getNotification(19810816));

        app.sendBroadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE).setComponent(receiver));
        // The broadcast is handled on the main looper, so it is idled before checking for a start.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextServiceStart());
    }

    @Test
    public void libraryStartupStoresUuidAndReleasesWaitingRequests() {
        String uuid = StartupManager.getInstance().getUuid();
        // The uuid must be one the test server issued.
        assertTrue(stub.isKnownUuid(uuid));
        android.content.SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        assertEquals(uuid, settings.getString("uuid", null));
        // Both versions are stored as strings exactly as the server returned them.
        assertEquals("207", settings.getString("cur_app_version", null));
        assertEquals("200", settings.getString("min_app_version", null));

        // A request without a uuid waits for the startup, then goes out with its uuid.
        List<Integer> states = new ArrayList<>();
        ResponseModel<WeatherInfo> model = new ResponseModel<>("test");
        model.setCallback(m -> states.add(m.getState()));
        // A request with a null uuid records state 1 and then waits.
        model.request(new WeatherRequest(null));
        assertEquals(List.of(1), states);
        // Startup releases the waiting request; the exact list shows states 2 and 4 follow with
        // nothing in between.
        StartupManager.getInstance().requestStartup();
        TestSupport.await(() -> states.contains(4));
        assertEquals(List.of(1, 2, 4), states);
        assertEquals("4", model.getData().getJamsLevel());
    }
}
