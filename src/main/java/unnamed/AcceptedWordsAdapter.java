/*
 * Shows a copy of the model's word list in cell_suggest rows; setWords later replaces the rows
 * without touching the model.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import ru.yandex.auto.R;

/**
 * The suggested words of a SuggestModel, one a row.
 */
public class AcceptedWordsAdapter extends ArrayAdapter<String> {

    public AcceptedWordsAdapter(Context context, SuggestModel model) {
        super(context, R.layout.cell_suggest, new ArrayList<String>(model.getWords()));
    }

    public void setWords(ArrayList words) {
        // clear followed by addAll replaces the rows; it does not merge them.
        clear();
        addAll(words);
    }
}
