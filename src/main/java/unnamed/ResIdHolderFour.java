package unnamed;

public final class ResIdHolderFour {
    public static final int first;
    public static final int second;
    public static final int third;
    public static final int fourth;

    static {
        first = 2131034112;
        second = 2131034113;
        third = 2131034114;
        fourth = 2131034115;
    }
}
