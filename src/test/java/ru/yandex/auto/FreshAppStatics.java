/*
 * As a Robolectric lifecycle plugin, its hook resets the app's statics through reflection, looking
 * each field up by name. A renamed or removed field makes every test fail with an AssertionError.
 */
package ru.yandex.auto;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import unnamed.ImageCache;
import unnamed.NotificationPreferences;
import unnamed.SearchLibPreferences;
import unnamed.Statistics;

/**
 * Before each test's Application is created: the app's statics outlive each test's Application in
 * the sandbox, so a uuid fetch that an earlier test left pending (its result posted to a looper that
 * is gone) is dropped, or it would block every later fetch; the library's preference and
 * statistics singletons, which hold an earlier test's context and values, are let go, and so are the
 * photo listeners of earlier tests' screens, as in a new process.
 */
public class FreshAppStatics implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field task = AutoApplication.class.getDeclaredField("loadTask");
            task.setAccessible(true);
            // A null target is valid here because the fields are static.
            task.set(null, null);
            Field listeners = AutoApplication.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(null)).clear();
            clear(NotificationPreferences.class, "prefs");
            clear(SearchLibPreferences.class, "instance");
            clear(Statistics.class, "instance");
            // screens of earlier tests that were never paused stay registered for photos
            Field photoListeners = ImageCache.class.getDeclaredField("listeners");
            photoListeners.setAccessible(true);
            ((java.util.Set<?>) photoListeners.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Nulls a static field of the owner by name. getDeclaredField finds only fields declared in
     * that class itself, not inherited ones.
     */
    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
