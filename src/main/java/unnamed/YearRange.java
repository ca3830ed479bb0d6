/*
 * A mutable pair of year bounds; hasFrom and hasTo report whether each bound differs from the 1969
 * sentinel.
 */
package unnamed;

// A bound equal to 1969 means "any year".
public class YearRange {
    public int from;
    public int to;

    public YearRange(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public boolean hasFrom() {
        return this.from != 1969;
    }

    public boolean hasTo() {
        return this.to != 1969;
    }
}
