/*
 * Application preferences built on CachedPreferences and reached through a lazily created shared
 * instance. Structured values are stored as JSON strings. Usage statistics go under "stat-data" as
 * a String-to-Long table. Search history goes under "history" as a newest-first list of at most 15
 * HistoryRecords, where no two share a class name and case-insensitively equal JSON. Per-provider
 * and per-package flags use keys built from the name, and dates are stored as epoch milliseconds,
 * with an absent value read back as null.
 */
package unnamed;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import ru.yandex.searchlib.search.HistoryRecord;

public class SearchLibPreferences extends CachedPreferences {
    /**
     * Created by the first getInstance call using that call's context; contexts passed later are
     * ignored.
     */
    private static SearchLibPreferences instance;

    public static SearchLibPreferences getInstance(Context context) {
        if (instance == null) instance = new SearchLibPreferences(context);
        return instance;
    }

    protected SearchLibPreferences(Context context) {
        super(context);
    }

    public void saveStatData(Hashtable<String, Long> statData) {
        TypeReference<Hashtable<String, Long>> typeReference = new StatDataWriteType();
        putString("stat-data", JsonConverter.getInstance().toJson(statData, typeReference));
    }

    public Hashtable<String, Long> loadStatData() {
        TypeReference<Hashtable<String, Long>> typeReference = new StatDataReadType();
        String json = getString("stat-data");

        Hashtable<String, Long> statData;
        // A missing or empty value yields an empty table rather than a parse attempt.
        if ((json == null) || (json.equals("")))
            statData = new Hashtable<String, Long>();
        else
            statData = JsonConverter.getInstance().fromJson(json, typeReference);

        return statData;
    }

    public ArrayList<HistoryRecord> loadHistory() {
        TypeReference<ArrayList<HistoryRecord>> typeReference = new HistoryReadType();
        String json = getString("history");

        ArrayList<HistoryRecord> history;

        // Only null falls back to an empty list; any other stored string is parsed.
        if (json != null)
            history = JsonConverter.getInstance().fromJson(json, typeReference);
        else
            history = new ArrayList<HistoryRecord>(0);

        return history;
    }

    public void clearHistory() {
        putString("history", null);
    }

    public void addHistoryRecord(SearchItem searchResult) {
        // Converted up front so the duplicate search and the insert use the same record.
        HistoryRecord historyRecord = searchResult.prepareForHistory();
        TypeReference<ArrayList<HistoryRecord>> typeReference = new HistoryAddType();

        String json = getString("history");

        ArrayList<HistoryRecord> history;

        if (json != null)
            history = JsonConverter.getInstance().fromJson(json, typeReference);
        else
            history = new ArrayList<HistoryRecord>(1);

        // find existing history entry, if any
        HistoryRecord existingHistoryRecord = null;
        // Records match when their class names are equal and their JSON is equal ignoring case, so
        // re-adding an item that differs only in letter case replaces the older entry; only the
        // first match is taken.
        for (HistoryRecord record : history) {
            if (record.getClassName().equals(historyRecord.getClassName())) {
                if (record.getJson().toLowerCase().equals(historyRecord.getJson().toLowerCase())) {
                    existingHistoryRecord = record;
                    break;
                }
            }
        }
        // remove existing history entry, if any
        if (existingHistoryRecord != null) {
            // Removing the old copy before the insert moves a repeated item to the top instead of
            // storing it twice.
            history.remove(existingHistoryRecord);
        }
        // add new history entry at the beginning
        history.add(0, historyRecord);
        // truncate history to the 15 most recent entries
        if (history.size() > 15) {
            // Removes from the tail; e.g. 15 stored plus one new makes 16, so index 15 is removed
            // and 15 remain.
            for (int i = history.size(); i > 15; --i) {
                history.remove(i - 1);
            }
        }

        putString("history", JsonConverter.getInstance().toJson(history, typeReference));
    }

    public void removeHistoryRecord(SearchItem searchResult) {
        TypeReference<ArrayList<HistoryRecord>> typeReference = new HistoryRemoveType();

        String json = getString("history");

        ArrayList<HistoryRecord> history;
        if (json != null) history = JsonConverter.getInstance().fromJson(json, typeReference);
        else history = new ArrayList<HistoryRecord>(1);

        // find existing history entry, if any: by class and JSON, as addHistoryRecord stores it
        // anew with a new date when the item is chosen again
        HistoryRecord historyRecord = searchResult.prepareForHistory();
        HistoryRecord existingHistoryRecord = null;
        for (HistoryRecord record : history) {
            if (record.getClassName().equals(historyRecord.getClassName())
                    && record.getJson().toLowerCase().equals(historyRecord.getJson().toLowerCase())) {
                existingHistoryRecord = record;
                break;
            }
        }
        // remove existing history entry, if any
        if (existingHistoryRecord != null) {
            history.remove(existingHistoryRecord);
        }

        // The list is written back even when no record matched.
        putString("history", JsonConverter.getInstance().toJson(history, typeReference));
    }

    public boolean isProviderEnabled(String providerName) {
        // Keys look like "provider-<name>-enabled"; a provider with no stored flag counts as
        // enabled.
        return getBoolean(String.format("provider-%s-enabled", providerName), true);
    }

    public void setProviderEnabled(String providerName, boolean isEnabled) {
        putBoolean(String.format("provider-%s-enabled", providerName), isEnabled);
    }

    public ProviderInfo getProviderInfo(String providerName) {
        return new ProviderInfo(providerName, isProviderEnabled(providerName));
    }

    public boolean isExamplesHidden() {
        return getBoolean("examples-hidden", false);
    }

    public void setExamplesHidden(boolean hidden) {
        putBoolean("examples-hidden", hidden);
    }

    public boolean isSuggestLimited() {
        return getBoolean("suggest-limited", false);
    }

    public void setSuggestLimited(boolean limited) {
        putBoolean("suggest-limited", limited);
    }

    public boolean isPackageAlwaysWeb(String packageName) {
        // Defaults to false; setPackageAlwaysWeb only ever stores true, so nothing in this class
        // turns the flag back off.
        return getBoolean(String.format("package-%s-always-web", packageName), false);
    }

    public void setPackageAlwaysWeb(String packageName) {
        putBoolean(String.format("package-%s-always-web", packageName), true);
    }

    public Date getStatUploadDate() {
        // Null when no upload date has been stored.
        Long longDate = getNullableLong("stat-upload-date");
        return (longDate == null) ? null : new Date(longDate);
    }

    public void setStatUploadDate(long timeMillis) {
        putLong("stat-upload-date", timeMillis);
    }

    public Date getLastFillCacheDate() {
        Long longDate = getNullableLong("last-fill-cache-date");
        return (longDate == null) ? null : new Date(longDate);
    }

    /**
     * Stores the current time; ProviderUpdateHandler calls this each time it refreshes providers.
     */
    public void setLastFillCacheDate() {
        putLong("last-fill-cache-date", new Date().getTime());
    }

    public void clearNotificationEnabled() {
        removeValue("notification-enabled");
    }

    /**
     * Returns Boolean rather than boolean so callers can tell an unset value (null) from an
     * explicit false.
     */
    public Boolean isNotificationEnabled() {
        return getNullableBoolean("notification-enabled");
    }
}
