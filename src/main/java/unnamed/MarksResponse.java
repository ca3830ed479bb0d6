/*
 * Holds the mark rows and header positions that MarksParser fills through the package-private
 * fields. The getters return those same collections.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A mark list in reply order, header rows included. getLetterGroupIndexes holds the positions of
 * the header rows (letters or countries). The etag is null on a reply without one, such as 304.
 */
public class MarksResponse extends BaseResponse {
    ArrayList<Mark> marks = new ArrayList<Mark>();
    /**
     * Positions are kept in a set, so checking whether a row is a header is a lookup.
     */
    HashSet<Integer> groupIndexes = new HashSet<Integer>();
    String etag;

    public MarksResponse(int requestCode) {
        super(requestCode);
    }

    public ArrayList<Mark> getMarks() {
        return marks;
    }

    public HashSet<Integer> getLetterGroupIndexes() {
        return groupIndexes;
    }

    public String getEtag() {
        return etag;
    }
}
