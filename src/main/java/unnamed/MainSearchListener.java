/*
 * Click handler on the main screen that launches the search screen through SearchActivity.launch.
 * This handler does not finish the main activity.
 */
package unnamed;

import android.view.View;

import ru.yandex.auto.MainActivity;
import ru.yandex.auto.SearchActivity;

public class MainSearchListener implements View.OnClickListener {
        final MainActivity activity;

        public MainSearchListener(MainActivity a) {
            activity = a;
        }

        @Override
        public void onClick(View view) {
            SearchActivity.launch(activity);
        }
    }
