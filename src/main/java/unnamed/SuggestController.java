/*
 * Holds the clear and mic buttons of the query line and switches their visibility. show reveals
 * clear, update hides mic, and hide restores the empty state with clear gone and mic visible. Both
 * show and update are needed to reach the filled state.
 */
package unnamed;

import android.view.View;

/**
 * Switches the query line's buttons as the query fills and empties: with text the clear button
 * takes the place of the mic.
 */
public class SuggestController {

    private final View clearButton;
    private final View micButton;

    public SuggestController(View clearButton, View micButton) {
        this.clearButton = clearButton;
        this.micButton = micButton;
    }

    public void show() {
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Touches only the mic; clear keeps whatever state show or hide left it in.
     */
    public void update() {
        micButton.setVisibility(View.GONE);
    }

    public void hide() {
        clearButton.setVisibility(View.GONE);
        micButton.setVisibility(View.VISIBLE);
    }
}
