/*
 * Static helpers over one private SharedPreferences file, reached through the application's stored
 * context. They persist the user's region as six string keys, arbitrary string settings, and the
 * currency choice. Region coordinates are kept as strings and parsed back to doubles on read.
 * Writes use commit, so they are synchronous and complete when the method returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import ru.yandex.auto.AutoApplication;

public class AutoPreferences {

    public static Region getRegion() {
        SharedPreferences preferences =
                AutoApplication.getStoredContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);
        // A region counts as saved only if its id key exists. Any other missing field then takes
        // the default given in its getString call, and coordinates default to 0. A stored
        // coordinate that is not a number makes parseDouble throw.
        if (!preferences.contains("region.id")) {
            return null;
        }
        Region region = new Region(
                preferences.getString("region.id", "2"),
                preferences.getString("region.title",
                        "\u0421\u0430\u043d\u043a\u0442-\u041f\u0435\u0442\u0435\u0440\u0431\u0443\u0440\u0433"),
                preferences.getString("region.region", ""),
                preferences.getString("region.country", ""),
                Double.parseDouble(preferences.getString("region.lat", "0")),
                Double.parseDouble(preferences.getString("region.lon", "0")));
        return region;
    }

    public static void saveRegion(Region region) {
        if (region == null) {
            return;
        }
        SharedPreferences.Editor editor = AutoApplication.getStoredContext()
                .getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).edit();
        editor.putString("region.id", region.id);
        editor.putString("region.title", region.title);
        editor.putString("region.region", region.region);
        editor.putString("region.country", region.country);
        // Coordinates are written as their decimal text, so 55.75 becomes "55.75", which getRegion
        // parses back.
        editor.putString("region.lat", String.valueOf(region.latitude));
        editor.putString("region.lon", String.valueOf(region.longitude));
        editor.commit();
    }

    public static String getPreference(String key) {
        SharedPreferences preferences =
                AutoApplication.getStoredContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    public static void setPreference(String key, String value) {
        SharedPreferences.Editor editor =
                AutoApplication.getStoredContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static int getCurrency() {
        SharedPreferences preferences =
                AutoApplication.getStoredContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);
        // Falls back to "RUR" when no currency has been stored, then maps that code to an index.
        String currencyString = preferences.getString("currency_preference", "RUR");
        return AutoApplication.getCurrencyIndex(currencyString);
    }
}
