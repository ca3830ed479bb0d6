/*
 * Declares what the voice-search dialogs and other helpers need from a search screen: its context,
 * a place to keep the open dialog, and ways to set the query and start a search.
 */
package ru.yandex.searchlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Base of the search screens. Sources, tasks and items hold it as their context; the dialogs of
 * voice search hand their text and their open dialog back through it.
 */
public abstract class BaseSearchActivity extends Activity {

    /**
     * The activity itself: the sources are created reflectively with it as their activity.
     */
    public Context getContext() {
        return this;
    }

    public abstract void setActiveDialog(AlertDialog dialog);

    public abstract void setQuery(String query);

    /**
     * Runs the web search for the text in the query field.
     */
    public abstract void startSearch();
}
