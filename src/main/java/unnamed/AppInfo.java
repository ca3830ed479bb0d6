/*
 * Computes app-wide constants once, when the class is first loaded: the version string and its
 * integer form, the package version code, a user agent string and HTTP URLs built on the
 * configured API host. isCallSupported checks once whether any activity can place a phone call,
 * and keeps that answer for the rest of the process.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import ru.yandex.YApplication;

public class AppInfo {
    public static final String versionName;
    public static final int versionNumber;
    public static final int versionCode;
    public static final String userAgent;
    public static final String baseUrl;
    public static final String metricUrl;
    private static final String hostName;

    static {
        versionName = YApplication.getAppString(AppStrings.app_version);
        // The app_version string must be a plain decimal integer. Otherwise parseInt throws, class
        // initialization fails, and every later use of AppInfo fails too.
        versionNumber = Integer.parseInt(versionName);
        // Stays 0 when the package manager cannot find this package, because that exception is
        // ignored.
        int vc = 0;
        try {
            vc = YApplication.getAppContext().getPackageManager().getPackageInfo(YApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {}
        versionCode = vc;
        userAgent = "Example Search Plugin Android/" + versionName;
        hostName = YApplication.getAppString(AppStrings.api_host);
        new StringBuilder().append("http://").append(hostName).append("/yamobile/startup?").append("app_version=").append(versionName).append("&app_platform=android").append("&gzip=true&");
        new StringBuilder().append("http://").append(hostName).append("/yamobile/get?").append("app_version=").append(versionName).append("&app_platform=android").append("&widgettype=3").append("&gzip=true&");
        baseUrl = new StringBuilder().append("http://").append(hostName).append("/yamobile/").toString();
        metricUrl = new StringBuilder().append("http://").append(hostName).append("/yamobile/metric?").append("app_version=").append(versionName).append("&app_platform=android").append("&widgettype=3&").toString();
    }

    /**
     * Null means the check has not run yet. After the first isCallSupported call it holds the
     * cached answer.
     */
    private static Boolean callSupported = null;

    public static boolean isCallSupported(Context context) {
        if (callSupported == null) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:123"));
            callSupported = intent.resolveActivity(context.getPackageManager()) != null;
        }
        return callSupported;
    }
}
