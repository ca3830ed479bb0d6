/*
 * Its perform step only calls YApplication.maybeShowSplash and holds no state.
 */
package unnamed;

import ru.yandex.YApplication;

public class AppInitCallback implements PendingAction
{
    public AppInitCallback() {
    }

    @Override
    public void perform() {
        YApplication.maybeShowSplash();
    }
}
