/*
 * Shared setup for the screen tests. startApp brings up the stub server and waits until the app
 * holds a uuid with no fetch or listener pending. search runs a full search model until it leaves
 * its running and waiting states. started and resultsIntent turn a caller's recorded start into
 * the intent a test builds the next activity from. startApp must run before search, which reads
 * the app's uuid.
 */
package ru.yandex.auto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.yandex.common.clid.ClidService;
import unnamed.AdSearchModel;
import unnamed.FullSearchBuilder;
import unnamed.SearchState;

/** Test helpers of the browsing screens: the app started against the stub server, a finished search. */
final class Browsing {

    private Browsing() {
    }

    /** The stub server up and the app holding a uuid it handed out, with no uuid fetch running. */
    static void startApp() {
        TestSupport.startStub();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands a bound service's connection a null name unless one is set.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClidService.class), null);
        // A fetch left unfinished by an earlier test in this JVM must not block this one's.
        AutoApplication.setLoadTask(null);
        AutoApplication.startLoading();
        // The first fetch's listener starts another one: wait until none runs.
        for (int i = 0; i < 2; i++) {
            TestSupport.await(() -> AutoApplication.getUuid() != null && AutoApplication.getLoadTask() == null
                    && AutoApplication.getListeners().isEmpty());
            // Lets main-looper posts, such as a listener starting the second fetch, run for 300 ms
            // before the next check.
            idleFor(300);
        }
    }

    /**
     * Drains the paused main looper every 20 ms of wall time for the given span, so work posted
     * from background threads runs as it arrives. An interrupt fails the test.
     */
    static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A search of the mark (and model, when given) run to its end. */
    static AdSearchModel search(String mark, String model) {
        FullSearchBuilder builder = new FullSearchBuilder(AutoApplication.getUuid(), null).setMark(mark);
        if (model != null) {
            builder.setModel(model);
        }
        AdSearchModel result = new AdSearchModel();
        result.search(builder.build());
        // Any state other than running or waiting for a uuid ends the wait, failure included, so
        // callers must check the result themselves.
        TestSupport.await(() -> result.getState() != SearchState.SEARCH_RUNNING && result.getState() != SearchState.SEARCH_WAITING_UUID);
        return result;
    }

    /** The intent of the next activity the caller started, taken off both of Robolectric's lists of starts. */
    static Intent started(Activity caller) {
        // Every start is logged in one list for the whole test and again in the list of starts for
        // result; left there, it would pass for a start a later activity makes.
        shadowOf(caller).getNextStartedActivityForResult();
        return shadowOf(caller).getNextStartedActivity();
    }

    /** The results screen as ResultsActivity.start opens it for the model. */
    static ResultsActivity openResults(AdSearchModel model) {
        return Robolectric.buildActivity(ResultsActivity.class, resultsIntent(model)).setup().get();
    }

    static Intent resultsIntent(AdSearchModel model) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records the intent on the caller; started then takes it off both start lists.
        ResultsActivity.start(caller, model);
        return started(caller);
    }
}
