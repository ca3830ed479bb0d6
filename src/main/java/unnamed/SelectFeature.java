/*
 * Adds no behaviour of its own: all seven constructor arguments are passed unchanged, in the same
 * order, to DialogFeature.
 */
package unnamed;

/**
 * A DialogFeature whose choice the search sends only while getSelection().checked.
 */
public class SelectFeature extends DialogFeature {

    public SelectFeature(int titleRes, String prefKey, int labelsArray, int keysArray, int dialogId,
            int dialogTitleRes, int notFoundRes) {
        super(titleRes, prefKey, labelsArray, keysArray, dialogId, dialogTitleRes, notFoundRes);
    }
}
