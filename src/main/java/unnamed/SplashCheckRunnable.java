/*
 * Wraps YApplication.maybeShowSplash so it can be handed anywhere a Runnable is accepted, such as
 * a Handler post.
 */
package unnamed;

import ru.yandex.YApplication;

/**
 * When run, only calls YApplication.maybeShowSplash.
 */
public final class SplashCheckRunnable implements Runnable
{
    @Override
    public void run() {
        YApplication.maybeShowSplash();
    }
}
