/*
 * Helpers for building request data: URL-encoding a single parameter, and collecting the mobile
 * country and network codes, the GSM cell id and area code, and the Wi-Fi MAC and IP address into
 * a LocationRequest. The two methods are independent, and collectNetworkInfo reads every system
 * service through the application context.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ru.yandex.auto.AutoApplication;

public class RequestParams {
    public static String encodeParam(String param) {
        // A null parameter becomes the empty string rather than being encoded.
        if (param == null) {
            param = "";
        } else {
            try {
                param = URLEncoder.encode(param, "cp1251");
            } catch (UnsupportedEncodingException e0) {
                // If cp1251 is unsupported, UTF-8 is tried; if that also fails, the parameter is
                // returned unencoded.
                try {
                    param = URLEncoder.encode(param, "utf-8");
                } catch (UnsupportedEncodingException e1) {
                }
            }
        }
        return param;
    }

    public static LocationRequest collectNetworkInfo(String uuid) {
        LocationRequest request;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) AutoApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            WifiInfo wifiInfo = ((WifiManager) AutoApplication.getContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            // Only a GSM cell location yields a cell id and area code; any other or absent
            // location goes to the branch that sends them as empty strings.
            if (mTelephonyManager.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation cellLocation = (GsmCellLocation) mTelephonyManager.getCellLocation();
                request = new LocationRequestBuilder(uuid).setCellInfo(String.valueOf(AutoApplication.getContext().getResources().getConfiguration().mcc), String.valueOf(AutoApplication.getContext().getResources().getConfiguration().mnc), String.valueOf(cellLocation.getCid()), String.valueOf(cellLocation.getLac()), wifiInfo.getMacAddress(), wifiInfo.getIpAddress()).getRequest();
            } else {
                request = new LocationRequestBuilder(uuid).setCellInfo(String.valueOf(AutoApplication.getContext().getResources().getConfiguration().mcc), String.valueOf(AutoApplication.getContext().getResources().getConfiguration().mnc), "", "", wifiInfo.getMacAddress(), wifiInfo.getIpAddress()).getRequest();
            }
        } catch (NullPointerException e) {
            request = new LocationRequestBuilder(uuid).defaultRequest();
        }
        return request;
    }
}
