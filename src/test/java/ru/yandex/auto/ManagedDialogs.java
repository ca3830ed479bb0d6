/*
 * Sends Robolectric's managed-dialog calls on an Activity to the Activity's own platform code
 * instead of to ShadowActivity's version. Each override builds a reflector over the Platform
 * interface for the activity being shadowed and forwards its arguments. Tests turn this shadow on
 * through the shadows list in Config.
 */
package ru.yandex.auto;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Managed dialogs as the platform runs them: Robolectric's own ShadowActivity calls onPrepareDialog
 * before the dialog's onCreate and only at its first showing. With this shadow the platform's
 * Activity.showDialog/dismissDialog/removeDialog run (created, then prepared before every showing).
 */
@Implements(Activity.class)
public class ManagedDialogs extends ShadowActivity {
    /**
     * Robolectric fills this with the activity being shadowed, and every forwarded call runs on
     * it.
     */
    @RealObject
    private Activity activity;

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        return reflector(Platform.class, activity).showDialog(id, args);
    }

    @Implementation
    protected void showDialog(int id) {
        // The one-argument form forwards with null args, so both overloads take the same path
        // through the platform. The boolean result is dropped.
        reflector(Platform.class, activity).showDialog(id, null);
    }

    @Implementation
    protected void dismissDialog(int id) {
        reflector(Platform.class, activity).dismissDialog(id);
    }

    @Implementation
    protected void removeDialog(int id) {
        reflector(Platform.class, activity).removeDialog(id);
    }

    /**
     * Direct makes each call run Activity's own method and skip every shadow, this one included.
     * Without it, each forward would call back into these overrides.
     */
    @ForType(Activity.class)
    interface Platform {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }
}
