/*
 * Parses text as an int: "007" becomes "7"; "1.5" or an overflowing number becomes empty.
 */
package unnamed;

public class KmAgeValue {
    public String to;

    public KmAgeValue(String to) {
        try {
            this.to = String.valueOf(Integer.parseInt(to));
        } catch (NumberFormatException e) {
            this.to = "";
        }
    }
}
