/*
 * Animation that grows or shrinks a view's layout height between zero and a target given in dp.
 * Each frame converts the value to pixels and requests a new layout.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import ru.yandex.searchlib.MainActivity;

public class ExpandHeightAnimation extends Animation {
  final MainActivity activity;

  View view;
  int height;
  boolean expanding;

  public ExpandHeightAnimation(final MainActivity activity, View view, boolean expanding, int height) {
    this.activity = activity;

    this.view = view;
    this.height = height;
    this.expanding = expanding;
  }

  protected void applyTransformation(float interpolatedTime, Transformation t) {
    int h;

    if (expanding) {
      h = (int) (height * interpolatedTime);
    } else {
      h = (int) (height * (1.0F - interpolatedTime));
    }

    // height is treated as dp. For example, height 100 at time 0.25 while expanding gives 25,
    // truncated to an int before it is scaled by screen density to pixels.
    final int newHeight = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            h,
            activity.getResources().getDisplayMetrics()
    );

    view.getLayoutParams().height = newHeight;
    view.requestLayout();
  }

  public boolean willChangeBounds() {
    return true;
  }
}
