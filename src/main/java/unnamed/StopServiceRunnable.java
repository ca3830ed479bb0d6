/*
 * Posted by ServiceModelListener on a state 0 event; when run, it logs and stops that listener's
 * NotificationService through stopSelf. It reaches the service through the owner's package-private
 * field.
 */
package unnamed;

class StopServiceRunnable implements Runnable {

    final ServiceModelListener owner;

    StopServiceRunnable(ServiceModelListener serviceModelListener) {
        owner = serviceModelListener;
    }

    @Override
    public void run() {
        DebugLog.debug( "[YSearchLib:NotificationService]",  owner.service.getPackageName() + " STOP SELF! ");
        owner.service.stopSelf();
    }
}
