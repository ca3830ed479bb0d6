/*
 * Deferred action: perform starts NotificationService with the intent given at construction. It
 * then removes itself from the ClidManager singleton's listeners.
 */
package unnamed;

import android.content.Intent;

import ru.yandex.searchlib.notification.NotificationService;

public class PendingServiceStart implements PendingAction {

    private final Intent intent;

    public PendingServiceStart(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void perform() {
        NotificationService.start(intent);
        ClidManager.getInstance().removeListener(this);
    }
}
