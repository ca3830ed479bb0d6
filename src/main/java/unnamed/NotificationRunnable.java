package unnamed;

import ru.yandex.searchlib.notification.NotificationService;

/**
 * When run, only starts the notification service through NotificationService.startService2.
 */
public class NotificationRunnable implements Runnable
{
    @Override
    public void run() {
        NotificationService.startService2();
    }
}
