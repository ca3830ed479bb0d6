/*
 * Static device and build facts: the app version number, read once from an integer resource;
 * integer formatting in the Russian locale; the manufacturer string; and the default display size.
 * Manufacturer and screen size are looked up lazily on first request and cached in static fields.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.Locale;

import ru.yandex.YApplication;
import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

public final class DeviceInfo {
    static {
        YApplication.getAppString(R.string.version_name);
        YApplication.getAppString(R.string.build_number);
        YApplication.getAppString(R.string.version_date);
        YApplication.getAppString(R.string.version_date);
    }

    public static final String appVersion = String.valueOf(YApplication.getAppInteger(
            R.integer.version_number));

    public static NumberFormat numberFormat = NumberFormat.getIntegerInstance(new Locale("ru", "RU"));

    public static String formatNumber(final String number) {
        try {
            // Groups digits with the ru-RU locale's separator, so "1234567" becomes 1, 234 and 567
            // joined by that separator. Text that does not parse as an int is returned as given,
            // including null and values past Integer.MAX_VALUE such as "3000000000".
            return numberFormat.format(Integer.parseInt(number));
        } catch (NumberFormatException ignored) {
            return number;
        }
    }

    private static String manufacturer;

    public static String getManufacturer() {
        if (manufacturer == null) {
            try {
                // Build.MANUFACTURER is read by reflection. Any failure stores "Unknown", which is
                // cached like a real value.
                Field field = Build.class.getField("MANUFACTURER");
                manufacturer = (String) field.get(new Build());
            } catch (Throwable e) {
                manufacturer = "Unknown";
            }
        }
        return manufacturer;
    }

    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static int getScreenWidth() {
        // Zero means not measured yet, so a display that reports zero is queried again on every
        // call.
        if (screenWidth == 0) {
            initDisplaySize();
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            initDisplaySize();
        }
        return screenHeight;
    }

    private static void initDisplaySize() {
        final WindowManager windowManager = (WindowManager) AutoApplication.getContext().
                getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }
}
