/*
 * Orders snippets by their "cr-date" entry, newest first. When either date fails to parse, the two
 * snippets compare as equal.
 */
package unnamed;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class SnippetDateComparator implements Comparator {
  public int compareByDate(Snippet s1, Snippet s2) {
    int result = 0;
    try {
      Date date1 = Snippet.serverDateFormat.parse(s1.data.get("cr-date"));
      Date date2 = Snippet.serverDateFormat.parse(s2.data.get("cr-date"));
      // The comparison is negated, so a later date sorts before an earlier one.
      result = -date1.compareTo(date2);
    } catch (ParseException e) {}

    return result;
  }

  public int compare(Object o1, Object o2) {
    return compareByDate((Snippet) o1, (Snippet) o2);
  }

  public boolean equals(Object obj) {
    return false;
  }
}
