package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from targetWidth to its natural width while fading it in.
 */
public class WidthAnimation extends Animation {
  private int targetWidth;
  int measuredWidth;
  View view;

  public WidthAnimation(View targetView, int targetWidth) {
    this.view = targetView;

    // The natural width is measured before the width is forced to targetWidth, and the view stays
    // invisible until the first frame.
    view.measure(-2, -2);
    measuredWidth = targetView.getMeasuredWidth();

    this.targetWidth = targetWidth;
    view.setVisibility(View.INVISIBLE);
    view.getLayoutParams().width = this.targetWidth;
  }

  protected void applyTransformation(float interpolatedTime, Transformation transformation) {
    // The view becomes visible at time 0, with alpha 0, to avoid a flash at full opacity.
    if (interpolatedTime == 0.0F) {
      transformation.setAlpha(0.0F);
      view.setVisibility(View.VISIBLE);
    }
    // Example: target 0, measured 200, time 0.5 gives width 100 and alpha (100/200)*0.5 = 0.25.
    int width = targetWidth + (int) ((measuredWidth - targetWidth) * interpolatedTime);

    transformation.setAlpha(((float) width / (float) measuredWidth) * interpolatedTime);

    view.getLayoutParams().width = width;
    view.requestLayout();
  }

  public boolean willChangeBounds() {
    return true;
  }
}
