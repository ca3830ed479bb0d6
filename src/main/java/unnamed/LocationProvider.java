/*
 * Reads the network provider's last cached fix through the application context's LocationManager.
 * It asks for no new update, so the fix returned can be old.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import ru.yandex.auto.AutoApplication;

/**
 * The device's last known network position, or null when there is none or it may not be read.
 */
public class LocationProvider {

    public static Location getLocation() {
        LocationManager manager = (LocationManager) AutoApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
