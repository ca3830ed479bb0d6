/*
 * Runnable that clearResults starts on its own thread: it waits one second, then sends an empty
 * message to updateHandler; an interrupt during the wait is reported and no message is sent.
 */
package unnamed;

class DelayedFillTask implements Runnable {
    final SearchProviderManager manager;

    DelayedFillTask(SearchProviderManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
            manager.updateHandler.sendEmptyMessage(0);
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        }
    }
}
