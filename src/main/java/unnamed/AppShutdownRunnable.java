package unnamed;

import ru.yandex.YApplication;

/**
 * When run, only calls YApplication.maybeShowSplash.
 */
public final class AppShutdownRunnable implements Runnable
{
    @Override
    public void run() {
        YApplication.maybeShowSplash();
    }
}
