/*
 * A thread that runs an Android message loop; its handler stays null until run has prepared the
 * looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

class BackgroundThread extends Thread {
    public Handler handler;

    public BackgroundThread(String threadName) {
        super(threadName);
    }

    @Override
    public void run() {
        Looper.prepare();
        this.handler = new Handler();
        Looper.loop();
    }
}
