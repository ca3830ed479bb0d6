package unnamed;

import ru.yandex.searchlib.notification.NotificationService;

/**
 * When run, only starts the notification service through NotificationService.startWithoutExtras.
 */
public class NotificationRunnable implements Runnable
{
    @Override
    public void run() {
        NotificationService.startWithoutExtras();
    }
}
