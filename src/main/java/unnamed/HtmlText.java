/*
 * Immutable holder for a string of HTML markup, kept unrendered.
 */
package unnamed;

public class HtmlText {
    private final String text;

    public HtmlText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
