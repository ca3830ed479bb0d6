package unnamed;

import ru.yandex.YApplication;

public class AppInitCallback implements PendingAction
{
    private AppInitCallback() {
    }

    public AppInitCallback(final byte ignored) {
        this();
    }

    /**
     * Performing this action only calls YApplication.maybeShowSplash.
     */
    @Override
    public void perform() {
        YApplication.maybeShowSplash();
    }
}
