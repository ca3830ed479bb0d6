/*
 * Tells whether the stored splash-screen time, moved forward by count units of the given Calendar
 * field, is already in the past.
 */
package unnamed;

import java.util.Calendar;

public class DateUtils {

    public static final boolean isExpired(int unit, int count) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(NotificationPreferences.getSplashScreenTime());
        calendar.add(unit, count);
        Calendar now = Calendar.getInstance();
        return calendar.before(now);
    }
}
