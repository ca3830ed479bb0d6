/*
 * Maps a search source's class name to its title string resource and pairs it with an enabled
 * flag. The title map is filled once, when the class loads. After construction an instance cannot
 * change.
 */
package unnamed;

import java.util.HashMap;

import ru.yandex.searchlib.search.applications.ApplicationsSearchProvider;
import ru.yandex.searchlib.search.browser.BrowserSearchProvider;
import ru.yandex.searchlib.search.contacts.ContactsSearchProvider;
import ru.yandex.searchlib.search.example.ExamplesSearchProvider;
import ru.yandex.searchlib.search.history.HistorySearchProvider;
import ru.yandex.searchlib.search.sms.SmsSearchProvider;
import ru.yandex.searchlib.search.suggest.SuggestionsSearchProvider;

/**
 * What the screens show about one source: its title and whether the user has it enabled.
 */
public class ProviderInfo {

    /**
     * Keys are fully qualified class names of the seven providers; values are AppStrings resource
     * ids.
     */
    private static final HashMap<String, Integer> titles = new HashMap<String, Integer>();

    static {
        titles.put(SuggestionsSearchProvider.class.getName(), AppStrings.sourceSuggest);
        titles.put(BrowserSearchProvider.class.getName(), AppStrings.sourceBrowser);
        titles.put(ApplicationsSearchProvider.class.getName(), AppStrings.sourceApps);
        titles.put(ContactsSearchProvider.class.getName(), AppStrings.sourceContacts);
        titles.put(SmsSearchProvider.class.getName(), AppStrings.sourceSms);
        titles.put(HistorySearchProvider.class.getName(), AppStrings.sourceHistory);
        titles.put(ExamplesSearchProvider.class.getName(), AppStrings.sourceExamples);
    }

    private final int titleId;
    private final boolean enabled;

    public ProviderInfo(String className, boolean enabled) {
        // className must be one of the registered names. Any other gives null, which fails when
        // unboxed into int.
        this.titleId = titles.get(className);
        this.enabled = enabled;
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
