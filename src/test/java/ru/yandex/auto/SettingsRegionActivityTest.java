/*
 * Checks the region picker's nearby list, found from the Wi-Fi access point, and its
 * current-region row. The open helper fakes the connected access point before starting the picker
 * through its public start method, so each picker reads the address set just before it. Setup
 * starts the stub, waits for the uuid and grants location, phone state and Wi-Fi permissions
 * before any picker opens. The second half overwrites the stored uuid, waits for the nearby lookup
 * to end with no result, and checks that the current region row still returns the stored region.
 */
package ru.yandex.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import ru.yandex.common.clid.ClidService;
import unnamed.AutoPreferences;
import unnamed.Region;

@RunWith(RobolectricTestRunner.class)
public class SettingsRegionActivityTest {

    @Before
    public void setUp() {
        TestSupport.startStub();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands a bound service's connection a null name unless one is set.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClidService.class), null);
        AutoApplication.startLoading();
        TestSupport.await(() -> AutoApplication.getUuid() != null);
        // The permissions are granted in setup, before any picker opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
    }

    /** The device sees the Wi-Fi access point with the BSSID; the picker opens on the stored region. */
    private static SettingsRegionActivity open(String mac) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(mac);
        // The new WifiInfo replaces the manager's connection info, so a second call sets a new
        // access point.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker is started with the stored region and request code 1.
        SettingsRegionActivity.start(caller, AutoPreferences.getRegion(), 1);
        return Robolectric.buildActivity(SettingsRegionActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void nearbyRegionsAndCurrentRegionAreOfferedAndReturned() {
        // Moscow is stored so the title shows it and the current region row returns id "1".
        AutoPreferences.saveRegion(new Region("1", "Moscow", "Moscow Oblast", "Russia", 55.7558, 37.6173));
        // an access point in Kazan: the nearest regions follow, Kazan first, then Samara
        SettingsRegionActivity picker = open("02:1a:00:00:05:01");
        assertEquals("Moscow", ((TextView) picker.findViewById(R.id.region_title)).getText().toString());
        ListView list = picker.findViewById(R.id.list);
        // The list is filled in the background; six rows arrive, Kazan and Samara first.
        TestSupport.await(() -> list.getAdapter().getCount() == 6);
        // The progress view is hidden once the nearby list is shown.
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.nearest_progress).getVisibility());
        assertEquals("Kazan", ((Region) list.getAdapter().getItem(0)).title);
        assertEquals("Samara", ((Region) list.getAdapter().getItem(1)).title);
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Region chosen = shadowOf(picker).getResultIntent().getParcelableExtra(SettingsRegionActivity.regionExtraKey);
        // Row 1, Samara, returns id "6".
        assertEquals("6", chosen.id);

        // a uuid the server does not know: no nearby list; the current region row still returns
        RuntimeEnvironment.getApplication().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).edit().putString("uuid", "stale").commit();
        SettingsRegionActivity unknown = open("02:1a:00:00:05:01");
        // A null result also holds before the lookup ends, so the hidden progress view marks that
        // it is over.
        TestSupport.await(() -> SettingsRegionActivity.getLocationModel(unknown).getResult() == null
                && unknown.findViewById(R.id.nearest_progress).getVisibility() == View.INVISIBLE);
        // No nearby rows are shown.
        assertEquals(0, ((ListView) unknown.findViewById(R.id.list)).getAdapter().getCount());
        unknown.findViewById(R.id.current_region).performClick();
        Region current = shadowOf(unknown).getResultIntent().getParcelableExtra(SettingsRegionActivity.regionExtraKey);
        assertNotNull(current);
        // The stored Moscow, id "1", comes back.
        assertEquals("1", current.id);
    }
}
