/*
 * Static logging switch: messages reach android.util.Log, or an appended file on external storage,
 * only while logging is enabled. Whether it is enabled is decided lazily by checking for a file
 * named flagFileName at the root of external storage. checked records that this test ran, so it
 * happens only once unless refresh or configure runs again.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DebugLog {
    private static String flagFileName = "enable_logging";
    private static String logDirName = "yamobile/log";
    private static boolean enabled;
    private static boolean checked;

    static {
        enabled = false;
        checked = false;
    }

    public static void configure(String flagName, String logDir) {
        flagFileName = flagName;
        logDirName = logDir;
        refresh();
    }

    /**
     * refresh never turns logging off by itself: a missing file or unmounted storage leaves
     * enabled as it was. Only a RuntimeException clears it.
     */
    public static void refresh() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(Environment.getExternalStorageDirectory(), flagFileName);
                if (file.exists()) {
                    enabled = true;
                }
            }
        } catch (RuntimeException e) {
            enabled = false;
        }
        checked = true;
    }

    public static boolean isEnabled() {
        if (checked) {
            return enabled;
        }
        refresh();
        return enabled;
    }

    /**
     * Forces logging on and marks it checked, so isEnabled skips the flag-file test.
     */
    public static void enable() {
        checked = true;
        enabled = true;
    }

    public static void debug(String tag, String message) {
        if (isEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void debugWithThrowable(String tag, String message, Throwable t) {
        if (isEnabled()) {
            Log.d(tag, message, t);
        }
    }

    public static void warn(String tag, String message) {
        if (isEnabled()) {
            Log.w(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (isEnabled()) {
            Log.i(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (isEnabled()) {
            Log.e(tag, message);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable t) {
        if (isEnabled()) {
            Log.e(tag, message, t);
        }
    }

    /**
     * Appends one line to fileName inside logDirName on external storage: a timestamp, the level
     * and the message, separated by spaces. The folder is created if needed.
     */
    public static void writeLogFile(String fileName, String logLevel, String message) {
        if (isEnabled()) {
            File logFile = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                logFile = new File(Environment.getExternalStorageDirectory(), logDirName);
                // If the folder cannot be made, logFile is still non-null. The write below is then
                // attempted, and its IOException is what gets logged.
                if (!logFile.exists() && !logFile.mkdirs()) {
                    error("[Y:Log]", "Can't create log folder");
                }
            }
            if (logFile != null) {
                StringBuilder logEntry = new StringBuilder();
                Calendar now = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                logEntry.append(dateFormat.format(now.getTime())).append(" ").append(logLevel).append(" ").append(message).append("\n");
                try {
                    // The writer opens in append mode and is closed in finally, even if the write
                    // fails.
                    BufferedWriter writer = new BufferedWriter(new FileWriter(new File(logFile, fileName), true));
                    try {
                        writer.write(logEntry.toString());
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                    errorWithThrowable("[Y:Log]", "Insufficient permissions while writing to log file", e);
                }
            }
        }
    }
}
