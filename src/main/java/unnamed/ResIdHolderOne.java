package unnamed;

public final class ResIdHolderOne {
    public static final int resId;

    static {
        resId = 2131165184;
    }
}
