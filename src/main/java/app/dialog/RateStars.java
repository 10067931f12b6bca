/*
 * Turns each child of the rating row that holds a view tagged "rate" into a star, and sets each
 * star's id to its position in the row. The constructor plays a staggered pop on each star, 100 ms
 * apart; the fifth star's turn also pops the glow view, which then pulses without end. A click
 * selects every star up to the clicked one and passes its position to the listener.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import music.amplifier.volume.booster.equalizer.R;

import java.util.ArrayList;
import java.util.List;

import app.util.DrawableFactory;
import app.util.SimpleAnimationListener;
import app.util.ViewUtils;

public class RateStars implements View.OnClickListener {
  private final List<View> starViews = new ArrayList<>(5);
  /**
   * -1 means no star has been picked yet.
   */
  private int selectedIndex = -1;
  private StarListener listener;
  private View glowView;

  public RateStars(ViewGroup ratingLayout) {
    glowView = ratingLayout.findViewById(R.id.starGlow);
    int index = 0;
    for (int i = 0; i < ratingLayout.getChildCount(); i++) {
      View child = ratingLayout.getChildAt(i);
      // findViewWithTag may return the child itself or a descendant; children without one are
      // skipped and do not advance the delay.
      View star = child.findViewWithTag("rate");
      if (star == null) {
        continue;
      }
      ViewUtils.setBackground(star, DrawableFactory.createRectRipple(0, 0x1a000000));
      // The star's id is its position in the row.
      star.setId(starViews.size());
      star.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      star.setSelected(false);
      star.setOnClickListener(this);
      starViews.add(star);
      // For five stars the delays run 0, 100, 200, 300 and 400 ms.
      animateStar(star, 500, index);
      if (star.getId() == 4) {
        animateStar(glowView, 500, index);
      }
      index += 100;
    }
  }

  private Animation createPulseAnimation() {
    Animation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
    scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
    // Each 300 ms leg shrinks the view to 80% around its center, and reverse mode grows it back.
    scaleAnimation.setDuration(300);
    scaleAnimation.setInterpolator(new AccelerateInterpolator());
    return scaleAnimation;
  }

  private void animateStar(final View star, final int duration, int delay) {
    star.postDelayed(new Runnable() {
      @Override
      public void run() {
        Animation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new TwoPhaseInterpolator());
        animation.setDuration(duration);
        animation.setAnimationListener(new SimpleAnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
            // The star is selected only while its pop plays, giving a brief highlight.
            star.setSelected(true);
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            star.setSelected(false);
            // After the last star, the glow keeps pulsing.
            if (star.getId() == 4) {
              glowView.startAnimation(createPulseAnimation());
            }
          }
        });
        star.startAnimation(animation);
      }
    }, delay);
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setListener(StarListener starListener) {
    this.listener = starListener;
  }

  @Override
  public void onClick(View v) {
    int selected = v.getId();
    for (int i = 0; i < starViews.size(); i++) {
      View star = starViews.get(i);
      // Stops any intro pop so the new selection shows at once; the glow is not in this list and
      // keeps pulsing.
      star.clearAnimation();
      // Example: clicking the star with id 2 selects stars 0, 1 and 2.
      star.setSelected(i <= selected);
    }
    if (listener != null) {
      listener.onStarSelected(selected);
    }
    // Stored after the callback, so getSelectedIndex still returns the previous pick during
    // onStarSelected.
    selectedIndex = selected;
  }

  public interface StarListener {
    void onStarSelected(int level);
  }
}
