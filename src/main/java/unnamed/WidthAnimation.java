package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from startWidth to its natural width while fading it in.
 */
public class WidthAnimation extends Animation {
  private int startWidth;
  int measuredWidth;
  View view;

  public WidthAnimation(View targetView, int startWidth) {
    this.view = targetView;

    // The natural width is measured before the width is forced to startWidth, and the view stays
    // invisible until the first frame.
    view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    measuredWidth = targetView.getMeasuredWidth();

    this.startWidth = startWidth;
    view.setVisibility(View.INVISIBLE);
    view.getLayoutParams().width = this.startWidth;
  }

  protected void applyTransformation(float interpolatedTime, Transformation transformation) {
    // The view becomes visible at time 0, with alpha 0, to avoid a flash at full opacity.
    if (interpolatedTime == 0.0F) {
      transformation.setAlpha(0.0F);
      view.setVisibility(View.VISIBLE);
    }
    // Example: start 0, measured 200, time 0.5 gives width 100 and alpha (100/200)*0.5 = 0.25.
    int width = startWidth + (int) ((measuredWidth - startWidth) * interpolatedTime);

    transformation.setAlpha(((float) width / (float) measuredWidth) * interpolatedTime);

    view.getLayoutParams().width = width;
    view.requestLayout();
  }

  public boolean willChangeBounds() {
    return true;
  }
}
