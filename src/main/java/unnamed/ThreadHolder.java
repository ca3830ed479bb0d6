/*
 * Enum singleton that owns one daemon, lowest-priority BackgroundThread, started when the enum is
 * initialized, and posts runnables to that thread's message queue. Each post first waits for the
 * thread to publish its handler.
 */
package unnamed;

public enum ThreadHolder {
    INSTANCE;

    private BackgroundThread thread = new BackgroundThread("Background Thread");

    private ThreadHolder() {
        this.thread.setDaemon(true);
        this.thread.setPriority(Thread.MIN_PRIORITY);
        this.thread.start();
    }

    public boolean post(Runnable r) {
        awaitHandler();
        return this.thread.handler.post(r);
    }

    public boolean postAtFrontOfQueue(Runnable r) {
        awaitHandler();
        return this.thread.handler.postAtFrontOfQueue(r);
    }

    // Waits until the background thread has created its handler.
    private void awaitHandler() {
        try {
            // Polls every millisecond because the handler is created inside run, after start has
            // returned; an interrupt ends the wait after logging.
            while (this.thread.handler == null) {
                Thread.sleep(1L);
            }
        } catch (InterruptedException e) {
            DebugLog.error("[YAuto:ThreadHolder]", e.getMessage());
        }
    }
}
