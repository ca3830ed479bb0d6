/*
 * Builds an HTML details page for a Snippet by filling placeholders in a bundled asset template,
 * and formats the search-result count text. The template is read whole, then each KEY_ token is
 * replaced with a localized label or an HTML-encoded value from the snippet. Optional rows get
 * empty strings when the snippet lacks that field. Template blocks that are commented out are
 * turned on by stripping their comment markers.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

public class SnippetBuilder {
    public static String buildDetailsPage(Snippet snippet) {
        InputStream inputStream = null;
        try {
            inputStream = AutoApplication.getContext().getAssets().open("websnippet/mobile_details.html");
            InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder builder = new StringBuilder();
            // Lines are appended without separators, so the template's line breaks are dropped;
            // reaching the end of the stream builds and returns the page.
            while (true) {
                String line = bufReader.readLine();
                if (line != null) {
                    builder.append(line);
                }else{
                    Context context = AutoApplication.getContext();
                    // Each optional field's title and value are blanked together through hasData,
                    // so absent rows render empty. The currency label is picked by parsing
                    // currency0 as an index into the currency array.
                    String result = builder.toString().replace("KEY_DATE_STRING", context.getString(R.string.key_date_string)).replace("KEY_HANGLE_STRING", context.getString(R.string.key_hangle_string)).replace("KEY_YEAR_TITLE", snippet.hasData("year") ? context.getString(R.string.key_year_title) : "").replace("KEY_CITY_TITLE", snippet.hasData("city") ? context.getString(R.string.key_city_title) : "").replace("KEY_COLOR_TITLE", snippet.hasData("color") ? context.getString(R.string.key_color_title) : "").replace("KEY_STATE_TITLE", snippet.hasData("state") ? context.getString(R.string.key_state_title) : "").replace("KEY_BODY_TITLE", snippet.hasData("body-type") ? context.getString(R.string.key_body_title) : "").replace("KEY_KM_AGE_TITLE", snippet.hasData("km-age") ? context.getString(R.string.key_km_age_title) : "").replace("KEY_ENGINE_TITLE", snippet.hasData("engine-type") ? context.getString(R.string.key_engine_title) : "").replace("KEY_DISPLACEMENT_TITLE", snippet.hasData("displacement") ? context.getString(R.string.key_displacement_title) : "").replace("KEY_FULL_VERSION_STRING_1", context.getString(R.string.key_full_version_string_1)).replace("KEY_FULL_VERSION_STRING_2", context.getString(R.string.key_full_version_string_2)).replace("KEY_MARK_MODEL", TextUtils.htmlEncode(snippet.getData("mark") + " " + snippet.getData("model"))).replace("KEY_DATE_VALUE", snippet.getLocalizedDate()).replace("KEY_PRICE", TextUtils.htmlEncode(DeviceInfo.formatNumber(snippet.getData("price0")))).replace("KEY_CURRENCY", context.getResources().getStringArray(R.array.currency)[Integer.parseInt(snippet.getData("currency0"))]).replace("KEY_YEAR_VALUE", snippet.hasData("year") ? TextUtils.htmlEncode(snippet.getData("year")) : "").replace("KEY_REGION_VALUE", snippet.hasData("city") ? TextUtils.htmlEncode(snippet.getData("city")) : "").replace("KEY_COLOR_VALUE", snippet.hasData("color") ? TextUtils.htmlEncode(snippet.getData("color")) : "").replace("KEY_STATE_VALUE", snippet.hasData("state") ? TextUtils.htmlEncode(snippet.getData("state")) : "").replace("KEY_BODY_VALUE", snippet.hasData("body-type") ? TextUtils.htmlEncode(snippet.getData("body-type")) : "").replace("KEY_KM_AGE_VALUE", snippet.hasData("km-age") ? TextUtils.htmlEncode(snippet.getData("km-age")) + " " + context.getString(R.string.km) : "").replace("KEY_ENGINE_VALUE", snippet.hasData("engine-type") ? TextUtils.htmlEncode(snippet.getData("engine-type")) : "").replace("KEY_DISPLACEMENT_VALUE", snippet.hasData("displacement") ? TextUtils.htmlEncode(snippet.getData("displacement")) + " " + context.getString(R.string.displacement_suffix) : "").replace("KEY_URL_VALUE", snippet.hasData("url_pure") ? TextUtils.htmlEncode(snippet.getData("url_pure")) : "").replace("KEY_SOURCE_VALUE", snippet.hasData("resource") ? TextUtils.htmlEncode(snippet.getData("resource")) : "");
                    // replaceAll substitutes every KEY_PHONE occurrence; without phone0 they are
                    // all blanked.
                    result = snippet.hasData("phone0") ? result.replaceAll("KEY_PHONE", TextUtils.htmlEncode(snippet.getData("phone0"))) : result.replaceAll("KEY_PHONE", "");
                    // The image block's comment markers are removed either way; without a picture,
                    // the photo falls back to a bundled no-photo image path.
                    result = snippet.hasData("picture") ? result.replace("<!--KEY_IMAGE_OFF", "").replace("KEY_IMAGE_OFF-->", "").replace("KEY_PHOTO_URL", TextUtils.htmlEncode(snippet.getData("picture"))) : result.replace("<!--KEY_IMAGE_OFF", "").replace("KEY_IMAGE_OFF-->", "").replace("KEY_PHOTO_URL", "img/ic_nophoto.png");
                    // The haggle block stays commented out unless the snippet is marked as haggle.
                    String page = snippet.isHaggle() ? result.replace("<!--KEY_HANGLE_OFF", "").replace("KEY_HANGLE_OFF-->", "") : result;
                    StringBuilder additionalInfo = new StringBuilder();
                    // Every data entry under the additional/ prefix is encoded and joined with
                    // commas in the map's iteration order.
                    for (Map.Entry<String, String> entry : snippet.getDataMap().entrySet()) {
                        if (entry.getKey().startsWith("additional/")) {
                            additionalInfo.append(TextUtils.htmlEncode(entry.getValue())).append(", ");
                        }
                    }
                    // Drops the trailing separator, so the values a and b give "a, b" rather than
                    // "a, b, ".
                    if (additionalInfo.length() > 0) {
                        additionalInfo.setLength(additionalInfo.length() - 2);
                    }
                    page = page.replace("KEY_ADDITIONAL_INFO", additionalInfo.toString());
                    return page;
                }
            }
        } catch (IOException e) {
            // Any read failure returns the literal string 404 instead of a page.
            return "404";
        } finally {
            // The stream is closed on every path, and failures while closing are ignored.
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Picks the plural word for count from the count_ads array using the last digit plus one, then
     * inserts the count and that word into the on_search_result string.
     */
    public static String buildSearchResultText(int count) {
        String[] searchCountSuffixes = AutoApplication.getContext().getResources().getStringArray(R.array.count_ads);
        // For 21 the index is 2, for 23 it is 4, and for 10 it is 1.
        String suffix = searchCountSuffixes[(count % 10) + 1];
        // Counts 6 through 19 all use index 6, overriding the last-digit rule, so 12 gives 6
        // rather than 3.
        if (count > 5 && count < 20) {
            suffix = searchCountSuffixes[6];
        }
        return AutoApplication.getContext().getString(R.string.on_search_result, new Object[]{String.valueOf(count), suffix});
    }
}
