/*
 * Animates pager pages so that a page at positions from 0 to 1 fades and shrinks in place, while a
 * page at -1 to 0 stays full size and pages farther out are hidden.
 */
package com.alvovan.util;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

  private static float minScale = 0.75f;

  @Override
  public void transformPage(View view, float position) {
    int pageWidth = view.getWidth();

    if (position < -1) {
      view.setAlpha(0);
    } else if (position <= 0) {

      view.setAlpha(1);
      view.setTranslationX(0);
      view.setScaleX(1);
      view.setScaleY(1);

    } else if (position <= 1) {

      // The translation cancels the slide so the page stays put; at position 0.5 alpha is 0.5 and
      // scale is 0.75 + 0.25 * 0.5 = 0.875.
      view.setAlpha(1 - position);
      view.setTranslationX(pageWidth * -position);
      float scaleFactor = minScale + (1 - minScale) * (1 - Math.abs(position));
      view.setScaleX(scaleFactor);
      view.setScaleY(scaleFactor);

    } else {

      view.setAlpha(0);

    }
  }
}
