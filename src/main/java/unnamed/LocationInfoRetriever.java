package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

/**
 * The serving cell (operator code and network, cid, lac, signal strength) and the Wi-Fi scan
 * results, as of the last retrieve(). Values that can't be read stay empty.
 */
public class LocationInfoRetriever {
    private static final String TAG = "[YNetwork:LocationInfoRetriever]";

    private final TelephonyManager telephonyManager;
    private final WifiManager wifiManager;

    private String operatorCode = "";
    private String operatorNetwork = "";
    private String cid = "";
    private String lac = "";
    private String signalStrength = "";
    private List<ScanResult> scanResults;

    public LocationInfoRetriever(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void retrieve() {
        operatorCode = "";
        operatorNetwork = "";
        cid = "";
        lac = "";
        signalStrength = "";
        scanResults = null;
        try {
            // The operator is MCC (3 digits) followed by MNC.
            String operator = telephonyManager.getNetworkOperator();
            if (operator != null && operator.length() > 3) {
                operatorCode = operator.substring(0, 3);
                operatorNetwork = operator.substring(3);
            }
            CellLocation location = telephonyManager.getCellLocation();
            if (location instanceof GsmCellLocation) {
                cid = String.valueOf(((GsmCellLocation) location).getCid());
                lac = String.valueOf(((GsmCellLocation) location).getLac());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                List<CellInfo> cells = telephonyManager.getAllCellInfo();
                if (cells != null) {
                    for (CellInfo cell : cells) {
                        if (cell.isRegistered() && cell instanceof CellInfoGsm) {
                            signalStrength = String.valueOf(((CellInfoGsm) cell).getCellSignalStrength().getDbm());
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            DebugLog.errorWithThrowable(TAG, "No permission to read the cell", e);
        }
        try {
            scanResults = wifiManager.getScanResults();
        } catch (SecurityException e) {
            DebugLog.errorWithThrowable(TAG, "No permission to read Wi-Fi scan results", e);
        }
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getOperatorNetwork() {
        return operatorNetwork;
    }

    public String getCid() {
        return cid;
    }

    public String getLac() {
        return lac;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public List<ScanResult> getScanResults() {
        return scanResults;
    }
}
