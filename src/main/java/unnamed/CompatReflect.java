/*
 * Reads the platform API level once through reflection and uses it to decide whether
 * Activity.overridePendingTransition can be looked up and called. getSdkVersion stores the level
 * in sdkVersion. At ECLAIR (level 5) or above, it also resolves the Method object that
 * overridePendingTransition later invokes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CompatReflect {
    private static Field sdkIntField;
    private static Method overrideTransitionMethod;
    private static int sdkVersion = -1;

    // Get the SDK version using reflection and cache the result.
    private static int getSdkVersion() {
        // -1 means the level has not been read yet. Once a level is stored, later calls return
        // here; if reading failed, the value stays -1 and each call tries again.
        if (sdkVersion != -1) {
            return sdkVersion;
        }

        try {
            sdkIntField = Build.VERSION.class.getField("SDK_INT");
        } catch (NoSuchFieldException e) {
        }

        if (sdkIntField != null) {
            try {
                sdkVersion = sdkIntField.getInt(null);
            } catch (IllegalArgumentException e) {
                DebugLog.errorWithThrowable("[Y:Reflect]", "Error while getting platform version", e);
            } catch (IllegalAccessException e) {
                DebugLog.errorWithThrowable("[Y:Reflect]", "Error while getting platform version", e);
            }
        }

        // The level read above; it stays -1 when it could not be read.
        if (sdkVersion >= Build.VERSION_CODES.ECLAIR) {
            try {
                // Each lookup here only checks that a member exists. An exception skips the rest
                // of the block, so if this field lookup fails, overrideTransitionMethod is never
                // set.
                Intent.class.getField("FLAG_ACTIVITY_NO_ANIMATION").getInt(null);
                overrideTransitionMethod = Activity.class.getMethod("overridePendingTransition",
                        int.class, int.class);
                VelocityTracker.class.getMethod("computeCurrentVelocity",
                        int.class, float.class);
                ViewConfiguration.class.getMethod("getScaledMaximumFlingVelocity");
            } catch (NoSuchFieldException e) {
                DebugLog.error("[Y:Reflect]", "NoSuchFieldException!!!");
            } catch (NoSuchMethodException e) {
                DebugLog.error("[Y:Reflect]", "NoSuchMethodException!!!");
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }

        return sdkVersion;
    }

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        // The version check runs on every call. Access failures and exceptions thrown by the
        // invoked method are swallowed, so the call then does nothing.
        if (getSdkVersion() >= Build.VERSION_CODES.ECLAIR) {
            try {
                overrideTransitionMethod.invoke(activity, enterAnim, exitAnim);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }
}
