package ru.yandex.auto;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test's Application is created: the app's statics outlive each test's Application in
 * the sandbox, so a uuid fetch that an earlier test left pending (its result posted to a looper that
 * is gone) is dropped, or it would block every later fetch.
 */
public class FreshAppStatics implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field task = AutoApplication.class.getDeclaredField("loadTask");
            task.setAccessible(true);
            task.set(null, null);
            Field listeners = AutoApplication.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
