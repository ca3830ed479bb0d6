/*
 * Pairs an icon name with a tag and derives a resource name from the name alone.
 */
package unnamed;

public class IconInfo
{
    private String iconName;
    private String iconTag;
    
    public IconInfo(final String iconName, final String iconTag) {
        this.iconName = iconName;
        this.iconTag = iconTag;
    }
    
    public String getIconName() {
        return this.iconName;
    }
    
    public String getIconTag() {
        return this.iconTag;
    }
    
    /**
     * If the name ends in a digit, everything from the last underscore is dropped, and then each
     * '-' becomes 'minus_'. For example, 'weather_5' gives 'searchlib_ic_weather', while 'temp-3'
     * gives 'searchlib_ic_tempminus_3', because there the last underscore is the prefix's own at
     * index 12.
     */
    public String getIconResourceName() {
        String s = "searchlib_ic_" + this.iconName;
        if (Character.isDigit(s.charAt(s.length() - 1))) {
            final int lastIndex = s.lastIndexOf("_");
            // Only an underscore after the prefix starts a suffix.
            if (lastIndex >= "searchlib_ic_".length() && lastIndex < s.length()) {
                s = s.substring(0, lastIndex);
            }
        }
        return s.replace("-", "minus_");
    }
}
