/*
 * Turns two typed bounds into canonical decimal strings: each is parsed as a double, so "2"
 * becomes "2.0", and unparsable text such as "" becomes empty.
 */
package unnamed;

public class DisplacementRange {
    public String from;
    public String to;

    public DisplacementRange(String from, String to) {
        try {
            this.from = String.valueOf(Double.parseDouble(from));
        } catch (NumberFormatException e) {
            this.from = "";
        }
        try {
            this.to = String.valueOf(Double.parseDouble(to));
        } catch (NumberFormatException e) {
            this.to = "";
        }
    }
}
