/*
 * Turns an integer temperature into display text using the application context's string resources.
 */
package unnamed;

import android.content.Context;

import ru.yandex.YApplication;

public class TemperatureFormatter
{
    /**
     * Picks the zero, positive or negative format by sign and passes the absolute value, so 3 and
     * -3 both show 3. Math.abs(Integer.MIN_VALUE) stays negative. Selected suffixes are appended
     * degree sign first, then Celsius sign.
     */
    public static String format(final int degrees, final boolean withDegreeSign, final boolean withCelsiusSign) {
        // Both contexts come from the same call, so either one serves every lookup.
        final Context appContext = YApplication.getAppContext();
        final Context appContext2 = YApplication.getAppContext();
        String s;
        if (degrees == 0) {
            // For example, format(-5, true, true) uses negativeCountFormat with 5, then appends
            // the degree suffix and then the Celsius suffix.
            s = appContext2.getString(AppStrings.zeroCountFormat, Math.abs(degrees));
        }
        else if (degrees > 0) {
            s = appContext2.getString(AppStrings.positiveCountFormat, Math.abs(degrees));
        }
        else {
            s = appContext2.getString(AppStrings.negativeCountFormat, Math.abs(degrees));
        }
        final StringBuilder sb = new StringBuilder(s);
        if (withDegreeSign) {
            sb.append(appContext.getString(AppStrings.degreeSuffix));
        }
        if (withCelsiusSign) {
            sb.append(appContext.getString(AppStrings.celsiusSuffix));
        }
        return sb.toString();
    }
}
