package unnamed;

public final class ThemeResources {

    public static final int[] attrs;

    static {
        // Attribute arrays built but not kept; only the last one is published
        int[] firstAttrs = {2130771969, 2130771970, 2130771971, 2130771972};
        int[] secondAttrs = {2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980};
        // The published array holds exactly one entry; index 0 is the only valid one.
        attrs = new int[]{2130771968};
    }
}
