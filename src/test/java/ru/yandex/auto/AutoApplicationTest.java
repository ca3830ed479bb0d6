/*
 * Each test starts the stub, lets any startup fetch settle and clears the stored uuid and
 * currency. It then registers a listener and checks what the fetch reports and what it leaves in
 * the app's preferences.
 */
package ru.yandex.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** The car-ads startup fetch (UuidFetchTask) and what it stores and tells. */
@RunWith(RobolectricTestRunner.class)
public class AutoApplicationTest {

    private StubServer stub;
    private SharedPreferences prefs;
    private final List<String> heard = new ArrayList<>();

    @BeforeClass
    public static void startStubFirst() throws Exception {
        // Runs once for the class, before any per-test setup.
        StartApp.startStubFirst();
    }

    @Before
    public void setUp() {
        stub = TestSupport.startStub();
        StartApp.settleStartupFetch();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so the fetch that follows sees neither key. With the uuid
        // removed, the first test gets a new one from the stub.
        prefs.edit().remove("uuid").remove("currency_preference").commit();
    }

    @Test
    public void fetchTellsListenersOnce() {
        AutoApplication.addListener(heard::add);
        // The first fetch, then the one AutoAppCallback starts with the new uuid.
        TestSupport.await(() -> !heard.isEmpty() && AutoApplication.getLoadTask() == null);
        // The listener heard exactly one uuid, the one the fetch stored. The empty listener list
        // shows that listeners are dropped once told.
        assertEquals(List.of(prefs.getString("uuid", null)), heard);
        assertTrue(AutoApplication.getListeners().isEmpty());
    }

    @Test
    public void knownUuidComesBackAndChosenCurrencyStays() {
        String uuid = stub.newUuid();
        // With currency_changed set, the chosen USD currency is expected to survive the fetch.
        prefs.edit().putString("uuid", uuid).putString("currency_changed", "changed").putString("currency_preference", "USD").commit();
        AutoApplication.addListener(heard::add);
        TestSupport.await(() -> !heard.isEmpty());
        assertEquals(List.of(uuid), heard);
        assertEquals(uuid, prefs.getString("uuid", null));
        assertEquals("USD", prefs.getString("currency_preference", null));
    }
}
