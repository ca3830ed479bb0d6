/*
 * Collects one parsed search reply: the total, a redirect, a price range, and lists of snippets,
 * accepted words and mini-card groups. SearchResultParser fills it through the add and set
 * methods.
 */
package unnamed;

import java.util.ArrayList;

public class SearchResult extends BaseResponse {

    public int total;

    private String redirect;

    private CurrencyAmount priceRange;

    private ArrayList<Snippet> snippets = new ArrayList<Snippet>();

    private ArrayList<String> words = new ArrayList<String>();

    private ArrayList<ParcelableStringMap> miniCardGroups = new ArrayList<ParcelableStringMap>();

    public SearchResult(int requestCode) {
        super(requestCode);
    }

    public int getStatus() {
        // Checks run in order: any snippet gives 0, else any mini-card group gives 2, else more
        // than one word gives 1, else a non-empty redirect gives 4, else 3. For example, one word
        // and a redirect of "x" gives 4.
        return snippets.size() > 0 ? 0 : miniCardGroups.size() > 0 ? 2 : words.size() > 1 ? 1 : redirect != null && redirect.length() > 0 ? 4 : 3;
    }

    public int getTotal() {
        return total;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public String getRedirect() {
        return redirect;
    }

    public void addSnippet(Snippet snippet) {
        snippets.add(snippet);
    }

    public void addMiniCardGroup(ParcelableStringMap miniCardGroup) {
        miniCardGroups.add(miniCardGroup);
    }

    public ArrayList<Snippet> getSnippets() {
        return snippets;
    }

    public ArrayList<String> getWords() {
        return words;
    }

    public ArrayList<ParcelableStringMap> getMiniCardGroups() {
        return miniCardGroups;
    }

    public void addWord(String word) {
        words.add(word);
    }

    public void setPriceRange(CurrencyAmount priceRange) {
        this.priceRange = priceRange;
    }

    public CurrencyAmount getPriceRange() {
        return priceRange;
    }

}
