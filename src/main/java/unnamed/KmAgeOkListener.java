/*
 * On OK, parses the dialog's to field into a KmAgeValue, so non-integer text becomes an empty
 * bound. It then binds and saves the value through the feature and calls refreshVisible on the
 * adapter.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import ru.yandex.auto.R;

class KmAgeOkListener implements DialogInterface.OnClickListener {
  final KmAgeFeature feature;
  final View dialogView;
  final SearchFeatureAdapter adapter;

  KmAgeOkListener(KmAgeFeature feature, View dialogView, SearchFeatureAdapter adapter) {
    this.feature = feature;
    this.dialogView = dialogView;
    this.adapter = adapter;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    feature.bindData(new KmAgeValue(((EditText) dialogView.findViewById(R.id.km_age_to)).getText().toString()));
    adapter.refreshVisible();
  }
}
