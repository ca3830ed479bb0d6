package unnamed;

import android.content.Context;

import ru.yandex.YApplication;

public class TemperatureFormatter
{
    /**
     * Picks the zero, positive or negative format by sign and passes the absolute value, so 3 and
     * -3 both show 3. Math.abs(Integer.MIN_VALUE) stays negative. Selected suffixes are appended
     * first, then second.
     */
    public static String format(final int count, final boolean withFirstSuffix, final boolean withSecondSuffix) {
        final Context appContext = YApplication.getAppContext();
        final Context appContext2 = YApplication.getAppContext();
        String s;
        if (count == 0) {
            s = appContext2.getString(AppStrings.zeroCountFormat, Math.abs(count));
        }
        else if (count > 0) {
            s = appContext2.getString(AppStrings.positiveCountFormat, Math.abs(count));
        }
        else {
            s = appContext2.getString(AppStrings.negativeCountFormat, Math.abs(count));
        }
        final StringBuilder sb = new StringBuilder(s);
        if (withFirstSuffix) {
            sb.append(appContext.getString(AppStrings.firstSuffix));
        }
        if (withSecondSuffix) {
            sb.append(appContext.getString(AppStrings.secondSuffix));
        }
        return sb.toString();
    }
}
