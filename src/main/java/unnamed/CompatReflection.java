package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ru.yandex.auto.AutoApplication;

/**
 * Wraps three platform methods called through reflection, each held in a public static Method
 * field that is assigned outside this class. The calls run only on ECLAIR or later SDK versions.
 * On older versions, or when the reflective call throws IllegalAccessException or
 * InvocationTargetException, the call is skipped silently.
 */
public class CompatReflection {
    public static Method overridePendingTransitionMethod;
    public static Method computeCurrentVelocityMethod;
    public static Method maximumFlingVelocityMethod;
    public static int noAnimationFlag;

    public static void overridePendingTransition(
            final Activity activity,
            final int enterAnim,
            final int exitAnim) {
        if (AutoApplication.getSdkVersion() >= Build.VERSION_CODES.ECLAIR) {
            try {
                overridePendingTransitionMethod.invoke(activity, enterAnim, exitAnim);
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
    }

    public static void computeCurrentVelocity(
            final VelocityTracker tracker,
            final int units,
            final float maxVelocity) {
        if (AutoApplication.getSdkVersion() >= Build.VERSION_CODES.ECLAIR) {
            try {
                // The velocity is computed into the tracker and nothing is returned, so a failed
                // call is invisible to the caller.
                computeCurrentVelocityMethod.invoke(tracker, units, maxVelocity);
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
    }

    public static int getMaximumFlingVelocity(final ViewConfiguration configuration) {
        if (AutoApplication.getSdkVersion() >= Build.VERSION_CODES.ECLAIR) {
            try {
                // The boxed Integer result is unboxed. Before ECLAIR, or when the call throws, 0
                // is returned instead, so callers get 0 in both cases.
                return (Integer) maximumFlingVelocityMethod.invoke(configuration);
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
        return 0;
    }
}
