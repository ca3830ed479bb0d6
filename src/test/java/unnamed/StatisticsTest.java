/*
 * Exercises Statistics against the stub server under Robolectric. It starts the stub and waits out
 * any upload already running, then back-dates the last upload by two hours and clicks "No" on
 * SplashActivity. It then looks for an upload carrying splash_no among the metrics received after
 * that point, and checks the fixed fields it sent. Last, it waits for the counters to be emptied
 * and the upload time restamped, and checks that a new count within the hour starts no upload.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.yandex.auto.StartApp;
import ru.yandex.auto.TestSupport;
import ru.yandex.searchlib.notification.SplashActivity;
import stubs.StartStub;

/** Usage counters reach the server's metric endpoint, then are reset and the upload time stamped. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @BeforeClass
    public static void startStubFirst() throws Exception {
        StartApp.startStubFirst();
    }

    /**
     * Size of the stub's received-metrics list taken just before the click; sent() searches only
     * entries from this index on, so earlier uploads are never mistaken for this test's.
     */
    private int before;

    /** The upload carrying this test's "No" click, if it has arrived. */
    private Map<String, String> sent() {
        List<Map<String, String>> metrics = StartStub.receivedMetrics();
        for (Map<String, String> sent : metrics.subList(before, metrics.size())) {
            if (sent.containsKey("splash_no")) {
                return sent;
            }
        }
        // Null until a matching upload has arrived, which the await below polls for.
        return null;
    }

    @Test
    public void countersAreUploadedThenReset() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.startStub();
        Statistics stats = Statistics.getInstance(app);
        // getInstance may begin an upload of its own; waiting until none is in progress (limit
        // 20000 passed to await) lets the checks start from an idle uploader.
        TestSupport.await(() -> !stats.uploadInProgress.get(), 20000);
        // The last upload was more than an hour ago.
        stats.prefs.setStatUploadDate(System.currentTimeMillis() - 2 * 3600 * 1000L);
        before = StartStub.receivedMetrics().size();

        // setup() runs the activity through create, start and resume, so its views exist before
        // the click.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(ViewIds.noButtonId).performClick();

        // The uploader waits 10 s before it sends (another upload, e.g. of another test's app, may
        // arrive meanwhile).
        TestSupport.await(() -> sent() != null, 20000);
        Map<String, String> sent = sent();
        // Compared as exact strings, so any change in these sent values fails here.
        assertEquals("1000001", sent.get("clid"));
        assertEquals("206", sent.get("app_version"));
        assertEquals("4", sent.get("splash_screen_status"));
        // Only at least one click is required, so other counted "No" clicks still pass.
        assertTrue(Long.parseLong(sent.get("splash_no")) >= 1);
        // Sending alone is not enough; the counters must also be cleared and the flag dropped,
        // waited for with await's default limit.
        TestSupport.await(() -> stats.counters.isEmpty() && !stats.uploadInProgress.get());
        // A date within 60000 ms of now proves it was rewritten, since the back-dated value was
        // 7,200,000 ms old.
        assertTrue(System.currentTimeMillis() - stats.prefs.getStatUploadDate().getTime() < 60000);
        // Within the hour after an upload, new counters wait: no upload starts.
        stats.count("splash_show");
        // Called again because getInstance is where an upload could start; the flag must stay
        // false.
        Statistics.getInstance(app);
        assertFalse(stats.uploadInProgress.get());
    }
}
